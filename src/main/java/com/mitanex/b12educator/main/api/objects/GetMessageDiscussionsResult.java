/*
 * Summary of one discussion on a message as Gson reads it: author id and name, start and
 * last-comment times, comment and unread counts, message and creator ids, two flags, the author's
 * children and the allowed participants. Every field is boxed or a list and starts null, so any
 * key missing from the payload shows up as null through its getter. Some fields are declared after
 * the first methods, and Java and Gson treat them the same wherever they sit in the class.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMessageDiscussionsResult {
    @SerializedName("discussionAuthorId")
    @Expose
    private Integer discussionAuthorId;
    @SerializedName("discussionAuthorName")
    @Expose
    private String discussionAuthorName;
    @SerializedName("discussionStartTime")
    @Expose
    private String discussionStartTime;
    @SerializedName("lastCommentTime")
    @Expose
    private String lastCommentTime;
    /**
     * Counts arrive as Integer and are null when the key is absent; unboxing such a null into an
     * int, for example in arithmetic, throws NullPointerException.
     */
    @SerializedName("numberOfComments")
    @Expose
    private Integer numberOfComments;
    @SerializedName("numberOfUnreadComments")
    @Expose
    private Integer numberOfUnreadComments;
    @SerializedName("messageCreatorUserId")
    @Expose
    private Integer messageCreatorUserId;
    @SerializedName("messageId")
    @Expose
    private Integer messageId;
    /**
     * This field is read by getCreatorUserDiscussionParticipant and
     * getIsCreatorUserDiscussionParticipant and written by two setters; all four touch this one
     * field.
     */
    @SerializedName("isCreatorUserDiscussionParticipant")
    @Expose
    private Boolean isCreatorUserDiscussionParticipant;
    /**
     * Has a getter but no setter, so only deserialisation or reflection sets it.
     */
    @SerializedName("isDiscussionHandled")
    @Expose
    private Boolean isDiscussionHandled;

    /**
     * Returns the boxed flag, which must be checked for null before use in a condition.
     */
    public Boolean getDiscussionHandled() {
        return isDiscussionHandled;
    }

    public Boolean getCreatorUserDiscussionParticipant() {
        return isCreatorUserDiscussionParticipant;
    }

    /**
     * Both lists are returned as held, not copied, so a caller's changes alter this object; each
     * is null when its key is missing.
     */
    @SerializedName("discussionAuthorChildren")
    @Expose
    private List<DiscussionAuthorChild> discussionAuthorChildren = null;
    @SerializedName("allowedParticipants")
    @Expose
    private List<AllowedParticipant> allowedParticipants = null;

    public void setCreatorUserDiscussionParticipant(Boolean creatorUserDiscussionParticipant) {
        isCreatorUserDiscussionParticipant = creatorUserDiscussionParticipant;
    }

    public Integer getMessageCreatorUserId() {
        return messageCreatorUserId;
    }

    public void setMessageCreatorUserId(Integer messageCreatorUserId) {
        this.messageCreatorUserId = messageCreatorUserId;
    }

    public Integer getNumberOfUnreadComments() {
        return numberOfUnreadComments;
    }

    public void setNumberOfUnreadComments(Integer numberOfUnreadComments) {
        this.numberOfUnreadComments = numberOfUnreadComments;
    }

    public Integer getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(Integer numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public String getDiscussionAuthorName() {
        return discussionAuthorName;
    }

    public void setDiscussionAuthorName(String discussionAuthorName) {
        this.discussionAuthorName = discussionAuthorName;
    }

    public String getDiscussionStartTime() {
        return discussionStartTime;
    }

    public void setDiscussionStartTime(String discussionStartTime) {
        this.discussionStartTime = discussionStartTime;
    }

    public Integer getDiscussionAuthorId() {
        return discussionAuthorId;
    }

    public void setDiscussionAuthorId(Integer discussionAuthorId) {
        this.discussionAuthorId = discussionAuthorId;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(String lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public List<DiscussionAuthorChild> getDiscussionAuthorChildren() {
        return discussionAuthorChildren;
    }

    public void setDiscussionAuthorChildren(List<DiscussionAuthorChild> discussionAuthorChildren) {
        this.discussionAuthorChildren = discussionAuthorChildren;
    }

    public List<AllowedParticipant> getAllowedParticipants() {
        return allowedParticipants;
    }

    public void setAllowedParticipants(List<AllowedParticipant> allowedParticipants) {
        this.allowedParticipants = allowedParticipants;
    }

    public Boolean getIsCreatorUserDiscussionParticipant() {
        return isCreatorUserDiscussionParticipant;
    }

    public void setIsCreatorUserDiscussionParticipant(Boolean isCreatorUserDiscussionParticipant) {
        this.isCreatorUserDiscussionParticipant = isCreatorUserDiscussionParticipant;
    }
}
