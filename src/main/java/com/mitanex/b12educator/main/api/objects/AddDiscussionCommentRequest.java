/*
 * Request body for posting a comment on a message discussion. A caller supplies the message id,
 * discussion author id and body text, can add attachments, and Gson writes each field under the
 * key in its annotation.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddDiscussionCommentRequest {
    @SerializedName("messageId")
    @Expose
    private Integer messageId;
    @SerializedName("discussionAuthorId")
    @Expose
    private Integer discussionAuthorId;
    @SerializedName("commentBody")
    @Expose
    private String commentBody;


    /**
     * Stays null until setAttachments is called, and under default Gson settings a null field is
     * left out of the JSON.
     */
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = null;

    public AddDiscussionCommentRequest() {
    }

    /**
     * Fills the three required values and leaves attachments null, so a comment with files also
     * needs setAttachments.
     */
    public AddDiscussionCommentRequest(Integer messageId, Integer discussionAuthorId, String commentBody) {

        this.messageId = messageId;
        this.discussionAuthorId = discussionAuthorId;
        this.commentBody = commentBody;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getDiscussionAuthorId() {
        return discussionAuthorId;
    }

    public void setDiscussionAuthorId(Integer discussionAuthorId) {
        this.discussionAuthorId = discussionAuthorId;
    }

    public String getCommentBody() {
        return commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
