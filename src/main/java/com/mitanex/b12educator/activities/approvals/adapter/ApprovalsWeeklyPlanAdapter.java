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

/**
 * Shows class-subject weekly plans in the shared message card layout. filter() refills the
 * caller's list from a copy taken at construction.
 */
public class ApprovalsWeeklyPlanAdapter extends BaseAdapter {

    private Context context;
    private List<ClassSubjectWeeklyPlan> messages;

    private ArrayList<ClassSubjectWeeklyPlan> messagesArrayList;

    public ApprovalsWeeklyPlanAdapter(Context context, List<ClassSubjectWeeklyPlan> articleModels) {
        this.context = context;
        this.messages = articleModels;
        messagesArrayList = new ArrayList<ClassSubjectWeeklyPlan>();
        messagesArrayList.addAll(articleModels);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ClassSubjectWeeklyPlan getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        // Every row carries the same fixed category label. The approval hint never applies to
        // these rows and is hidden.
        categoryView.setText(R.string.class_subject_weekly_plan);
        categoryView.setVisibility(View.VISIBLE);
        approvedHintView.setVisibility(View.GONE);

        // Fields map onto the card differently here: plan name goes to body, creator to sender,
        // class to recipient, and subject to title.
        if (messages.get(position).getClassSubjectWeeklyPlanName() != null) {
            bodyView.setText(messages.get(position).getClassSubjectWeeklyPlanName());
        } else {
            // Missing values are blanked rather than hidden, so recycled rows drop stale text but
            // keep their layout.
            bodyView.setText("");
        }

        if (messages.get(position).getCreatorUserName() != null) {
            senderHintView.setText(R.string.from);
            senderNameView.setText(messages.get(position).getCreatorUserName());
        } else {
            senderHintView.setText("");
            senderNameView.setText("");
        }

        if (messages.get(position).getClassName() != null) {
            recipientHintView.setText(R.string.to);
            recipientsView.setText(messages.get(position).getClassName());
        } else {
            recipientHintView.setText("");
            recipientsView.setText("");
        }

        if (messages.get(position).getSubjectName() != null) {
            titleView.setText(messages.get(position).getSubjectName());
        } else {
            titleView.setText("");
        }

        statusLayout.setBackground(context.getResources().getDrawable(R.drawable.status_neutral));

        return convertView;
    }

    // Filters the list by weekly plan name
    public void filter(String charText) {
        // An empty query restores every plan from the copy. Otherwise matching is case-insensitive
        // using the default locale.
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        messages.clear();
        if (charText.length() == 0) {
            messages.addAll(messagesArrayList);
        } else {
            for (ClassSubjectWeeklyPlan o : messagesArrayList) {
                // A plan is kept if its name contains the query.
                if (o.getClassSubjectWeeklyPlanName() != null && o.getClassSubjectWeeklyPlanName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    messages.add(o);
                }
            }
        }
        notifyDataSetChanged();
    }
}
