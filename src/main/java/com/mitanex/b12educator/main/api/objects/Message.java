/*
 * Models one message record as Gson reads it from JSON: its text and HTML bodies, category and
 * subject labels in English and Arabic, timing values, recipients, approval data, attachments and
 * per-staff read state. Every date and time field is kept as the raw String from the JSON, so any
 * parsing or time-zone handling happens outside this class. Nested lists of Reminder, Attachment
 * and Rejection objects, and the plain String lists, stay null when their keys are absent. Three
 * flags are each reachable through two getter and setter pairs that share one field, so both names
 * always see the same value.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Unparsed JSON text. A String comparison orders by characters, which matches time order only
     * if every value shares one fixed format.
     */
    @SerializedName("creationTime")
    @Expose
    private String creationTime;
    @SerializedName("approvalDateTime")
    @Expose
    private String approvalDateTime;
    /**
     * The plain-text and HTML bodies are held as two independent strings; neither is derived from
     * the other here.
     */
    @SerializedName("bodyText")
    @Expose
    private String bodyText;
    @SerializedName("bodyHtml")
    @Expose
    private String bodyHtml;
    /**
     * Serialized as "isUrgent". Both getUrgent/setUrgent and getIsUrgent/setIsUrgent read and
     * write this same field.
     */
    @SerializedName("isUrgent")
    @Expose
    private Boolean isUrgent;
    /**
     * Integer wrapper that is null when the key is missing; unboxing it to int for arithmetic
     * would then throw NullPointerException.
     */
    @SerializedName("minutesToWait")
    @Expose
    private Integer minutesToWait;
    @SerializedName("alertRecipientsDateTime")
    @Expose
    private String alertRecipientsDateTime;
    /**
     * Raw numeric category code, kept alongside categoryId. No mapping to names happens here; the
     * names arrive separately in categoryNameEn and categoryNameAr.
     */
    @SerializedName("categoryType")
    @Expose
    private Integer categoryType;
    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;
    /**
     * The English and Arabic labels are separate fields; choosing one for display is left to the
     * caller.
     */
    @SerializedName("categoryNameEn")
    @Expose
    private String categoryNameEn;
    @SerializedName("categoryNameAr")
    @Expose
    private String categoryNameAr;
    /**
     * Subject id with its English and Arabic names, each null when its key is absent from the
     * JSON.
     */
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;
    @SerializedName("subjectNameEn")
    @Expose
    private String subjectNameEn;
    @SerializedName("subjectNameAr")
    @Expose
    private String subjectNameAr;
    /**
     * Start and end are separate unparsed strings; nothing checks that the end comes after the
     * start.
     */
    @SerializedName("startEventDateTime")
    @Expose
    private String startEventDateTime;
    /**
     * The JSON key uses a lowercase "time" in "endEventDatetime", unlike "startEventDateTime".
     * Gson matches keys case-sensitively, so the annotation must keep this exact spelling.
     */
    @SerializedName("endEventDatetime")
    @Expose
    private String endEventDatetime;
    @SerializedName("scheduledPushDateTime")
    @Expose
    private String scheduledPushDateTime;
    /**
     * Each list below stays null rather than empty when its key is absent. The initializer runs in
     * the no-arg constructor that Gson uses, and nothing replaces it afterwards.
     */
    @SerializedName("reminders")
    @Expose
    private List<Reminder> reminders = null;
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = null;
    @SerializedName("rejections")
    @Expose
    private List<Rejection> rejections = null;
    /**
     * Recipients as plain strings from the JSON; this class does not resolve them to group or user
     * objects.
     */
    @SerializedName("selectedGroupsRecipients")
    @Expose
    private List<String> selectedGroupsRecipients = null;
    @SerializedName("selectedUsersRecipients")
    @Expose
    private List<String> selectedUsersRecipients = null;
    @SerializedName("creatorUser")
    @Expose
    private String creatorUser;
    /**
     * Numeric id of the creator, while creatorUser holds the String form. The two are set
     * independently, and nothing here keeps them consistent.
     */
    @SerializedName("creatorUserId")
    @Expose
    private Integer creatorUserId;
    @SerializedName("approverUser")
    @Expose
    private String approverUser;
    /**
     * Status code kept as the raw Integer; there is no enum or constant mapping for it in this
     * class.
     */
    @SerializedName("messageStatus")
    @Expose
    private Integer messageStatus;
    /**
     * Approvers as a list of strings, separate from the single approverUser string; both are
     * filled independently from the JSON.
     */
    @SerializedName("approvers")
    @Expose
    private List<String> approvers = null;
    @SerializedName("lastModificationTime")
    @Expose
    private String lastModificationTime;
    /**
     * Boolean wrapper that is null when absent. Both getStaffRead/setStaffRead and
     * getIsStaffRead/setIsStaffRead access this field, so a write through either pair shows
     * through the other.
     */
    @SerializedName("isStaffRead")
    @Expose
    private Boolean isStaffRead;
    /**
     * Like isStaffRead, this field is reachable through getStarredMessage/setStarredMessage and
     * through getIsStarredMessage/setIsStarredMessage.
     */
    @SerializedName("isStarredMessage")
    @Expose
    private Boolean isStarredMessage;
    /**
     * Two separate dispatch flags; nothing in this class relates them or checks that they are set
     * together.
     */
    @SerializedName("dispatchToGuardiansOnBehalfOfStudents")
    @Expose
    private Boolean dispatchToGuardiansOnBehalfOfStudents;
    @SerializedName("dispatchToRecipients")
    @Expose
    private Boolean dispatchToRecipients;
    @SerializedName("lastCommentTime")
    @Expose
    private String lastCommentTime;
    /**
     * Count taken from the JSON, not computed from lastCommentTime or any list here; null when the
     * key is missing.
     */
    @SerializedName("numberOfUnreadComments")
    @Expose
    private Integer numberOfUnreadComments;
    /**
     * Separate plain text for SMS, independent of bodyText and bodyHtml; setting one does not
     * update the others.
     */
    @SerializedName("smsText")
    @Expose
    private String smsText;


    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    /**
     * Returns the stored wrapper, so a missing key yields null, and a test written as if
     * (getUrgent()) would then throw NullPointerException.
     */
    public Boolean getUrgent() {
        return isUrgent;
    }

    public void setUrgent(Boolean urgent) {
        isUrgent = urgent;
    }

    public Boolean getStaffRead() {
        return isStaffRead;
    }

    public void setStaffRead(Boolean staffRead) {
        isStaffRead = staffRead;
    }

    public Boolean getStarredMessage() {
        return isStarredMessage;
    }

    public void setStarredMessage(Boolean starredMessage) {
        isStarredMessage = starredMessage;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(String lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public Integer getNumberOfUnreadComments() {
        return numberOfUnreadComments;
    }

    public void setNumberOfUnreadComments(Integer numberOfUnreadComments) {
        this.numberOfUnreadComments = numberOfUnreadComments;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getApprovalDateTime() {
        return approvalDateTime;
    }

    public void setApprovalDateTime(String approvalDateTime) {
        this.approvalDateTime = approvalDateTime;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public Boolean getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(Boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    public Integer getMinutesToWait() {
        return minutesToWait;
    }

    public void setMinutesToWait(Integer minutesToWait) {
        this.minutesToWait = minutesToWait;
    }

    public String getAlertRecipientsDateTime() {
        return alertRecipientsDateTime;
    }

    public void setAlertRecipientsDateTime(String alertRecipientsDateTime) {
        this.alertRecipientsDateTime = alertRecipientsDateTime;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    public void setCategoryNameEn(String categoryNameEn) {
        this.categoryNameEn = categoryNameEn;
    }

    public String getCategoryNameAr() {
        return categoryNameAr;
    }

    public void setCategoryNameAr(String categoryNameAr) {
        this.categoryNameAr = categoryNameAr;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectNameEn() {
        return subjectNameEn;
    }

    public void setSubjectNameEn(String subjectNameEn) {
        this.subjectNameEn = subjectNameEn;
    }

    public String getSubjectNameAr() {
        return subjectNameAr;
    }

    public void setSubjectNameAr(String subjectNameAr) {
        this.subjectNameAr = subjectNameAr;
    }

    public String getStartEventDateTime() {
        return startEventDateTime;
    }

    public void setStartEventDateTime(String startEventDateTime) {
        this.startEventDateTime = startEventDateTime;
    }

    public String getEndEventDatetime() {
        return endEventDatetime;
    }

    public void setEndEventDatetime(String endEventDatetime) {
        this.endEventDatetime = endEventDatetime;
    }

    public String getScheduledPushDateTime() {
        return scheduledPushDateTime;
    }

    public void setScheduledPushDateTime(String scheduledPushDateTime) {
        this.scheduledPushDateTime = scheduledPushDateTime;
    }

    public List<Reminder> getReminders() {
        return reminders;
    }

    public void setReminders(List<Reminder> reminders) {
        this.reminders = reminders;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public List<Rejection> getRejections() {
        return rejections;
    }

    public void setRejections(List<Rejection> rejections) {
        this.rejections = rejections;
    }

    public List<String> getSelectedGroupsRecipients() {
        return selectedGroupsRecipients;
    }

    public void setSelectedGroupsRecipients(List<String> selectedGroupsRecipients) {
        this.selectedGroupsRecipients = selectedGroupsRecipients;
    }

    public List<String> getSelectedUsersRecipients() {
        return selectedUsersRecipients;
    }

    public void setSelectedUsersRecipients(List<String> selectedUsersRecipients) {
        this.selectedUsersRecipients = selectedUsersRecipients;
    }

    public String getCreatorUser() {
        return creatorUser;
    }

    public void setCreatorUser(String creatorUser) {
        this.creatorUser = creatorUser;
    }

    public Integer getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(Integer creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public String getApproverUser() {
        return approverUser;
    }

    public void setApproverUser(String approverUser) {
        this.approverUser = approverUser;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Integer messageStatus) {
        this.messageStatus = messageStatus;
    }

    public List<String> getApprovers() {
        return approvers;
    }

    public void setApprovers(List<String> approvers) {
        this.approvers = approvers;
    }

    public String getLastModificationTime() {
        return lastModificationTime;
    }

    public void setLastModificationTime(String lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public Boolean getIsStaffRead() {
        return isStaffRead;
    }

    public void setIsStaffRead(Boolean isStaffRead) {
        this.isStaffRead = isStaffRead;
    }

    public Boolean getIsStarredMessage() {
        return isStarredMessage;
    }

    public void setIsStarredMessage(Boolean isStarredMessage) {
        this.isStarredMessage = isStarredMessage;
    }

    public Boolean getDispatchToGuardiansOnBehalfOfStudents() {
        return dispatchToGuardiansOnBehalfOfStudents;
    }

    public void setDispatchToGuardiansOnBehalfOfStudents(Boolean dispatchToGuardiansOnBehalfOfStudents) {
        this.dispatchToGuardiansOnBehalfOfStudents = dispatchToGuardiansOnBehalfOfStudents;
    }

    public Boolean getDispatchToRecipients() {
        return dispatchToRecipients;
    }

    public void setDispatchToRecipients(Boolean dispatchToRecipients) {
        this.dispatchToRecipients = dispatchToRecipients;
    }

}
