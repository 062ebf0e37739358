/*
 * Shows a list of actions taken on a message, one row per entry, with who acted, when, and a
 * localized label for the kind of action. getView reuses a recycled row when the list view offers
 * one and otherwise inflates the row layout, then fills its three text views from the entry at
 * that position. The adapter reads whatever list was passed to the constructor each time the list
 * view asks for a count or an item.
 */
package com.mitanex.b12educator.activities.review.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.MessageActionHistory;
import com.mitanex.b12educator.main.helpers.DateUtility;

import java.util.List;
import java.util.TimeZone;

public class MessageActionHistoryAdapter extends BaseAdapter {

    private List<MessageActionHistory> actions;
    private Context context;

    public MessageActionHistoryAdapter(Context context, List<MessageActionHistory> actions){
        this.context = context;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public MessageActionHistory getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation happens only when there is no recycled row, so a reused row still holds the
        // previous entry's text until the fields below overwrite it.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.message_action_history_list_item, null);
        }

        TextView txt_actionCreator, txt_action, txt_actionDate;
        txt_actionCreator = convertView.findViewById(R.id.txt_actionCreator);
        txt_action = convertView.findViewById(R.id.txt_action);
        txt_actionDate = convertView.findViewById(R.id.txt_actionDate);

        MessageActionHistory action = getItem(position);

        if(action != null){
            txt_actionCreator.setText(action.getActionCreatorFullName() != null ? action.getActionCreatorFullName() : "");

            // The timestamp is parsed with the given pattern as UTC and shown in the device's
            // default zone in 12-hour form, e.g. 14:05 UTC shows as 04:05 PM on a device set to
            // UTC+2.
            txt_actionDate.setText(action.getActionTime() != null ? DateUtility.getFormattedDate(action.getActionTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()) : "");

            // Cleared first so that a recycled row shows no old label when the action string
            // matches none of the cases below.
            txt_action.setText("");
            if(action.getAction() != null) {
                // A switch on a String needs the Constants values to be compile-time constants,
                // and an action not listed here leaves the label blank.
                switch (action.getAction()){
                    case Constants.ACTION_CREATE:
                        txt_action.setText(R.string.created);
                        break;

                    case Constants.ACTION_EDIT:
                        txt_action.setText(R.string.edited);
                        break;

                    case Constants.ACTION_APPROVE:
                        txt_action.setText(R.string.approved);
                        break;

                    case Constants.ACTION_REJECT:
                        txt_action.setText(R.string.rejected);
                        break;

                    case Constants.ACTION_DELETE:
                        txt_action.setText(R.string.deleted);
                        break;

                    case Constants.ACTION_RETURNED_WITH_COMMENT:
                        txt_action.setText(R.string.return_with_comment);
                        break;
                }
            }

        }

        return convertView;
    }
}
