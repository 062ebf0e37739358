/*
 * Shows a comment thread, with one of two layouts for each comment depending on whether a message
 * recipient wrote it. Each row shows the author, time, body and a row of attachment thumbnails
 * that open a preview screen. If a comment can be deleted, a long press asks for confirmation and
 * then calls deleteComment. After a successful API response, deleteComment shows the row as
 * deleted and sets the comment's flag, so later binds show the deleted state. A failed call or an
 * unsuccessful response shows a toast.
 */
package com.mitanex.b12educator.activities.discussions.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.review.message.AttachmentPreviewActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.Attachment;
import com.mitanex.b12educator.main.api.objects.UserComment;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserMessageDiscussionAdapter extends BaseAdapter {
    private Context context;
    private List<UserComment> commentList;

    public UserMessageDiscussionAdapter(Context context, List<UserComment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public UserComment getItem(int i) {
        return commentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the passed-in view is never reused. Because of
        // this, lay_attachment starts empty and the thumbnails added below do not pile up.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        UserComment comment = commentList.get(i);
        // A comment written by a message recipient uses the "not mine" layout; any other comment
        // uses the "mine" layout.
        if(commentList.get(i).getIsMessageRecipientComment()){
            view = layoutInflater.inflate(R.layout.comment_not_mine_layout, null);
        }else {
            view = layoutInflater.inflate(R.layout.comment_mine_layout, null);
        }
        TextView txt_name = view.findViewById(R.id.txt_name);
        TextView txt_message = view.findViewById(R.id.txt_message);
        TextView txt_time = view.findViewById(R.id.txt_time);
        HorizontalScrollView attachmentsLayout = view.findViewById(R.id.attachment);
        LinearLayout lay_attachment = view.findViewById(R.id.lay_attachment);

        // A null author, time or body leaves the layout's own text in that view.
        if(comment.getCommentAuthorName() != null)
            txt_name.setText(comment.getCommentAuthorName());

        // The creation time is parsed as UTC and shown in the device time zone with a 12-hour
        // clock.
        if(comment.getCreationTime() != null){
            txt_time.setText(
                    DateUtility.getFormattedDate(comment.getCreationTime()
                            ,"yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ,"dd/MM/yyyy hh:mm aa"
                            ,"UTC"
                            , TimeZone.getDefault().getID()));
        }

        if(comment.getCommentBody() != null)
            txt_message.setText(comment.getCommentBody());
        if(comment.getAttachments() != null && !comment.getAttachments().isEmpty()) {

            attachmentsLayout.setVisibility(View.VISIBLE);
            // Each attachment gets its own thumbnail and click handler, and the handler keeps that
            // attachment for the preview.
            for (Attachment attachment : comment.getAttachments()) {

                View messageAttachment = layoutInflater.inflate(R.layout.attachment_comment_item, null);

                Utility.setAttachmentImage(attachment, null, messageAttachment.findViewById(R.id.img));
                messageAttachment.setOnClickListener(view1 -> {

                    // When the connection check fails, the tap does nothing.
                    if (Utility.checkInternetConnection(context)) {
                        Intent attachmentPreview = new Intent(context, AttachmentPreviewActivity.class);
                        Gson gson = new Gson();

                        attachmentPreview.putExtra("selected_attachment", gson.toJson(attachment));
                        // With more than one attachment, the whole list is also sent as
                        // other_attachments with selected_attachment_index set to the tapped
                        // attachment's position. A single attachment is sent alone.
                        if (comment.getAttachments().size() > 1) {
                            ArrayList<Attachment> otherAttachments = new ArrayList<>(comment.getAttachments());
                            attachmentPreview.putExtra("other_attachments", gson.toJson(otherAttachments));
                            attachmentPreview.putExtra("selected_attachment_index", comment.getAttachments().indexOf(attachment));
                        }
                        context.startActivity(attachmentPreview);
                    }
                });
                lay_attachment.addView(messageAttachment);
            }
        }else {
            attachmentsLayout.setVisibility(View.GONE);
        }

        // The long-press handler is registered only when the delete flag is true; a null or false
        // flag leaves long press unhandled.
        if(comment.getCanDeleteComment() != null && comment.getCanDeleteComment()){
            view.setOnLongClickListener(view1 -> {
               // Confirming calls deleteComment with this row's own message and attachment views,
               // so the row is updated in place. Cancel has no action.
               Utility.showDialog(context
                       ,context.getResources().getString(R.string.warning)
                        ,context.getResources().getString(R.string.delete_comment)
                        ,context.getResources().getString(R.string.yes)
                        , (dialogInterface,  which) -> deleteComment(comment, txt_message, attachmentsLayout)
                        , context.getResources().getString(R.string.cancel)
                        , null);
               return false;
            });
        }

        // This check runs after the body is set, so a deleted comment always shows the deleted
        // text struck through, and its attachments are hidden.
        if(comment.getUserDeleted() != null && comment.getUserDeleted()){
            txt_message.setText(R.string.this_comment_was_deleted);
            txt_message.setPaintFlags(txt_message.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            attachmentsLayout.removeAllViews();
            attachmentsLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sends the delete request asynchronously with the access token, comment id and message id.
     * The result only changes the views passed in from the row that was long-pressed.
     */
    private void deleteComment(UserComment comment, TextView txt_message,  HorizontalScrollView attachmentsLayout) {

        Application.getApiService().deleteComment(Utility.getAccessToken(context), comment.getDiscussionCommentId(), comment.getMessageId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    // The row is updated directly, without notifyDataSetChanged.
                    txt_message.setText(R.string.this_comment_was_deleted);
                    txt_message.setPaintFlags(txt_message.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    attachmentsLayout.removeAllViews();
                    attachmentsLayout.setVisibility(View.GONE);
                    // Setting the flag makes the check in getView show this comment as deleted on
                    // every later bind.
                    comment.setUserDeleted(true);
                }else{
                    // On a response that is not successful, the row and the comment's flag stay as
                    // they were.
                    Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
