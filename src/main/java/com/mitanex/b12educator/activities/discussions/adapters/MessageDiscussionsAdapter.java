/*
 * Binds one card per discussion: its start time, author name, a badge colored by whether it was
 * handled, and one line for each of the author's children. The list is kept by reference, so count
 * and rows follow whatever the caller's list holds when the list redraws.
 */
package com.mitanex.b12educator.activities.discussions.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.api.objects.DiscussionAuthorChild;
import com.mitanex.b12educator.main.api.objects.GetMessageDiscussionsResult;
import com.mitanex.b12educator.main.helpers.DateUtility;

import java.util.List;
import java.util.TimeZone;

public class MessageDiscussionsAdapter extends BaseAdapter {
    private Context context;
    private List<GetMessageDiscussionsResult> discussions;

    public MessageDiscussionsAdapter(Context context, List<GetMessageDiscussionsResult> discussions) {
        this.context = context;
        this.discussions = discussions;
    }

    @Override
    public int getCount() {
        return discussions.size();
    }

    @Override
    public GetMessageDiscussionsResult getItem(int position) {
        return discussions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on every call because it is needed for the child lines as well
        // as the card.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled card is refilled in place, so each view below is set or cleared on every
        // bind.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.discussion_card_layout, null);

        TextView txt_dateHint = convertView.findViewById(R.id.txt_dateHint);
        TextView txt_date = convertView.findViewById(R.id.txt_date);
        TextView txt_guardian = convertView.findViewById(R.id.txt_guardian);
        LinearLayout children_layout = convertView.findViewById(R.id.children_layout);
        RelativeLayout badge = convertView.findViewById(R.id.badge);


        GetMessageDiscussionsResult discussion = discussions.get(position);

        // The start time is parsed as UTC and shown in the device's time zone. Without a start
        // time, both date labels are cleared.
        if(discussion.getDiscussionStartTime() != null){
            txt_dateHint.setText(R.string.message_date);
            txt_date.setText(
                    DateUtility.getFormattedDate(discussion.getDiscussionStartTime()
                            ,"yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ,"dd/MM/yyyy hh:mm aa"
                            ,"UTC"
                            , TimeZone.getDefault().getID()));
        }else{
            txt_dateHint.setText("");
            txt_date.setText("");
        }
        if(discussion.getDiscussionAuthorName() != null){
            txt_guardian.setText(discussion.getDiscussionAuthorName());
        }else{
            txt_guardian.setText("");
        }
        // Only a true flag gives the green badge; false or null gives red. The badge is made
        // visible in either case.
        if(discussion.getDiscussionHandled()!=null && discussion.getDiscussionHandled())
            badge.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.green_circle, null));
        else
            badge.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.red_circle, null));
        badge.setVisibility(View.VISIBLE);

        // Child lines are removed in both branches because a recycled card still holds the
        // previous discussion's lines, and addView would otherwise pile them up.
        if(discussion.getDiscussionAuthorChildren() != null && !discussion.getDiscussionAuthorChildren().isEmpty()){
            children_layout.removeAllViews();
            for(DiscussionAuthorChild child : discussion.getDiscussionAuthorChildren()){
                // Null children and children without a name get no line. A class name is added
                // after " / ", so a child "A" in class "5B" shows "A / 5B".
                if(child != null && child.getChildName() != null){
                    View child_layout = inflater.inflate(R.layout.discussion_child_class_layout, null);
                    TextView txt_child = child_layout.findViewById(R.id.txt_child);
                    txt_child.setText(child.getChildName());
                    if(child.getChildClassName() != null){
                        txt_child.append(" / "+child.getChildClassName());
                    }
                    children_layout.addView(child_layout);
                }
            }
        }else{
            children_layout.removeAllViews();
        }
        return convertView;
    }
}
