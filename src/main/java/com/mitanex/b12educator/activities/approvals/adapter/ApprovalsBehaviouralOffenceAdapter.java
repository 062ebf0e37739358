/*
 * Binds a list of BehavioralOffence records to message-card rows and supports searching them by
 * name. The constructor keeps the caller's list as the live list that getCount, getItem and
 * getView read. It also copies that list's entries into a second list that serves as the
 * unfiltered source. filter rebuilds the live list from that copy and then calls
 * notifyDataSetChanged so the widget redraws. Because the live list is the caller's own object,
 * filtering also changes the list the caller holds.
 */
package com.mitanex.b12educator.activities.approvals.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.api.objects.BehavioralOffence;
import com.mitanex.b12educator.main.helpers.DateUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ApprovalsBehaviouralOffenceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Live, possibly filtered list. It is the same object the caller passed in, so the clear and
     * add calls in filter act on the caller's list directly.
     */
    private List<BehavioralOffence> offences;
    /**
     * Snapshot of every offence present at construction. filter always rebuilds from here, so
     * entries hidden by an earlier search come back. Items added to the caller's list later are
     * not in it.
     */
    private ArrayList<BehavioralOffence> allOffences;


    public ApprovalsBehaviouralOffenceAdapter(Context context, List<BehavioralOffence> offences) {
        this.context = context;
        this.offences = offences;
        allOffences = new ArrayList<BehavioralOffence>();
        allOffences.addAll(offences);
    }

    @Override
    public int getCount() {
        return offences.size();
    }

    @Override
    public BehavioralOffence getItem(int position) {
        return offences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts after a filter and does not identify a record.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps whatever it showed before, so every field below is either filled or
        // hidden on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_card_layout, null);
        }

        TextView approvedHintView = convertView.findViewById(R.id.txt_approvedHint);
        TextView approvedByView = convertView.findViewById(R.id.txt_approvedBy);
        TextView titleView = convertView.findViewById(R.id.txt_title);
        TextView bodyView = convertView.findViewById(R.id.txt_body);
        TextView categoryView = convertView.findViewById(R.id.txt_category);
        TextView subjectView = convertView.findViewById(R.id.txt_subject);
        RelativeLayout statusLayout = convertView.findViewById(R.id.lay_status);
        TextView senderHintView = convertView.findViewById(R.id.txt_senderHint);
        TextView recipientHintView = convertView.findViewById(R.id.txt_recipientHint);
        TextView recipientsView = convertView.findViewById(R.id.txt_recipients);
        TextView senderNameView = convertView.findViewById(R.id.txt_senderName);
        TextView dateHintView = convertView.findViewById(R.id.txt_dateHint);
        TextView dateView = convertView.findViewById(R.id.txt_date);


        // Missing values hide their view with GONE rather than leaving empty text.
        if (offences.get(position).getBehavioralOffenceType() != null) {
            titleView.setText(offences.get(position).getBehavioralOffenceType());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (offences.get(position).getBehavioralOffenceLastModificationDateTime() != null) {
            dateHintView.setText(R.string.message_date);
            // Parses the UTC timestamp string and shows it in the device time zone as
            // day/month/year with 12-hour time and an AM/PM marker.
            dateView.setText(DateUtility.getFormattedDate(offences.get(position).getBehavioralOffenceLastModificationDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
            dateView.setVisibility(View.VISIBLE);
            dateHintView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
            dateHintView.setVisibility(View.GONE);
        }

        // Every row carries the same fixed category label.
        categoryView.setText(R.string.behavioural_offence);
        categoryView.setVisibility(View.VISIBLE);

        if (offences.get(position).getCreatorUserFullName() != null) {
            senderHintView.setText(R.string.from);
            senderNameView.setText(offences.get(position).getCreatorUserFullName());
            senderHintView.setVisibility(View.VISIBLE);
            senderNameView.setVisibility(View.VISIBLE);
        } else {
            senderHintView.setVisibility(View.GONE);
            senderNameView.setVisibility(View.GONE);
        }

        if (offences.get(position).getUserFullName() != null) {
            recipientHintView.setText(R.string.to);
            recipientsView.setText(offences.get(position).getUserFullName());
            recipientHintView.setVisibility(View.VISIBLE);
            recipientsView.setVisibility(View.VISIBLE);
        } else {
            recipientHintView.setVisibility(View.GONE);
            recipientsView.setVisibility(View.GONE);
        }

        // The approved-hint and approved-by slots of the card are reused here for the offence
        // date. The date is shifted from UTC to the device zone and shown without a time.
        if (offences.get(position).getBehavioralOffenceDateTime() != null) {
            approvedHintView.setText(R.string.offence_date);
            approvedByView.setText(DateUtility.getFormattedDate(offences.get(position).getBehavioralOffenceDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy", "UTC", TimeZone.getDefault().getID()));
            approvedHintView.setVisibility(View.VISIBLE);
            approvedByView.setVisibility(View.VISIBLE);
        } else {
            approvedHintView.setVisibility(View.GONE);
            approvedByView.setVisibility(View.GONE);
        }

        if (offences.get(position).getBodyText() != null) {
            bodyView.setText(offences.get(position).getBodyText());
            bodyView.setVisibility(View.VISIBLE);
        } else {
            bodyView.setVisibility(View.GONE);
        }

        // A non-null other-violation type hides the subject line even when getViolationType is
        // also set. The violation type is shown only when the other type is null.
        if (offences.get(position).getOthersViolationType() != null) {
            subjectView.setVisibility(View.GONE);
        } else {
            if (offences.get(position).getViolationType() != null) {
                subjectView.setText(offences.get(position).getViolationType());
                subjectView.setVisibility(View.VISIBLE);
            } else {
                subjectView.setVisibility(View.GONE);

            }
        }

        // Every row gets the neutral status background.
        statusLayout.setBackground(context.getResources().getDrawable(R.drawable.status_neutral));

        return convertView;
    }

    // Filters the list by creator or user name
    public void filter(String charText) {
        // Empty input is kept as is. Any other input is lower-cased with the device locale, so
        // matching is case-insensitive against the names, which are lower-cased the same way.
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        offences.clear();
        // An empty query restores the full snapshot in its original order.
        if (charText.length() == 0) {
            offences.addAll(allOffences);
        } else {
            for (BehavioralOffence o : allOffences) {

                // An offence matches if either the creator name or the user name contains the
                // query as a substring, and a null name never matches. For example, query "an"
                // keeps a record whose creator is null but whose user name lower-cases to "xany".
                if ((o.getCreatorUserFullName() != null && o.getCreatorUserFullName().toLowerCase(Locale.getDefault()).contains(charText)) || (o.getUserFullName() != null && o.getUserFullName().toLowerCase(Locale.getDefault()).contains(charText))) {
                    offences.add(o);
                }
            }
        }
        // Without this call the list widget would keep showing the old rows and count.
        notifyDataSetChanged();
    }
}
