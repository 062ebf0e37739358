/*
 * Holds one discussion comment as Gson maps it from JSON: ids, author, body, creation time as
 * text, flags and attachments. Two of the Boolean fields have two accessor pairs each, one named
 * without the "is" prefix and one with it. Both pairs read and write the same field, so a value
 * set through either is seen through the other. No method derives or checks anything.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserComment {

    @SerializedName("discussionCommentId")
    @Expose
    private Integer discussionCommentId;
    @SerializedName("commentAuthorId")
    @Expose
    private Integer commentAuthorId;
    @SerializedName("commentAuthorName")
    @Expose
    private String commentAuthorName;
    /**
     * Raw text from the response and not parsed here, so ordering comments by time needs parsing
     * by the caller.
     */
    @SerializedName("creationTime")
    @Expose
    private String creationTime;
    @SerializedName("commentBody")
    @Expose
    private String commentBody;
    @SerializedName("isMessageRecipientComment")
    @Expose
    private Boolean isMessageRecipientComment;
    @SerializedName("isRead")
    @Expose
    private Boolean isRead;
    /**
     * Only reachable through getUserDeleted and setUserDeleted; unlike isRead and
     * isMessageRecipientComment, it has no second accessor pair.
     */
    @SerializedName("isUserDeleted")
    @Expose
    private Boolean isUserDeleted;

    @SerializedName("canDeleteComment")
    @Expose
    private Boolean canDeleteComment;
    @SerializedName("messageId")
    @Expose
    private Integer messageId;
    @SerializedName("discussionAuthorId")
    @Expose
    private Integer discussionAuthorId;
    /**
     * Null, not empty, when the key is missing. The getter hands back this same list, so callers
     * must null-check it, and any change they make affects the comment.
     */
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = null;

    /**
     * Like every Boolean here, this flag is null when the JSON omits it. Unboxing it then throws
     * NullPointerException, so compare with Boolean.TRUE instead.
     */
    public Boolean getUserDeleted() {
        return isUserDeleted;
    }

    public void setUserDeleted(Boolean userDeleted) {
        isUserDeleted = userDeleted;
    }

    /**
     * Same field as getIsMessageRecipientComment further down; the two names exist side by side
     * and always stay in step.
     */
    public Boolean getMessageRecipientComment() {
        return isMessageRecipientComment;
    }

    public void setMessageRecipientComment(Boolean messageRecipientComment) {
        isMessageRecipientComment = messageRecipientComment;
    }

    /**
     * Same field as getIsRead and setIsRead further down, so marking a comment read through either
     * pair changes what both return.
     */
    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public Boolean getCanDeleteComment() {
        return canDeleteComment;
    }

    public void setCanDeleteComment(Boolean canDeleteComment) {
        this.canDeleteComment = canDeleteComment;
    }

    public Integer getDiscussionAuthorId() {
        return discussionAuthorId;
    }

    public void setDiscussionAuthorId(Integer discussionAuthorId) {
        this.discussionAuthorId = discussionAuthorId;
    }

    public Integer getDiscussionCommentId() {
        return discussionCommentId;
    }

    public void setDiscussionCommentId(Integer discussionCommentId) {
        this.discussionCommentId = discussionCommentId;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public Integer getCommentAuthorId() {
        return commentAuthorId;
    }

    public void setCommentAuthorId(Integer commentAuthorId) {
        this.commentAuthorId = commentAuthorId;
    }

    public String getCommentAuthorName() {
        return commentAuthorName;
    }

    public void setCommentAuthorName(String commentAuthorName) {
        this.commentAuthorName = commentAuthorName;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getCommentBody() {
        return commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }

    /**
     * Alias of getMessageRecipientComment above; both read isMessageRecipientComment.
     */
    public Boolean getIsMessageRecipientComment() {
        return isMessageRecipientComment;
    }

    public void setIsMessageRecipientComment(Boolean isMessageRecipientComment) {
        this.isMessageRecipientComment = isMessageRecipientComment;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
