/*
 * Shows ClassSubjectWeeklyPlan records in the message-card layout with a fixed weekly-plan
 * category label, and filters them by plan name. The caller's list is the live list read by
 * getCount, getItem and getView. A copy made in the constructor is the source that filter rebuilds
 * the live list from before calling notifyDataSetChanged. Filtering therefore also changes the
 * list object the caller passed in.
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
import com.mitanex.b12educator.main.api.objects.ClassSubjectWeeklyPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApprovalsWeeklyPlanAdapter extends BaseAdapter {

    private Context context;
    /**
     * Live list, the same object the caller passed in. filter clears it and refills it in place.
     */
    private List<ClassSubjectWeeklyPlan> weeklyPlans;

    /**
     * Snapshot taken at construction that filter reads from, so plans hidden by an earlier search
     * return when the query is emptied.
     */
    private ArrayList<ClassSubjectWeeklyPlan> allWeeklyPlans;

    public ApprovalsWeeklyPlanAdapter(Context context, List<ClassSubjectWeeklyPlan> weeklyPlans) {
        this.context = context;
        this.weeklyPlans = weeklyPlans;
        allWeeklyPlans = new ArrayList<ClassSubjectWeeklyPlan>();
        allWeeklyPlans.addAll(weeklyPlans);
    }

    @Override
    public int getCount() {
        return weeklyPlans.size();
    }

    @Override
    public ClassSubjectWeeklyPlan getItem(int position) {
        return weeklyPlans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows keep their old text, so each bound field is either filled or set to empty
        // text on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_card_layout, null);
        }

        TextView approvedHintView = convertView.findViewById(R.id.txt_approvedHint);
        TextView titleView = convertView.findViewById(R.id.txt_title);
        TextView bodyView = convertView.findViewById(R.id.txt_body);
        TextView categoryView = convertView.findViewById(R.id.txt_category);
        RelativeLayout statusLayout = convertView.findViewById(R.id.lay_status);
        TextView senderHintView = convertView.findViewById(R.id.txt_senderHint);
        TextView recipientHintView = convertView.findViewById(R.id.txt_recipientHint);
        TextView recipientsView = convertView.findViewById(R.id.txt_recipients);
        TextView senderNameView = convertView.findViewById(R.id.txt_senderName);

        // Every row shows the same category label, and the approved hint is always hidden.
        categoryView.setText(R.string.class_subject_weekly_plan);
        categoryView.setVisibility(View.VISIBLE);
        approvedHintView.setVisibility(View.GONE);

        // Plan name goes to the body, the creator to the sender, the class to the recipient slot
        // and the subject to the title. A null value gives empty text, not a hidden view.
        if (weeklyPlans.get(position).getClassSubjectWeeklyPlanName() != null) {
            bodyView.setText(weeklyPlans.get(position).getClassSubjectWeeklyPlanName());
        } else {
            bodyView.setText("");
        }

        if (weeklyPlans.get(position).getCreatorUserName() != null) {
            senderHintView.setText(R.string.from);
            senderNameView.setText(weeklyPlans.get(position).getCreatorUserName());
        } else {
            senderHintView.setText("");
            senderNameView.setText("");
        }

        if (weeklyPlans.get(position).getClassName() != null) {
            recipientHintView.setText(R.string.to);
            recipientsView.setText(weeklyPlans.get(position).getClassName());
        } else {
            recipientHintView.setText("");
            recipientsView.setText("");
        }

        if (weeklyPlans.get(position).getSubjectName() != null) {
            titleView.setText(weeklyPlans.get(position).getSubjectName());
        } else {
            titleView.setText("");
        }

        // The status strip is always neutral.
        statusLayout.setBackground(context.getResources().getDrawable(R.drawable.status_neutral));

        return convertView;
    }

    // Filters the list by weekly plan name
    public void filter(String charText) {
        // Empty input is kept as is, and anything else is lower-cased with the device locale to
        // match the lower-cased plan names.
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        weeklyPlans.clear();
        // An empty query restores every plan in its original order.
        if (charText.length() == 0) {
            weeklyPlans.addAll(allWeeklyPlans);
        } else {
            for (ClassSubjectWeeklyPlan o : allWeeklyPlans) {
                // Only the plan name is searched, so text that appears only in the shown subject,
                // class or creator does not match. Plans with a null name never match a non-empty
                // query.
                if (o.getClassSubjectWeeklyPlanName() != null && o.getClassSubjectWeeklyPlanName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    weeklyPlans.add(o);
                }
            }
        }
        notifyDataSetChanged();
    }
}
