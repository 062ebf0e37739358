/*
 * Binds Message objects to message cards in a ListView and offers per-row delete, edit and report
 * actions. It keeps three lists: the visible one behind getCount, getItem and getView; the
 * unfiltered pages added so far; and the whole fetched set that search scans. add appends a page
 * to the first two, filter rebuilds the visible list from one of the other two, and a successful
 * delete removes the message from all three. getView sets, blanks or hides the fields it fills,
 * since convertView may still hold another row's values.
 */
package com.mitanex.b12educator.activities.fyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.edit.EditMessageActivity;
import com.mitanex.b12educator.activities.report.MessageReportActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.Message;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FYIAdapter extends BaseAdapter {

    Context context;

    /**
     * Visible rows. This is the caller's list object itself, changed in place by add, filter and
     * delete.
     */
    List<Message> messages;
    /**
     * Every page added so far, unfiltered; an empty filter copies it back into messages.
     */
    ArrayList<Message> messagesArrayList;
    /**
     * Copy of the whole fetched list that filter searches, so matches can include messages not yet
     * paged in.
     */
    private ArrayList<Message> allMessagesList;

    /**
     * messages is kept by reference while the other two lists are new copies, so later changes to
     * the caller's full list do not reach search.
     */
    public FYIAdapter(Context context, List<Message> messages, List<Message> allMessagesArrayList) {
        this.context = context;
        this.messages = messages;

        this.messagesArrayList = new ArrayList<>();
        this.messagesArrayList.addAll(messages);

        this.allMessagesList = new ArrayList<>();
        this.allMessagesList.addAll(allMessagesArrayList);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the message id, so it changes whenever the list is
        // filtered or a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {

        if (convertView == null) { // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.message_card_layout, null);
        }

        TextView txt_dateHint = convertView.findViewById(R.id.txt_dateHint);
        TextView txt_date = convertView.findViewById(R.id.txt_date);
        TextView txt_approvedHint = convertView.findViewById(R.id.txt_approvedHint);
        TextView txt_approvedBy = convertView.findViewById(R.id.txt_approvedBy);

        TextView txt_title = convertView.findViewById(R.id.txt_title);
        TextView txt_body = convertView.findViewById(R.id.txt_body);
        TextView txt_category = convertView.findViewById(R.id.txt_category);
        TextView txt_subject = convertView.findViewById(R.id.txt_subject);

        ImageView iv_attachment = convertView.findViewById(R.id.iv_attachment);

        ImageView iv_status = convertView.findViewById(R.id.iv_status);
        RelativeLayout lay_status = convertView.findViewById(R.id.lay_status);

        TextView txt_senderHint = convertView.findViewById(R.id.txt_senderHint);
        TextView txt_recipientHint = convertView.findViewById(R.id.txt_recipientHint);
        TextView txt_recipients = convertView.findViewById(R.id.txt_recipients);
        TextView txt_senderName = convertView.findViewById(R.id.txt_senderName);

        ImageView iv_menu = convertView.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);

        // Status views are reset before the switch so a recycled card does not keep another
        // message's approver or date. Each case then fills only what its data provides.
        if (messages.get(position).getMessageStatus() != null) {

            txt_approvedHint.setText("");
            txt_approvedBy.setText("");
            txt_approvedBy.setVisibility(View.VISIBLE);
            txt_dateHint.setText("");
            txt_dateHint.setVisibility(View.VISIBLE);
            txt_date.setText("");
            txt_date.setVisibility(View.VISIBLE);

            switch (messages.get(position).getMessageStatus()) {
                case Constants.STATUS_PENDING: // pending

                    iv_status.setImageResource(R.drawable.ic_pending);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_pending));
                    txt_approvedHint.setText(R.string.pending_approval);

                    // A pending message shows no approver or date, so those views are hidden.
                    txt_approvedBy.setVisibility(View.GONE);
                    txt_dateHint.setVisibility(View.GONE);
                    txt_date.setVisibility(View.GONE);

                    break;
                case Constants.STATUS_APPROVED: // approved

                    iv_status.setImageResource(R.drawable.ic_approved);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_approved));

                    // Approver and date are each optional. A missing one leaves its hint and value
                    // blank from the reset above.
                    if (messages.get(position).getApproverUser() != null) {

                        txt_approvedHint.setText(R.string.approved_by);
                        txt_approvedBy.setText(messages.get(position).getApproverUser());
                    }

                    if (messages.get(position).getApprovalDateTime() != null) {

                        txt_dateHint.setText(R.string.date_of_approval);
                        // The server time is parsed as UTC in the form yyyy-MM-dd'T'HH:mm:ss.SSS.
                        // It is shown in the device's default zone as day/month/year with a
                        // 12-hour clock and AM/PM marker.
                        String formattedDate = DateUtility.getFormattedDate(messages.get(position).getApprovalDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                "dd/MM/yyyy hh:mm aa",
                                "UTC",
                                TimeZone.getDefault().getID());
                        txt_date.setText(formattedDate);
                    }

                    break;
                case Constants.STATUS_REJECTED: // rejected

                    iv_status.setImageResource(R.drawable.ic_rejected);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_rejected));

                    // Only the first rejection is shown, and only when it has a rejector name.
                    // Otherwise the card keeps the rejected icon with blank text.
                    if (messages.get(position).getRejections() != null && !messages.get(position).getRejections().isEmpty() &&
                            messages.get(position).getRejections().get(0).getMessageRejectorName() != null) {

                        //Rejector
                        txt_approvedHint.setText(R.string.rejected_by);
                        txt_approvedBy.setText(messages.get(position).getRejections().get(0).getMessageRejectorName());

                        //Date of rejection
                        txt_dateHint.setText(R.string.date_of_rejection);

                        String formattedDate = DateUtility.getFormattedDate(messages.get(position).getRejections().get(0).getRejectionDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                "dd/MM/yyyy hh:mm aa",
                                "UTC",
                                TimeZone.getDefault().getID());
                        txt_date.setText(formattedDate);
                    }

                    break;
                case Constants.STATUS_RETURNED_WITH_COMMENTS: // returned with comment

                    iv_status.setImageResource(R.drawable.ic_returned_with_comments);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_returned_with_comment));

                    // Unlike the rejected case, the hint is set even without rejections, and the
                    // rejector name is not checked for null.
                    txt_approvedHint.setText(R.string.returned_with_comment_by);
                    if (messages.get(position).getRejections() != null && !messages.get(position).getRejections().isEmpty()) {
                        txt_approvedBy.setText(messages.get(position).getRejections().get(0).getMessageRejectorName());

                        //Date of comment
                        txt_dateHint.setText(R.string.message_date);

                        String formattedDate = DateUtility.getFormattedDate(messages.get(position).getRejections().get(0).getRejectionDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                "dd/MM/yyyy hh:mm aa",
                                "UTC",
                                TimeZone.getDefault().getID());
                        txt_date.setText(formattedDate);
                    }

                    break;
                // Any other status code gets the approved icon on a neutral background, with the
                // reset views left blank.
                default:

                    iv_status.setImageResource(R.drawable.ic_approved);
                    lay_status.setBackground(context.getResources().getDrawable(R.drawable.status_neutral));

                    break;
            }
        }

        //Recipients
        StringBuilder recipients = new StringBuilder();

        // Group recipients come first, then user recipients, each followed by ", ".
        if (messages.get(position).getSelectedGroupsRecipients() != null && !messages.get(position).getSelectedGroupsRecipients().isEmpty())
            for (String recipient : messages.get(position).getSelectedGroupsRecipients()) {
                recipients.append(recipient).append(", ");
            }

        if (messages.get(position).getSelectedUsersRecipients() != null && !messages.get(position).getSelectedUsersRecipients().isEmpty()) {
            for (String recipient : messages.get(position).getSelectedUsersRecipients()) {
                recipients.append(recipient).append(", ");
            }
        }

        if (!recipients.toString().isEmpty()) {
            txt_recipientHint.setText(context.getString(R.string.to));
            // The last separator is cut off: groups [g1] and users [u1] build "g1, u1, ", which is
            // shown as "g1, u1".
            txt_recipients.setText(recipients.substring(0, recipients.length() - 2));
        } else {
            // With no recipients both views are blanked, so a recycled card shows none.
            txt_recipientHint.setText("");
            txt_recipients.setText("");
        }

        // A missing sender, title or body is blanked rather than skipped, again for recycled
        // cards.
        if (messages.get(position).getCreatorUser() != null) {
            txt_senderHint.setText(R.string.from);
            txt_senderName.setText(messages.get(position).getCreatorUser());
        } else {
            txt_senderHint.setText("");
            txt_senderName.setText("");
        }

        if (messages.get(position).getTitle() != null)
            txt_title.setText(messages.get(position).getTitle());
        else
            txt_title.setText("");

        if (messages.get(position).getBodyText() != null)
            txt_body.setText(messages.get(position).getBodyText());
        else
            txt_body.setText("");

        // A null or empty attachment list hides the icon.
        if (messages.get(position).getAttachments() != null && !messages.get(position).getAttachments().isEmpty())
            iv_attachment.setVisibility(View.VISIBLE);
        else
            iv_attachment.setVisibility(View.GONE);

        // Only the English category and subject names are shown; a null name hides its view.
        if (messages.get(position).getCategoryNameEn() != null) {
            txt_category.setText(messages.get(position).getCategoryNameEn());
            txt_category.setVisibility(View.VISIBLE);
        } else
            txt_category.setVisibility(View.GONE);

        if (messages.get(position).getSubjectNameEn() != null) {
            txt_subject.setText(messages.get(position).getSubjectNameEn());
            txt_subject.setVisibility(View.VISIBLE);
        } else
            txt_subject.setVisibility(View.GONE);

        // The row's message is captured here, so the delete callback removes this object even if
        // positions shift before the server answers. Edit and report instead read
        // messages.get(position) when clicked.
        final Message currentMessage = messages.get(position);
        iv_menu.setOnClickListener(v -> {
            // The popup is built on a ContextThemeWrapper so it uses PopupTheme rather than the
            // host's theme.
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupTheme);
            PopupMenu popupMenu = new PopupMenu(ctw, v);
            // Delete and edit appear only when the stored permission is exactly true. The null
            // check comes first because unboxing a null Boolean would throw.
            if (LocalPreferences.getPermissions(context).getCanApproveMessages() != null && LocalPreferences.getPermissions(context).getCanApproveMessages()) {

                popupMenu.getMenu().add(0, R.id.item_delete, 0, R.string.delete).setIcon(R.drawable.ic_delete_white);

                // Edit is left out for the five listed category ids; report is added for every
                // message.
                if (messages.get(position).getCategoryId() != Constants.ADMIN_VIOLATION && messages.get(position).getCategoryId() != Constants.ADMIN_ABSENCE && messages.get(position).getCategoryId() != Constants.ACADEMIC_WEEKLY_PLAN && messages.get(position).getCategoryId() != Constants.ACADEMIC_MARKS && messages.get(position).getCategoryId() != Constants.ONLINE_MEETING) {
                    popupMenu.getMenu().add(0, R.id.item_edit, 0, R.string.edit).setIcon(R.drawable.ic_edit_white);
                }
            }

            popupMenu.getMenu().add(0, R.id.item_report, 0, R.string.report).setIcon(R.drawable.ic_report_white);
            // setOptionalIconsVisible makes the icons set above show in the popup. The instanceof
            // check skips this step when the menu is another type.
            if (popupMenu.getMenu() instanceof MenuBuilder) {
                MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
                menuBuilder.setOptionalIconsVisible(true);
            }

            popupMenu.setOnMenuItemClickListener(item -> {

                if (item.getItemId() == R.id.item_delete) {

                    // Deletion runs only after the yes button of the confirmation dialog.
                    Utility.showDialog(context,
                            context.getString(R.string.warning),
                            context.getString(R.string.are_you_sure_delete),
                            context.getString(R.string.yes),
                            (dialog, which) -> {
                                // The API takes a list of ids; here it holds only this message's
                                // id.
                                List<Integer> ids = new ArrayList<>();
                                ids.add(currentMessage.getId());

                                Application.getApiService().deleteMessage(Utility.getAccessToken(context), ids).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Only a successful response removes the message locally,
                                        // from all three lists, so it stays gone after a later
                                        // filter. Any other status, or a network failure, leaves
                                        // the lists unchanged and shows a toast.
                                        if (response.isSuccessful()) {
                                            messages.remove(currentMessage);
                                            messagesArrayList.remove(currentMessage);
                                            allMessagesList.remove(currentMessage);
                                            Toast.makeText(context, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        Toast.makeText(context, R.string.connection_failure, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            },
                            context.getString(R.string.cancel),
                            null);
                } else if (item.getItemId() == R.id.item_edit) {
                    // Edit and report pass the category id and message id as extras.
                    // FLAG_ACTIVITY_NEW_TASK is added because the adapter only holds a Context,
                    // and starting an activity from a non-Activity Context requires it.
                    Utility.showDialog(context,
                            context.getString(R.string.warning),
                            context.getString(R.string.edit_warning),
                            context.getString(R.string.ok),
                            (dialog, which) -> context.startActivity(new Intent(context, EditMessageActivity.class)
                                    .putExtra("message_type", messages.get(position).getCategoryId())
                                    .putExtra("message_id", messages.get(position).getId())
                                    .putExtra("from_page", Constants.FROM_FYI)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)),
                            context.getString(R.string.cancel),
                            null);
                } else if (item.getItemId() == R.id.item_report) {
                    context.startActivity(new Intent(context, MessageReportActivity.class)
                            .putExtra("message_type", messages.get(position).getCategoryId())
                            .putExtra("message_id", messages.get(position).getId())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                return false;
            });

            popupMenu.show();
        });

        return convertView;
    }

    /**
     * charText must not be null, since equals is called on it. Matching is a case-insensitive
     * substring test on titles in the default locale: "Exam" becomes "exam" and matches a title
     * such as "Final exam notes". Messages with a null title never match.
     */
    public void filter(String charText) {
        if (!charText.equals(""))
            charText = charText.toLowerCase(Locale.getDefault());
        messages.clear();
        // An empty query shows exactly the pages loaded so far. A non-empty one searches the whole
        // fetched set, so results can exceed what has been paged in.
        if (charText.length() == 0) {
            messages.addAll(messagesArrayList);
        } else {
            for (Message message : allMessagesList) {
                if (message.getTitle() != null && message.getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    messages.add(message);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * New pages go to both the visible list and the unfiltered copy, so clearing a search later
     * keeps them.
     */
    public void add(List<Message> neededMessages) {

        messages.addAll(neededMessages);
        messagesArrayList.addAll(neededMessages);

        notifyDataSetChanged();
    }
}
