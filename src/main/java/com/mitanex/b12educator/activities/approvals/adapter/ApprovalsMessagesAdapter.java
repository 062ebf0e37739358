/*
 * Shows Message records as message-card rows, filters them by title, and offers a per-row popup
 * menu to delete a message or open it for editing. The caller's list is the live list read by
 * getCount, getItem and getView. A copy taken in the constructor is the source that filter
 * rebuilds from. Delete sends the message id to the API service asynchronously. Only on a
 * successful response does it remove the message from both lists and refresh the view, which keeps
 * the live list and the snapshot in step. Edit starts EditMessageActivity with the message's
 * category and id, marked as coming from the approval page.
 */
package com.mitanex.b12educator.activities.approvals.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.edit.EditMessageActivity;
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

public class ApprovalsMessagesAdapter extends BaseAdapter {

    Context context;
    /**
     * Live list, the same object the caller passed in. filter and delete both change it in place.
     */
    List<Message> messages;
    /**
     * Unfiltered snapshot used by filter. A successful delete removes the message from here too,
     * so a deleted message does not reappear when the search is cleared.
     */
    ArrayList<Message> messagesArrayList;

    public ApprovalsMessagesAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
        messagesArrayList = new ArrayList<Message>();
        messagesArrayList.addAll(messages);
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
        return position;
    }


    /**
     * position is final because the menu lambdas read it later. The edit action looks up
     * messages.get(position) when the user taps, not when the row is bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_card_layout, null);
        }

        TextView dateHintView = convertView.findViewById(R.id.txt_dateHint);
        TextView dateView = convertView.findViewById(R.id.txt_date);
        TextView approvedHintView = convertView.findViewById(R.id.txt_approvedHint);
        TextView titleView = convertView.findViewById(R.id.txt_title);
        TextView bodyView = convertView.findViewById(R.id.txt_body);
        TextView categoryView = convertView.findViewById(R.id.txt_category);
        TextView subjectView = convertView.findViewById(R.id.txt_subject);
        ImageView attachmentView = convertView.findViewById(R.id.iv_attachment);
        RelativeLayout statusLayout = convertView.findViewById(R.id.lay_status);
        TextView senderHintView = convertView.findViewById(R.id.txt_senderHint);
        TextView recipientHintView = convertView.findViewById(R.id.txt_recipientHint);
        TextView recipientsView = convertView.findViewById(R.id.txt_recipients);
        TextView senderNameView = convertView.findViewById(R.id.txt_senderName);
        ImageView menuIcon = convertView.findViewById(R.id.iv_menu);
        LinearLayout approvalLayout = convertView.findViewById(R.id.lay_approval);

        // The menu icon is made visible on every row, while the approved hint and approval layout
        // below are always hidden.
        menuIcon.setVisibility(View.VISIBLE);

        if (messages.get(position).getCreationTime() != null) {
            dateHintView.setText(R.string.message_date);
            dateView.setText(DateUtility.getFormattedDate(messages.get(position).getCreationTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
        } else {
            // Missing values clear the text but leave the view's visibility unchanged, unlike the
            // category and subject views further down, which use GONE.
            dateHintView.setText("");
            dateView.setText("");
        }

        approvedHintView.setVisibility(View.GONE);
        approvalLayout.setVisibility(View.GONE);

        statusLayout.setBackground(context.getResources().getDrawable(R.drawable.status_neutral));

        // Group recipients come first, then user recipients, each followed by ", ".
        StringBuilder recipients = new StringBuilder();

        if (messages.get(position).getSelectedGroupsRecipients() != null && !messages.get(position).getSelectedGroupsRecipients().isEmpty())
            for (String recipient : messages.get(position).getSelectedGroupsRecipients())
                recipients.append(recipient + ", ");
        if (messages.get(position).getSelectedUsersRecipients() != null && !messages.get(position).getSelectedUsersRecipients().isEmpty())
            for (String recipient : messages.get(position).getSelectedUsersRecipients())
                recipients.append(recipient + ", ");

        if (!recipients.toString().isEmpty()) {
            recipientHintView.setText(context.getString(R.string.to));
            // The final two characters, the trailing ", ", are dropped. For example, groups ["A"]
            // and users ["B"] build "A, B, " (length 6), and substring(0, 4) gives "A, B".
            recipientsView.setText(recipients.substring(0, recipients.length() - 2));
        } else {
            recipientHintView.setText("");
            recipientsView.setText("");
        }

        if (messages.get(position).getCreatorUser() != null) {
            senderHintView.setText(R.string.from);
            senderNameView.setText(messages.get(position).getCreatorUser());
        } else {
            senderHintView.setText("");
            senderNameView.setText("");
        }

        if (messages.get(position).getTitle() != null) {
            titleView.setText(messages.get(position).getTitle());
        } else {
            titleView.setText("");
        }

        if (messages.get(position).getBodyText() != null) {
            bodyView.setText(messages.get(position).getBodyText());
        } else {
            bodyView.setText("");
        }

        // The attachment icon appears only when the attachment list is non-null and non-empty.
        if ((messages.get(position).getAttachments() != null && !messages.get(position).getAttachments().isEmpty())) {
            attachmentView.setVisibility(View.VISIBLE);
        } else {
            attachmentView.setVisibility(View.GONE);
        }

        if (messages.get(position).getCategoryNameEn() != null) {
            categoryView.setText(messages.get(position).getCategoryNameEn());
            categoryView.setVisibility(View.VISIBLE);
        } else {
            categoryView.setVisibility(View.GONE);
        }

        if (messages.get(position).getSubjectNameEn() != null) {
            subjectView.setText(messages.get(position).getSubjectNameEn());
            subjectView.setVisibility(View.VISIBLE);
        } else {
            subjectView.setVisibility(View.GONE);
        }

        menuIcon.setOnClickListener(v -> {
            // The wrapper applies PopupTheme to the popup without changing the adapter's context.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupTheme);
            final PopupMenu popupMenu = new PopupMenu(wrapper, v);
            // Delete is added for every message, and edit is added conditionally below.
            popupMenu.getMenu().add(0, R.id.item_delete, 0, R.string.delete).setIcon(R.drawable.ic_delete_white);
            // Categories 33, 32 and 29 cannot be edited
            if (messages.get(position).getCategoryId() != Constants.ADMIN_VIOLATION && messages.get(position).getCategoryId() != Constants.ADMIN_ABSENCE && messages.get(position).getCategoryId() != Constants.ONLINE_MEETING)
                popupMenu.getMenu().add(0, R.id.item_edit, 0, R.string.edit).setIcon(R.drawable.ic_edit_white);
            // MenuBuilder hides item icons in popups by default, so this makes the icons added
            // above appear.
            if (popupMenu.getMenu() instanceof MenuBuilder)
                ((MenuBuilder) popupMenu.getMenu()).setOptionalIconsVisible(true);
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.item_delete) {
                    Utility.showDialog(context, context.getString(R.string.warning), context.getString(R.string.are_you_sure_delete)
                            , context.getString(R.string.yes), (dialog, which) -> {
                                List<Integer> ids = new ArrayList<>();
                                // The message is captured when the user confirms. The success
                                // callback then removes that same object from both lists, not
                                // whatever sits at position when the reply arrives.
                                final Message target = messages.get(position);
                                ids.add(target.getId());
                                // The request carries the stored access token and a list holding
                                // the single id. The callbacks report the outcome with toasts.
                                Application.getApiService().deleteMessage(Utility.getAccessToken(context), ids).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                        // On a non-successful HTTP response, both lists stay
                                        // unchanged and only an error toast is shown.
                                        if (response.isSuccessful()) {
                                            messages.remove(target);
                                            messagesArrayList.remove(target);
                                            Toast.makeText(context, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                                        // On a network failure the lists are also left untouched.
                                        Toast.makeText(context, R.string.connection_failure, Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }, context.getString(R.string.cancel), null);
                } else if (item.getItemId() == R.id.item_edit) {
                    // EditMessageActivity starts only after the user accepts the warning dialog.
                    // It receives the category id, message id and FROM_APPROVAL. NEW_TASK lets
                    // startActivity run when context is not an Activity.
                    Utility.showDialog(context, context.getString(R.string.warning), context.getString(R.string.edit_warning)
                            , context.getString(R.string.ok), (dialogInterface, i) -> context.startActivity(new Intent(context, EditMessageActivity.class).putExtra("message_type", messages.get(position).getCategoryId()).putExtra("message_id", messages.get(position).getId()).putExtra("from_page", Constants.FROM_APPROVAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)), context.getString(R.string.cancel), null);

                }
                // false reports the menu click as not consumed by this listener.
                return false;
            });

            popupMenu.show();
        });
        return convertView;
    }

    // Filters the list by title
    public void filter(String charText) {
        // Empty input is kept as is, and other input is lower-cased with the device locale so the
        // title match is case-insensitive.
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        messages.clear();
        if (charText.length() == 0) {
            messages.addAll(messagesArrayList);
        } else {
            for (Message o : messagesArrayList) {
                // Matches titles only, and a message with a null title never matches a non-empty
                // query.
                if (o.getTitle() != null && o.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    messages.add(o);
                }
            }
        }
        notifyDataSetChanged();
    }
}
