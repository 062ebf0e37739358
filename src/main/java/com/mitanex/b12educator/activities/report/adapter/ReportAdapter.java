/*
 * Backs the report list, giving each MessageReport one row with the recipient name, green or red
 * Yes/No read flags, the first read time converted from UTC to the device time zone, the group
 * name and an expandable list of read details. It holds two lists. report is the list passed in,
 * which getCount and getView read; reportArrayList is a copy of it made at construction that keeps
 * the full set. filter rebuilds report from that copy and then refreshes the list.
 */
package com.mitanex.b12educator.activities.report.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.MessageReport;
import com.mitanex.b12educator.main.api.objects.ReadDetail;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReportAdapter extends BaseAdapter {

    private Context context;
    private List<MessageReport> report;
    /**
     * Full, unfiltered copy of the items; filter always selects from this list, so narrowing the
     * search does not lose entries.
     */
    private ArrayList<MessageReport> reportArrayList;
    private int messageType;

    public ReportAdapter(Context context, List<MessageReport> report, int messageType) {
        this.context = context;
        this.report = report;
        this.reportArrayList = new ArrayList<>();
        reportArrayList.addAll(report);
        this.messageType = messageType;
    }

    @Override
    public int getCount() {
        return report.size();
    }

    @Override
    public MessageReport getItem(int i) {
        return report.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View rowView = view;

        // Recycled rows are reused, so every branch below resets text, colour and visibility so
        // that no state carries over from the row's previous item.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.message_report_item_layout, null);
        }

        MessageReport item = report.get(position);

        TextView txt_name = rowView.findViewById(R.id.txt_name);
        if (item.getRecipientUserName() != null)
            txt_name.setText(item.getRecipientUserName());
        else
            txt_name.setText("");

        // Staff announcements hide the read flags, matching the totals panel the activity hides
        // for that type.
        LinearLayout lay_readInfo = rowView.findViewById(R.id.lay_readInfo);
        // message type 25 has no read statistics
        if (messageType == Constants.STAFF_ANNOUNCEMENT)
            lay_readInfo.setVisibility(View.GONE);
        else {
            lay_readInfo.setVisibility(View.VISIBLE);
            TextView txt_readByGuardian = rowView.findViewById(R.id.txt_readByGuardian);
            TextView txt_readByStudent = rowView.findViewById(R.id.txt_readByStudent);
            TextView txt_coveredByGuardian = rowView.findViewById(R.id.txt_coveredByGuardian);

            if (item.getIsGuardianRead()) {
                txt_readByGuardian.setText(R.string.yes);
                txt_readByGuardian.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                txt_readByGuardian.setText(R.string.No);
                txt_readByGuardian.setTextColor(context.getResources().getColor(R.color.red));
            }

            if (item.getIsStudentRead()) {
                txt_readByStudent.setText(R.string.yes);
                txt_readByStudent.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                txt_readByStudent.setText(R.string.No);
                txt_readByStudent.setTextColor(context.getResources().getColor(R.color.red));
            }

            if (item.getIsCoveredByAnActiveGuardian()) {
                txt_coveredByGuardian.setText(R.string.yes);
                txt_coveredByGuardian.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                txt_coveredByGuardian.setText(R.string.No);
                txt_coveredByGuardian.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        TextView txt_firstRead = rowView.findViewById(R.id.txt_firstRead);
        TextView txt_firstReadLabel = rowView.findViewById(R.id.txt_firstReadLabel);
        // The timestamp is parsed with an ISO-style pattern with a zone offset and shown as
        // day/month/year with a 12-hour clock, moved from UTC to the device's default time zone.
        if (item.getFirstRead() != null)
            txt_firstRead.setText(DateUtility.getFormattedDate(item.getFirstRead(),
                    "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
        else
            txt_firstRead.setText("");

        TextView txt_sentTo = rowView.findViewById(R.id.txt_sentTo);
        if (item.getGroupName() != null)
            txt_sentTo.setText(item.getGroupName());
        else
            txt_sentTo.setText("");

        LinearLayout lay_moreDetails = rowView.findViewById(R.id.lay_moreDetails);
        MaterialButton btn_showMore = rowView.findViewById(R.id.btn_showMore);

        // When read details exist they replace the single first-read line; the details container
        // is emptied first because a recycled row may still hold detail views from another item.
        if (item.getReadDetails() != null && !item.getReadDetails().isEmpty()) {
            btn_showMore.setVisibility(View.VISIBLE);
            lay_moreDetails.removeAllViews();

            for (ReadDetail detail : item.getReadDetails()) {
                View detailView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_read_report_more_details_layout, null);

                TextView txt_readerName = detailView.findViewById(R.id.txt_readerName);
                TextView txt_readTime = detailView.findViewById(R.id.txt_readTime);

                // A missing reader name or read time leaves that text empty instead of showing the
                // "read by" or "on" prefix alone.
                txt_readerName.setText(detail.getReaderName() != null ? context.getString(R.string.readBy) + " " + detail.getReaderName() : "");
                txt_readTime.setText(detail.getReadTime() != null ? context.getString(R.string.on) + " " + DateUtility.getFormattedDate(detail.getReadTime(),
                        "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()) : "");

                lay_moreDetails.addView(detailView);
            }

            txt_firstRead.setVisibility(View.GONE);
            txt_firstReadLabel.setVisibility(View.GONE);
        } else {
            // A row without details has its button reset to "show more" and its container cleared
            // and collapsed, so a recycled row does not stay expanded.
            btn_showMore.setVisibility(View.GONE);
            btn_showMore.setText(R.string.show_more);
            lay_moreDetails.removeAllViews();
            lay_moreDetails.setVisibility(View.GONE);
            txt_firstRead.setVisibility(View.VISIBLE);
            txt_firstReadLabel.setVisibility(View.VISIBLE);
        }

        // Toggles the details container and swaps the button text between "show more" and "show
        // less".
        btn_showMore.setOnClickListener(v -> {

            if (lay_moreDetails.getVisibility() == View.VISIBLE) {
                btn_showMore.setText(R.string.show_more);
                lay_moreDetails.setVisibility(View.GONE);
            } else {
                lay_moreDetails.setVisibility(View.VISIBLE);
                btn_showMore.setText(R.string.show_less);
            }
        });

        return rowView;
    }

    /**
     * Matching is a case-insensitive substring test on the recipient name, with both sides
     * lowercased using the default locale. For example, "ann" matches "Joanna", and names that are
     * null never match. An empty query restores every item. report is the list object the activity
     * passed in, so clearing and refilling it changes that list too.
     */
    public void filter(String charText) {

        if (!charText.equals(""))
            charText = charText.toLowerCase(Locale.getDefault());

        report.clear();

        if (charText.length() == 0)
            report.addAll(reportArrayList);
        else {
            for (MessageReport report : reportArrayList) {
                if (report.getRecipientUserName() != null
                        && report.getRecipientUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.report.add(report);
                }
            }
        }

        // Tells the ListView that report has changed so it re-reads the count and redraws the
        // rows.
        notifyDataSetChanged();
    }
}
