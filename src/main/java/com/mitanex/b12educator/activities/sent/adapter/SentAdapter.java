/*
 * Binds a list of sent messages into rows of message_card_layout, showing recipients, title, body,
 * category, subject, an attachment icon and an approval status block, and gives each row a popup
 * menu to delete, edit or report its message. Three lists work together: messages is the caller's
 * list, read by every row and changed in place; messagesArrayList is the copy that an empty search
 * restores; allMessagesList is the pool that a search scans. filter and add change the shown rows,
 * and a successful server delete removes the message from all three lists before the view
 * refreshes.
 */
package com.mitanex.b12educator.activities.sent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SentAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and drawables, show toasts and dialogs, and start the
     * edit and report activities.
     */
    Context context;
    /**
     * This is the same list object the caller passed in, so filter, add and delete also change the
     * caller's list. getCount, getItem and getView all read from it.
     */
    List<Message> messages;
    /**
     * Holds the initial messages plus every page passed to add. An empty search refills messages
     * from this list.
     */
    ArrayList<Message> messagesArrayList;
    /**
     * Filled once from restMessages and changed afterwards only by deletes. Searches match against
     * this list rather than against what is shown.
     */
    private ArrayList<Message> allMessagesList;


    /**
     * Both helper lists are filled with addAll, so they are separate lists from the arguments.
     * They still refer to the same Message objects, which lets a delete by object remove the
     * message from all of them.
     */
    public SentAdapter(Context context, List<Message> messages, List<Message> restMessages) {
        this.context = context;
        this.messages = messages;
        messagesArrayList = new ArrayList<>();
        this.messagesArrayList.addAll(messages);
        allMessagesList = new ArrayList<>();
        allMessagesList.addAll(restMessages);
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
        // The row id is the position, not the message id, so a given message's id shifts after a
        // filter or a delete.
        return position;
    }

    @Override
    public View getView(int position, View itemLayout, ViewGroup parent) {
        // A recycled row is reused rather than re-inflated, so every view below is set or reset on
        // each bind. Otherwise values from an earlier message could remain.
        if (itemLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemLayout = inflater.inflate(R.layout.message_card_layout, null);
        }
        final TextView txtDateHint = itemLayout.findViewById(R.id.txt_dateHint);
        final TextView txtDate = itemLayout.findViewById(R.id.txt_date);
        final TextView txtApprovedHint = itemLayout.findViewById(R.id.txt_approvedHint);
        final TextView txtApprovedBy = itemLayout.findViewById(R.id.txt_approvedBy);
        final TextView txtTitle = itemLayout.findViewById(R.id.txt_title);
        final TextView txtBody = itemLayout.findViewById(R.id.txt_body);
        final TextView txtCategory = itemLayout.findViewById(R.id.txt_category);
        final TextView txtSubject = itemLayout.findViewById(R.id.txt_subject);
        final ImageView ivAttachment = itemLayout.findViewById(R.id.iv_attachment);
        final ImageView ivStatus = itemLayout.findViewById(R.id.iv_status);
        final RelativeLayout layStatus = itemLayout.findViewById(R.id.lay_status);
        final TextView txtSenderHint = itemLayout.findViewById(R.id.txt_senderHint);
        final TextView txtRecipientHint = itemLayout.findViewById(R.id.txt_recipientHint);
        final TextView txtRecipient = itemLayout.findViewById(R.id.txt_recipients);
        final ImageView ivMenu = itemLayout.findViewById(R.id.iv_menu);
        final LinearLayout layFromInfo = itemLayout.findViewById(R.id.lay_fromInfo);
        // Every row in this adapter shows the menu icon and hides the from-info block and sender
        // hint. These values are set again on each bind because rows are recycled.
        ivMenu.setVisibility(View.VISIBLE);
        layFromInfo.setVisibility(View.GONE);
        txtSenderHint.setVisibility(View.GONE);
        // Group names come first, then user names, and each one is followed by ", ". If both lists
        // are null or empty, the builder stays empty.
        final StringBuilder recipients = new StringBuilder();
        if (messages.get(position).getSelectedGroupsRecipients() != null && !messages.get(position).getSelectedGroupsRecipients().isEmpty()) {
            for (String group : messages.get(position).getSelectedGroupsRecipients()) {
                recipients.append(group + ", ");
            }
        }
        if (messages.get(position).getSelectedUsersRecipients() != null && !messages.get(position).getSelectedUsersRecipients().isEmpty()) {
            for (String user : messages.get(position).getSelectedUsersRecipients()) {
                recipients.append(user + ", ");
            }
        }
        // Example: groups ["A"] and users ["B"] build "A, B, ". Cutting the last two characters
        // leaves "A, B". With no recipients, both labels are cleared.
        if (!recipients.toString().isEmpty()) {
            txtRecipientHint.setText(context.getString(R.string.to));
            txtRecipient.setText(recipients.substring(0, recipients.length() - 2));
        } else {
            txtRecipientHint.setText("");
            txtRecipient.setText("");
        }
        if (messages.get(position).getTitle() != null) {
            txtTitle.setText(messages.get(position).getTitle());
        } else {
            txtTitle.setText("");
        }
        if (messages.get(position).getBodyText() != null) {
            txtBody.setText(messages.get(position).getBodyText());
        } else {
            txtBody.setText("");
        }
        // Only the English category and subject names are shown. A null name hides that label
        // instead of leaving it blank.
        if (messages.get(position).getCategoryNameEn() != null) {
            txtCategory.setText(messages.get(position).getCategoryNameEn());
            txtCategory.setVisibility(View.VISIBLE);
        } else {
            txtCategory.setVisibility(View.GONE);
        }

        if (messages.get(position).getSubjectNameEn() != null) {
            txtSubject.setText(messages.get(position).getSubjectNameEn());
            txtSubject.setVisibility(View.VISIBLE);
        } else {
            txtSubject.setVisibility(View.GONE);
        }

        if (messages.get(position).getAttachments() != null && !messages.get(position).getAttachments().isEmpty()) {
            ivAttachment.setVisibility(View.VISIBLE);
        } else {
            ivAttachment.setVisibility(View.GONE);
        }
        // The approval and date labels are cleared and made visible before the status switch. The
        // pending case hides them, and the other cases fill them only when data is present.
        txtApprovedHint.setText("");
        txtApprovedBy.setText("");
        txtApprovedBy.setVisibility(View.VISIBLE);
        txtDateHint.setText("");
        txtDateHint.setVisibility(View.VISIBLE);
        txtDate.setText("");
        txtDate.setVisibility(View.VISIBLE);
        // A null status skips the switch, so the labels keep the cleared values set just above.
        if (messages.get(position).getMessageStatus() != null) {
            switch (messages.get(position).getMessageStatus()) {
                case Constants.STATUS_APPROVED: {
                    ivStatus.setImageResource(R.drawable.ic_approved);
                    layStatus.setBackground(context.getResources().getDrawable(R.drawable.status_approved));
                    if (messages.get(position).getApproverUser() != null) {
                        txtApprovedHint.setText(R.string.approved_by);
                        txtApprovedBy.setText(messages.get(position).getApproverUser());
                    }
                    if (messages.get(position).getApprovalDateTime() != null) {
                        txtDateHint.setText(R.string.date_of_approval);
                        // The approval time is read with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS as
                        // UTC. It is then shown in the device's default time zone as
                        // day/month/year with a 12-hour clock and AM/PM marker.
                        txtDate.setText(DateUtility.getFormattedDate(messages.get(position).getApprovalDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa",
                                "UTC", TimeZone.getDefault().getID()));
                    }
                }
                break;
                // A pending message shows only the "pending approval" hint. The name and both date
                // views are hidden.
                case Constants.STATUS_PENDING: {
                    ivStatus.setImageResource(R.drawable.ic_pending);
                    layStatus.setBackground(context.getResources().getDrawable(R.drawable.status_pending));
                    txtApprovedHint.setText(R.string.pending_approval);
                    txtApprovedBy.setVisibility(View.GONE);
                    txtDateHint.setVisibility(View.GONE);
                    txtDate.setVisibility(View.GONE);
                }
                break;
                case Constants.STATUS_REJECTED: {
                    ivStatus.setImageResource(R.drawable.ic_rejected);
                    layStatus.setBackground(context.getResources().getDrawable(R.drawable.status_rejected));
                    // Only the first rejection is shown, and only when it carries a rejector name.
                    // Otherwise the labels stay empty.
                    if (messages.get(position).getRejections() != null &&
                            !messages.get(position).getRejections().isEmpty() &&
                            messages.get(position).getRejections().get(0).getMessageRejectorName() != null) {
                        txtApprovedHint.setText(R.string.rejected_by);
                        txtApprovedBy.setText(messages.get(position).getRejections().get(0).getMessageRejectorName());
                        txtDateHint.setText(R.string.date_of_rejection);
                        txtDate.setText(DateUtility.getFormattedDate(messages.get(position).getRejections().get(0).getRejectionDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa",
                                "UTC", TimeZone.getDefault().getID()));
                    }
                }
                break;
                // The "returned with comment by" hint is always set. The name and date come from
                // the first rejection entry and are shown only when the rejections list is
                // non-empty; the date uses the message_date label.
                case Constants.STATUS_RETURNED_WITH_COMMENTS: {
                    ivStatus.setImageResource(R.drawable.ic_returned_with_comments);
                    layStatus.setBackground(context.getResources().getDrawable(R.drawable.status_returned_with_comment));
                    txtApprovedHint.setText(R.string.returned_with_comment_by);
                    if (messages.get(position).getRejections() != null &&
                            !messages.get(position).getRejections().isEmpty()) {
                        txtApprovedBy.setText(messages.get(position).getRejections().get(0).getMessageRejectorName());
                        txtDateHint.setText(R.string.message_date);
                        txtDate.setText(DateUtility.getFormattedDate(messages.get(position).getRejections().get(0).getRejectionDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa",
                                "UTC", TimeZone.getDefault().getID()));
                    }
                }
                break;
                // Any other status code gets the approved icon on a neutral background, with the
                // labels left cleared.
                default: {
                    ivStatus.setImageResource(R.drawable.ic_approved);
                    layStatus.setBackground(context.getResources().getDrawable(R.drawable.status_neutral));
                }
                break;
            }
        }
        // `position` is captured when the row is bound. Edit and report use the message at that
        // index; delete uses the message the row showed.
        final Message deletedMessage = messages.get(position);
        // A new popup menu is built on every tap, so the edit item's visibility always reflects
        // the current category of the message at this position.
        ivMenu.setOnClickListener(v -> {
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.PopupTheme);
            final PopupMenu popupMenu = new PopupMenu(ctw, v);
            // Items are added with the same order value, so they appear in the order added:
            // delete, then edit when allowed, then report.
            popupMenu.getMenu().add(Menu.NONE, R.id.item_delete, Menu.NONE, R.string.delete).setIcon(R.drawable.ic_delete_white);
            // these categories cannot be edited
            if (!(messages.get(position).getCategoryId() == Constants.ADMIN_VIOLATION
                    || messages.get(position).getCategoryId() == Constants.ADMIN_ABSENCE
                    || messages.get(position).getCategoryId() == Constants.ACADEMIC_WEEKLY_PLAN
                    || messages.get(position).getCategoryId() == Constants.ACADEMIC_MARKS
                    || messages.get(position).getCategoryId() == Constants.ONLINE_MEETING)) {

                popupMenu.getMenu().add(Menu.NONE, R.id.item_edit, Menu.NONE, R.string.edit).setIcon(R.drawable.ic_edit_white);
            }
            popupMenu.getMenu().add(Menu.NONE, R.id.item_report, Menu.NONE, R.string.report).setIcon(R.drawable.ic_report_white);
            // setOptionalIconsVisible makes the icons set on each menu item appear in the popup.
            if (popupMenu.getMenu() instanceof MenuBuilder) {
                MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
                menuBuilder.setOptionalIconsVisible(true);
            }

            popupMenu.setOnMenuItemClickListener(
                    item -> {
                        if (item.getItemId() == R.id.item_delete) {
                             // Deletion starts only from the confirming button's callback. The
                             // cancel button is passed a null listener.
                             Utility.showDialog(context,
                                     context.getString(R.string.warning),
                                     context.getString(R.string.are_you_sure_delete),
                                     context.getString(R.string.yes),
                                     (dialog, which) -> {
                                        List<Integer> messageIdList = new ArrayList<>();
                                        // The delete endpoint takes a list of ids. Here the list
                                        // holds just the one message from this row.
                                        messageIdList.add(deletedMessage.getId());
                                        // The call runs asynchronously with the stored access
                                        // token. Retrofit on Android delivers these callbacks on
                                        // the main thread, so the adapter can be notified directly
                                        // from them.
                                        Application.getApiService().deleteMessage(Utility.getAccessToken(context), messageIdList)
                                                .enqueue(new Callback<ResponseBody>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                        if(response.isSuccessful()) {
                                                            // The message is removed by object rather than by
                                                            // index from every list, so the restore copy used by
                                                            // an empty search and the search pool also lose it.
                                                            messages.remove(deletedMessage);
                                                            messagesArrayList.remove(deletedMessage);
                                                            allMessagesList.remove(deletedMessage);
                                                            Toast.makeText(context, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                                                            notifyDataSetChanged();
                                                        } else {
                                                            // An unsuccessful HTTP response leaves all three
                                                            // lists unchanged and only shows a toast.
                                                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                        // A network or conversion failure also leaves the
                                                        // lists unchanged.
                                                        Toast.makeText(context, R.string.connection_failure, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    },
                                    context.getString(R.string.cancel),
                                    null);
                        } else if (item.getItemId() == R.id.item_edit) {
                            Utility.showDialog(context,
                                    context.getString(R.string.warning),
                                    context.getString(R.string.edit_warning),
                                    context.getString(R.string.ok),
                                    (dialogInterface, i) -> {
                                        // The editor receives the category id, message id and the
                                        // sent-page origin. FLAG_ACTIVITY_NEW_TASK lets
                                        // startActivity work even when context is not an Activity.
                                        context.startActivity(new Intent(context, EditMessageActivity.class)
                                                .putExtra("message_type", messages.get(position).getCategoryId())
                                                .putExtra("message_id", messages.get(position).getId())
                                                .putExtra("from_page", Constants.FROM_SENT)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    },
                                    context.getString(R.string.cancel),
                                    null);
                        } else if (item.getItemId() == R.id.item_report) {
                            // The report screen receives the same category id and message id as
                            // the editor, but no origin extra.
                            context.startActivity(new Intent(context, MessageReportActivity.class)
                                    .putExtra("message_type", messages.get(position).getCategoryId())
                                    .putExtra("message_id", messages.get(position).getId())
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        // Returning false marks the menu item click as not consumed.
                        return false;
                    });
            popupMenu.show();
        });
        return itemLayout;
    }

    //filter for search
    public void filter(String charText) {
        // Only non-empty text is lowercased. Empty text goes straight to the restore branch below.
        if (!charText.equals("")) {
            charText = charText.toLowerCase(Locale.getDefault());
        }
        // The shown list is cleared in place, so the rows and the caller's list both reflect the
        // search result.
        messages.clear();
        if (charText.length() == 0) {
            messages.addAll(messagesArrayList);
        } else {
            // The search is a case-insensitive substring match on the title only, and messages
            // with a null title never match. Example: "Exam" becomes "exam" and matches the title
            // "Final EXAM" because that title lowercases to "final exam".
            for (Message message : allMessagesList) {
                if (message.getTitle() != null && message.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    messages.add(message);
                }
            }
        }
        notifyDataSetChanged();
    }

    // appends more messages to the list
    public void add(List<Message> list) {
        // Appended messages go into the shown list and the restore copy, but not into the search
        // pool. If a filter is active, they are added after the filtered results.
        messages.addAll(list);
        messagesArrayList.addAll(list);
        this.notifyDataSetChanged();
    }


}
