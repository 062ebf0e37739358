/*
 * Backs the inbox ListView with three lists: messages is what the rows show, messagesArrayList is
 * every page appended so far through add, and allMessagesList is a copy of the full fetched inbox
 * used for searching. add grows the first two, and filter rebuilds messages either from the loaded
 * pages or from title matches across the whole inbox. A successful delete removes the message from
 * all three. getView binds one message per row, converting its time from UTC to the device zone,
 * and wires the row's menu to a confirm dialog and a delete request. Each change ends in
 * notifyDataSetChanged so the list redraws.
 */
package com.mitanex.b12educator.activities.inbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.Application;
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

public class InboxAdapter extends BaseAdapter {
    Context context;
    /**
     * The rows are drawn from this list; the caller's list object is kept and changed in place by
     * add, filter and delete.
     */
    List<Message> messages;
    /**
     * Copy of the pages added so far, used to restore the list when the search is cleared.
     */
    ArrayList<Message> messagesArrayList;
    /**
     * Full copy of the messages given at construction; searching covers all of them, not only the
     * loaded pages.
     */
    private ArrayList<Message> allMessagesList;

    public InboxAdapter(Context context, List<Message> messages, List<Message> all) {
        this.context = context;
        this.messages = messages;
        this.messagesArrayList = new ArrayList<>();
        this.messagesArrayList.addAll(messages);
        allMessagesList = new ArrayList<>();
        allMessagesList.addAll(all);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position in the shown list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A layout is inflated only when no recycled row is supplied; recycled rows still hold
        // another message's values, so every field below is set on each bind.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.message_card_layout, null);
        }

        TextView date_Hint = view.findViewById(R.id.txt_dateHint);
        TextView messageDate = view.findViewById(R.id.txt_date);
        TextView lessonTitle = view.findViewById(R.id.txt_title);
        TextView lessonBody = view.findViewById(R.id.txt_body);
        ImageView ivAttachment = view.findViewById(R.id.iv_attachment);
        TextView sender_Hint = view.findViewById(R.id.txt_senderHint);
        TextView sender = view.findViewById(R.id.txt_senderName);
        TextView approvedBy_Hint = view.findViewById(R.id.txt_approvedHint);
        TextView to_Hint = view.findViewById(R.id.txt_recipientHint);
        ImageView unreadMessage = view.findViewById(R.id.iv_isRead);
        ImageView iv_menu = view.findViewById(R.id.iv_menu);
        LinearLayout layApproval = view.findViewById(R.id.lay_approval);

        // Visibility is reset on every bind because a reused row may carry settings from another
        // message; the approval and recipient hints are hidden in the inbox.
        iv_menu.setVisibility(View.VISIBLE);
        layApproval.setVisibility(View.GONE);
        approvedBy_Hint.setVisibility(View.GONE);
        to_Hint.setVisibility(View.GONE);
        // The unread marker shows only while the staff-read flag is false.
        if (!messages.get(position).getIsStaffRead()) unreadMessage.setVisibility(View.VISIBLE);
        else unreadMessage.setVisibility(View.GONE);

        if (messages.get(position).getLastModificationTime() != null) {
            date_Hint.setText(R.string.message_date);
            // The time is parsed as UTC with a millisecond pattern and printed in the device's
            // default zone as day/month/year with a 12-hour clock.
            messageDate.setText(
                    DateUtility.getFormattedDate(messages.get(position).getLastModificationTime(),
                            "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
        } else {
            // Cleared rather than left alone so a recycled row shows no stale date.
            date_Hint.setText("");
            messageDate.setText("");
        }
        if (messages.get(position).getCreatorUser() != null) {
            sender_Hint.setText(R.string.from);
            sender.setText(messages.get(position).getCreatorUser());
        } else {
            sender_Hint.setText("");
            sender.setText("");
        }
        if (messages.get(position).getTitle() != null) {
            lessonTitle.setText(messages.get(position).getTitle());
        } else lessonTitle.setText("");
        if (messages.get(position).getBodyText() != null) {
            lessonBody.setText(messages.get(position).getBodyText());
        } else lessonBody.setText("");

        // The attachment icon needs a non-null, non-empty attachment list.
        if (messages.get(position).getAttachments() != null && !messages.get(position).getAttachments().isEmpty())
            ivAttachment.setVisibility(View.VISIBLE);
        else ivAttachment.setVisibility(View.GONE);

        // The message is captured at bind time, so the delete acts on this message even if
        // positions shift before the menu is used.
        final Message deleted = messages.get(position);
        iv_menu.setOnClickListener(view1 -> {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupTheme);
            PopupMenu popup = new PopupMenu(wrapper, iv_menu);
            // The popup holds a single delete item built in code rather than from a menu resource.
            popup.getMenu().add(0, R.id.item_delete, 0, R.string.delete).setIcon(R.drawable.ic_delete_white);

            // Popup menus hide item icons unless MenuBuilder is told to show them.
            if (popup.getMenu() instanceof MenuBuilder)
                ((MenuBuilder) popup.getMenu()).setOptionalIconsVisible(true);
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.item_delete) {
                    // The request is sent only on "yes"; cancel passes no listener, so nothing
                    // changes.
                    Utility.showDialog(context, context.getString(R.string.warning),
                            context.getString(R.string.are_you_sure_delete),
                            context.getString(R.string.yes), (dialog, which) -> {
                                List<Integer> item_ids = new ArrayList<>();
                                // The delete call takes a list of ids, and here it holds exactly
                                // one.
                                item_ids.add(deleted.getId());
                                Application.getApiService()
                                        .deleteInboxMessage(Utility.getAccessToken(context), item_ids)
                                        .enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                if (response.isSuccessful()) {
                                                    // The message is the one this row showed when it was
                                                    // bound. On success it is removed from the shown,
                                                    // loaded and search lists before the list
                                                    // redraws.
                                                    messages.remove(deleted);
                                                    messagesArrayList.remove(deleted);
                                                    allMessagesList.remove(deleted);
                                                    Toast.makeText(context, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                                                    notifyDataSetChanged();
                                                } else
                                                    Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                // A network failure leaves all three lists
                                                // untouched, so the row stays.
                                                Toast.makeText(context, R.string.connection_failure, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }, context.getString(R.string.cancel), null);
                }
                return false;
            });

            popup.show();
        });
        return view;
    }

    public void filter(String charText) {
        // An empty query is kept as is; any other is lowercased in the device locale and matched
        // against lowercased titles, so "Math" finds a title such as "Weekly math quiz".
        charText = charText.equals("") ? charText : charText.toLowerCase(Locale.getDefault());
        messages.clear();
        // An empty query restores only the pages loaded so far, not the whole inbox.
        if (charText.length() == 0) {
            messages.addAll(messagesArrayList);
        } else {
            // A non-empty query searches the full inbox copy, so matches beyond the loaded pages
            // appear too; messages without a title never match.
            for (Message message : allMessagesList) {
                if (message.getTitle() != null
                        && message.getTitle().toLowerCase(Locale.getDefault()).contains(charText))
                    messages.add(message);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page to the shown list and to the loaded pages; allMessagesList is left alone
     * because it already holds these messages from construction.
     */
    public void add(List<Message> items) {
        messages.addAll(items);
        messagesArrayList.addAll(items);
        notifyDataSetChanged();
    }
}
