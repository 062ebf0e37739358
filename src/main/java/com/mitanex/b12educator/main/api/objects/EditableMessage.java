/*
 * Carries one message through load, edit and save: Gson fills the fields from the server, the
 * setters overwrite what the editor changes, and the same instance is serialized back. Fields with
 * getters only, such as the category fields, the names, creator, approver, status, rejections and
 * the push, alert and approval times, go back with whatever value was loaded. saveWithApproval is
 * the reverse case, with a setter and no getter.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A message as loaded for review or editing; after the edits it is sent back whole as the
 * edit request body, with saveWithApproval telling the server whether to approve it too.
 */
public class EditableMessage {
    /**
     * Has no setter, so the id loaded from the server is sent back unchanged.
     */
    @SerializedName("messageId")
    @Expose
    private Integer messageId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * bodyHTML and bodyText are set independently and nothing here keeps them in step. An edit
     * that changes one has to set the other too, or the two disagree in the sent body.
     */
    @SerializedName("bodyHTML")
    @Expose
    private String bodyHTML;
    @SerializedName("bodyText")
    @Expose
    private String bodyText;
    @SerializedName("categoryType")
    @Expose
    private Integer categoryType;
    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("categoryNameAr")
    @Expose
    private String categoryNameAr;
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;
    @SerializedName("subjectName")
    @Expose
    private String subjectName;
    @SerializedName("subjectNameAr")
    @Expose
    private String subjectNameAr;
    /**
     * A boxed Boolean that is null when the key is missing. getIsUrgent then returns null, and
     * unboxing it directly throws NullPointerException.
     */
    @SerializedName("isUrgent")
    @Expose
    private Boolean isUrgent;
    /**
     * No range check here: null, zero or negative values are stored and sent as given.
     */
    @SerializedName("minutesToWait")
    @Expose
    private Integer minutesToWait;
    @SerializedName("smsText")
    @Expose
    private String smsText;
    /**
     * The event, push, alert and approval times are plain Strings that are never parsed here, and
     * the setters accept any text. Gson matches keys exactly, so the lower-case t in the key
     * endEventDatetime has to stay as it is.
     */
    @SerializedName("startEventDateTime")
    @Expose
    private String startEventDateTime;
    @SerializedName("endEventDatetime")
    @Expose
    private String endEventDatetime;
    @SerializedName("scheduledPushDateTime")
    @Expose
    private String scheduledPushDateTime;
    @SerializedName("alertRecipientsDateTime")
    @Expose
    private String alertRecipientsDateTime;
    @SerializedName("approvalDateTime")
    @Expose
    private String approvalDateTime;
    /**
     * The list setters store the caller's list and the getters return that same list. Adding to a
     * returned list therefore changes what this object sends.
     */
    @SerializedName("reminders")
    @Expose
    private List<Reminder> reminders = null;
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = null;
    /**
     * Has no setter, so the loaded list is sent back as it came.
     */
    @SerializedName("rejections")
    @Expose
    private List<Rejection> rejections = null;
    /**
     * Groups and users go in separate lists of the same type. An entry built with
     * SelectedRecipients(Integer id) carries only an id, with name left null.
     */
    @SerializedName("selectedGroupsRecipients")
    @Expose
    private List<SelectedRecipients> selectedGroupsRecipients = null;
    @SerializedName("selectedUsersRecipients")
    @Expose
    private List<SelectedRecipients> selectedUsersRecipients = null;
    @SerializedName("dispatchToGuardiansOnBehalfOfStudents")
    @Expose
    private Boolean dispatchToGuardiansOnBehalfOfStudents;
    @SerializedName("dispatchToRecipients")
    @Expose
    private Boolean dispatchToRecipients;
    @SerializedName("creatorUser")
    @Expose
    private String creatorUser;
    @SerializedName("approverUser")
    @Expose
    private String approverUser;
    /**
     * A numeric code whose values are not defined here; it has no setter.
     */
    @SerializedName("messageStatus")
    @Expose
    private Integer messageStatus;
    /**
     * If never set, this stays null after a load that lacked the key, and Gson's default settings
     * then leave it out of the body.
     */
    @SerializedName("saveWithApproval")
    @Expose
    private Boolean saveWithApproval;

    public Integer getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBodyHTML() {
        return bodyHTML;
    }

    public void setBodyHTML(String bodyHTML) {
        this.bodyHTML = bodyHTML;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameAr() {
        return categoryNameAr;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    /**
     * Only the id changes. subjectName and subjectNameAr have no setters and keep the loaded
     * names, so after a new id they no longer match it.
     */
    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectNameAr() {
        return subjectNameAr;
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

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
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

    public String getAlertRecipientsDateTime() {
        return alertRecipientsDateTime;
    }

    public String getApprovalDateTime() {
        return approvalDateTime;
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

    public List<SelectedRecipients> getSelectedGroupsRecipients() {
        return selectedGroupsRecipients;
    }

    public void setSelectedGroupsRecipients(List<SelectedRecipients> selectedGroupsRecipients) {
        this.selectedGroupsRecipients = selectedGroupsRecipients;
    }

    public List<SelectedRecipients> getSelectedUsersRecipients() {
        return selectedUsersRecipients;
    }

    public void setSelectedUsersRecipients(List<SelectedRecipients> selectedUsersRecipients) {
        this.selectedUsersRecipients = selectedUsersRecipients;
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

    public String getCreatorUser() {
        return creatorUser;
    }

    public String getApproverUser() {
        return approverUser;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

    public void setSaveWithApproval(Boolean saveWithApproval) {
        this.saveWithApproval = saveWithApproval;
    }
}
