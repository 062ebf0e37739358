/*
 * Feeds a list of message cards: getView fills each row from the Message at that position in
 * messages, showing its status, approver or rejector, recipients, sender and text. It also wires a
 * popup menu that opens the discussions or report screen for that message. messages is the
 * displayed list. messagesArrayList holds the initial and appended messages and restores the list
 * when the filter text is empty. allMessagesList is searched by title when the filter text is not
 * empty. filter and add both change messages and then call notifyDataSetChanged so the list
 * redraws.
 */
package com.mitanex.b12educator.activities.discussions.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.discussions.MessageDiscussionsActivity;
import com.mitanex.b12educator.activities.report.MessageReportActivity;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.Message;
import com.mitanex.b12educator.main.helpers.DateUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DiscussionsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's own list object is stored here, so clear and addAll in filter and add change
     * the caller's list in place.
     */
    private List<Message> messages;
    /**
     * messagesArrayList gains every message passed to add, while allMessagesList is filled once in
     * the constructor and only read by filter.
     */
    private ArrayList<Message> messagesArrayList,allMessagesList;

    /**
     * Both backups are copies. If messagesArrayList were the same object as messages, the clear in
     * filter would empty it too, and restoring an empty filter would add nothing back.
     */
    public DiscussionsAdapter(Context context, List<Message> messages,List<Message> allMessagesList) {
        this.context = context;
        this.messages = messages;
        this.messagesArrayList = new ArrayList<>();
        this.messagesArrayList.addAll(messages);
        this.allMessagesList = new ArrayList<>();
        this.allMessagesList.addAll(allMessagesList);
    }

    @Override
    public int getCount() {
        // The count follows messages, so after a filter it equals the number of title matches.
        return this.messages.size();
    }

    @Override
    public Message getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, not the message id, so it only matches the message while the
        // current order holds.
        return i;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps every value an earlier message set on it, so each field below is
        // set or reset on every bind.
        View rowView = view;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating without a parent returns the row unattached; the list attaches the
            // returned view itself.
            rowView = layoutInflater.inflate(R.layout.message_card_layout, null);
        }
        TextView txt_dateHint = rowView.findViewById(R.id.txt_dateHint);
        TextView txt_date = rowView.findViewById(R.id.txt_date);
        TextView txt_approvedHint = rowView.findViewById(R.id.txt_approvedHint);
        TextView txt_approvedBy = rowView.findViewById(R.id.txt_approvedBy);
        TextView txt_title = rowView.findViewById(R.id.txt_title);
        TextView txt_body = rowView.findViewById(R.id.txt_body);
        TextView txt_category = rowView.findViewById(R.id.txt_category);
        TextView txt_subject = rowView.findViewById(R.id.txt_subject);
        ImageView iv_attachment = rowView.findViewById(R.id.iv_attachment);
        ImageView iv_status = rowView.findViewById(R.id.iv_status);
        RelativeLayout lay_status = rowView.findViewById(R.id.lay_status);
        TextView txt_senderHint = rowView.findViewById(R.id.txt_senderHint);
        TextView txt_recipientHint = rowView.findViewById(R.id.txt_recipientHint);
        TextView txt_recipients = rowView.findViewById(R.id.txt_recipients);
        TextView txt_senderName = rowView.findViewById(R.id.txt_senderName);
        RelativeLayout iv_hasUnreadMessages = rowView.findViewById(R.id.iv_hasUnreadMessages);
        TextView txt_numberOfUnreadComment = rowView.findViewById(R.id.txt_numberOfUnreadComment);
        ImageView iv_menu = rowView.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        // The null check comes before the comparison because the count is unboxed. A null or zero
        // count hides the badge.
        if(messages.get(i).getNumberOfUnreadComments() != null && messages.get(i).getNumberOfUnreadComments() > 0){
            iv_hasUnreadMessages.setVisibility(View.VISIBLE);
            // Prefixing with "" turns the count into text; passing the number alone would make
            // setText treat it as a string resource id.
            txt_numberOfUnreadComment.setText(""+messages.get(i).getNumberOfUnreadComments());
        }
        else{
            iv_hasUnreadMessages.setVisibility(View.GONE);
        }
        // These labels are reset before the switch because the pending case hides them and the
        // rejected case may leave them untouched. Without the reset, a recycled row would keep the
        // previous message's approver and date.
        txt_approvedHint.setText("");
        txt_approvedBy.setText("");
        txt_approvedBy.setVisibility(View.VISIBLE);
        txt_dateHint.setText("");
        txt_dateHint.setVisibility(View.VISIBLE);
        txt_date.setText("");
        txt_date.setVisibility(View.VISIBLE);
        if(messages.get(i).getMessageStatus() != null){
            // 1 approved, 2 pending, 3 rejected, 4 returned with comment
            switch (messages.get(i).getMessageStatus()){
                case Constants.STATUS_APPROVED:
                    iv_status.setImageResource(R.drawable.ic_approved);
                    // Uses the older getDrawable(int) call, whose lint warning is suppressed on
                    // this method.
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_approved));
                    if(messages.get(i).getApproverUser() != null){
                        txt_approvedHint.setText(R.string.approved_by);
                        txt_approvedBy.setText(messages.get(i).getApproverUser());
                    }else{
                        txt_approvedHint.setText("");
                        txt_approvedBy.setText("");
                    }
                    // The approval time is parsed with a millisecond pattern as UTC and shown in
                    // the device's default time zone as day/month/year with a 12-hour clock and
                    // AM/PM marker.
                    if(messages.get(i).getApprovalDateTime() != null){
                        txt_dateHint.setText(R.string.date_of_approval);
                        txt_date.setText(
                                DateUtility.getFormattedDate(messages.get(i).getApprovalDateTime()
                                        ,"yyyy-MM-dd'T'HH:mm:ss.SSS"
                                        ,"dd/MM/yyyy hh:mm aa"
                                        ,"UTC"
                                        , TimeZone.getDefault().getID()));
                    }else{
                        txt_dateHint.setText("");
                        txt_date.setText("");
                    }
                    break;
                case Constants.STATUS_PENDING:
                    iv_status.setImageResource(R.drawable.ic_pending);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_pending));
                    txt_approvedHint.setText(R.string.pending_approval);
                    // A pending message shows only the pending hint. The name and both date views
                    // are hidden until the next bind makes them visible again.
                    txt_approvedBy.setVisibility(View.GONE);
                    txt_dateHint.setVisibility(View.GONE);
                    txt_date.setVisibility(View.GONE);
                    break;
                case Constants.STATUS_REJECTED:
                    iv_status.setImageResource(R.drawable.ic_rejected);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_rejected));
                    // Only the first rejection entry is shown. If the list is null or empty, or
                    // that entry has no rejector name, these labels are left empty.
                    if(messages.get(i).getRejections() != null && !messages.get(i).getRejections().isEmpty() && messages.get(i).getRejections().get(0).getMessageRejectorName() != null){
                        txt_approvedHint.setText(R.string.rejected_by);
                        txt_approvedBy.setText(messages.get(i).getRejections().get(0).getMessageRejectorName());
                        txt_dateHint.setText(R.string.date_of_rejection);
                        // The rejection date is taken from the same first entry as the rejector
                        // name and converted from UTC to the device time zone.
                        txt_date.setText(DateUtility.getFormattedDate(messages.get(i).getRejections().get(0).getRejectionDateTime()
                                ,"yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ,"dd/MM/yyyy hh:mm aa"
                                ,"UTC"
                                , TimeZone.getDefault().getID()));
                    }
                    break;
                // Status 4 reads the rejector name and date from the first rejection entry. With no
                // entry, they are left empty.
                case Constants.STATUS_RETURNED_WITH_COMMENTS:
                    iv_status.setImageResource(R.drawable.ic_returned_with_comments);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_returned_with_comment));
                    // This hint is set before the list check, so it is shown even when there is no
                    // rejection entry.
                    txt_approvedHint.setText(R.string.returned_with_comment_by);
                    if(messages.get(i).getRejections() != null && !messages.get(i).getRejections().isEmpty()){
                        txt_approvedBy.setText(messages.get(i).getRejections().get(0).getMessageRejectorName());
                        txt_dateHint.setText(R.string.message_date);
                        txt_date.setText(DateUtility.getFormattedDate(messages.get(i).getRejections().get(0).getRejectionDateTime()
                                ,"yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ,"dd/MM/yyyy hh:mm aa"
                                ,"UTC"
                                , TimeZone.getDefault().getID()));
                    }
                    break;
                // Any other status code gets the approved icon on a neutral background, and the
                // labels keep their cleared values.
                default:
                    iv_status.setImageResource(R.drawable.ic_approved);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_neutral));
                    break;
            }
        }
        // Group recipients come first, then user recipients, each followed by ", ", which the trim
        // below removes from the end.
        StringBuilder recipients = new StringBuilder();
        if(messages.get(i).getSelectedGroupsRecipients() != null && !messages.get(i).getSelectedGroupsRecipients().isEmpty()) {
            for(String s : messages.get(i).getSelectedGroupsRecipients()){
                recipients.append(s).append(", ");
            }
        }
        if(messages.get(i).getSelectedUsersRecipients() != null && !messages.get(i).getSelectedUsersRecipients().isEmpty()) {
            for(String s : messages.get(i).getSelectedUsersRecipients()){
                recipients.append(s).append(", ");
            }
        }
        // Trims the last ", ": ["A", "B"] builds "A, B, " and shows "A, B". With no recipients,
        // the recipient views are cleared.
        if(!recipients.toString().isEmpty()){
            txt_recipientHint.setText(context.getString(R.string.to));
            txt_recipients.setText(recipients.substring(0,recipients.length()-2));
        }else{
            txt_recipientHint.setText("");
            txt_recipients.setText("");
        }
        // A missing creator clears the "from" label as well, so no bare prefix is shown.
        if(messages.get(i).getCreatorUser() != null) {
            txt_senderHint.setText(R.string.from);
            txt_senderName.setText(messages.get(i).getCreatorUser());
        }else{
            txt_senderHint.setText("");
            txt_senderName.setText("");
        }
        if(messages.get(i).getTitle() != null){
            txt_title.setText(messages.get(i).getTitle());
        }else{
            txt_title.setText("");
        }
        if(messages.get(i).getBodyText() != null){
            txt_body.setText(messages.get(i).getBodyText());
        }else{
            txt_body.setText("");
        }
        if(messages.get(i).getAttachments() != null && !messages.get(i).getAttachments().isEmpty()){
            iv_attachment.setVisibility(View.VISIBLE);
        }else{
            iv_attachment.setVisibility(View.GONE);
        }
        // Only the English category and subject names are read. Each view is hidden when its name
        // is null.
        if(messages.get(i).getCategoryNameEn() != null){
            txt_category.setText(messages.get(i).getCategoryNameEn());
            txt_category.setVisibility(View.VISIBLE);
        }else{
            txt_category.setVisibility(View.GONE);
        }
        if(messages.get(i).getSubjectNameEn() != null){
            txt_subject.setText(messages.get(i).getSubjectNameEn());
            txt_subject.setVisibility(View.VISIBLE);
        }else{
            txt_subject.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and keeps i. It reads messages.get(i) when
        // clicked, so it acts on whatever message holds that position at that moment.
        iv_menu.setOnClickListener(v -> {
            // themed context so the popup menu can show its icons
            Context wrapper = new ContextThemeWrapper(context, R.style.PopupTheme);

            PopupMenu popupMenu = new PopupMenu(wrapper,v);
            // Both items have order 0, so they appear in the order they are added: discussions,
            // then report.
            popupMenu.getMenu().add(Menu.NONE, R.id.item_discussions, 0, R.string.discussions).setIcon(R.drawable.ic_discussions_white);
            popupMenu.getMenu().add(Menu.NONE, R.id.item_report, 0, R.string.report).setIcon(R.drawable.ic_report_white);

            // Popup menus hide item icons by default. The icons are turned on through MenuBuilder,
            // but only when the menu really is one.
            if(popupMenu.getMenu() instanceof MenuBuilder) {
                MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
                menuBuilder.setOptionalIconsVisible(true);
            }

            popupMenu.setOnMenuItemClickListener(item -> {
                if(item.getItemId() == R.id.item_discussions){
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity. The discussion screen gets the message id and the creator's name.
                    context.startActivity(new Intent(context, MessageDiscussionsActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("message_id", messages.get(i).getId())
                                    .putExtra("creator_user_name", messages.get(i).getCreatorUser())
                    );
                }else if(item.getItemId() == R.id.item_report){
                    // The report screen receives the message's category id under the key
                    // message_type, together with the message id.
                    context.startActivity(new Intent(context, MessageReportActivity.class)
                            .putExtra("message_type", messages.get(i).getCategoryId())
                            .putExtra("message_id", messages.get(i).getId())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                // Returning false reports the click as not handled; the selected branch has
                // already started its activity by this point.
                return false;
            });
            popupMenu.show();


        });

        return rowView;
    }

    /**
     * An empty text restores every message from messagesArrayList. Otherwise, messages from
     * allMessagesList whose title contains the text, ignoring case in the default locale, are
     * kept. For example, "Math" becomes "math" and matches a title "Weekly Math Quiz". A null
     * title never matches.
     */
    public void filter(String text) {
        text = text.equals("") ? text : text.toLowerCase(Locale.getDefault());
        // Clearing first makes the result replace the old rows instead of being appended to them.
        messages.clear();
        if (text.length() == 0) {

            messages.addAll(messagesArrayList);
        } else {
            for (Message message : allMessagesList) {
                if (message.getTitle() != null && message.getTitle().toLowerCase(Locale.getDefault()).contains(text)) {
                    messages.add(message);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * New messages go into the displayed list and into messagesArrayList, so they come back when
     * the filter is emptied. allMessagesList is not changed, so a non-empty filter does not search
     * them. They are appended to whatever messages holds at the time, filtered or not.
     */
    public void add(List<Message> messages) {
        this.messages.addAll(messages);
        this.messagesArrayList.addAll(messages);
        notifyDataSetChanged();
    }
}
