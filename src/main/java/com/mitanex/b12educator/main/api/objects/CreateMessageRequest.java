/*
 * Request body for creating a message: category, subject, urgency and wait time, title and body in
 * HTML, plain and SMS form, schedule and event times, recipient id lists, attachments, reminders
 * and two dispatch flags. No constructor is declared, so callers start from the implicit
 * no-argument one and set only what they need. Under default Gson settings, fields left null are
 * dropped from the output, so unset options never appear in the JSON.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateMessageRequest {

    @SerializedName("categoryType")
    @Expose
    private Integer categoryType;
    /**
     * This field is reached through two accessor pairs, getUrgent/setUrgent and
     * getIsUrgent/setIsUrgent, and both read and write this same field.
     */
    @SerializedName("isUrgent")
    @Expose
    private Boolean isUrgent;
    /**
     * Count of minutes with no range check here; left null, the key is omitted.
     */
    @SerializedName("minutesToWait")
    @Expose
    private Integer minutesToWait;
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;
    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The HTML, plain-text and SMS bodies are independent fields. Setting one does not fill the
     * others, so each wanted form must be set separately.
     */
    @SerializedName("bodyHTML")
    @Expose
    private String bodyHTML;
    @SerializedName("bodyText")
    @Expose
    private String bodyText;
    @SerializedName("smsText")
    @Expose
    private String smsText;
    /**
     * Every date-time field in this class is a plain string written as given, with no parsing or
     * format check.
     */
    @SerializedName("scheduledPushDateTime")
    @Expose
    private String scheduledPushDateTime;
    @SerializedName("alertRecipientsDateTime")
    @Expose
    private String alertRecipientsDateTime;
    /**
     * Both recipient lists hold integer ids. A null list is left out of the output, while an empty
     * list is written as an empty JSON array, so the two cases differ in the JSON.
     */
    @SerializedName("groupsRecipients")
    @Expose
    private List<Integer> groupsRecipients = null;
    @SerializedName("groupUsersRecipients")
    @Expose
    private List<Integer> groupUsersRecipients = null;
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = null;
    @SerializedName("startEventDateTime")
    @Expose
    private String startEventDateTime;
    /**
     * This key spells "Datetime" with a lower-case t, unlike "startEventDateTime"; Gson matches
     * keys exactly, so changing either string changes the key written.
     */
    @SerializedName("endEventDatetime")
    @Expose
    private String endEventDatetime;
    @SerializedName("reminders")
    @Expose
    private List<Reminder> reminders = null;

    /**
     * Both dispatch flags stay null until set and are then omitted under default Gson settings.
     */
    @SerializedName("dispatchToGuardiansOnBehalfOfStudents")
    @Expose
    private Boolean dispatchToGuardiansOnBehalfOfStudents;

    @SerializedName("dispatchToRecipients")
    @Expose
    private Boolean dispatchToRecipients;

    /**
     * Reads the same field as getIsUrgent and may return null.
     */
    public Boolean getUrgent() {
        return isUrgent;
    }

    public void setUrgent(Boolean urgent) {
        isUrgent = urgent;
    }


    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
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

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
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

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getAlertRecipientsDateTime() {
        return alertRecipientsDateTime;
    }

    public void setAlertRecipientsDateTime(String alertRecipientsDateTime) {
        this.alertRecipientsDateTime = alertRecipientsDateTime;
    }

    public String getScheduledPushDateTime() {
        return scheduledPushDateTime;
    }

    public void setScheduledPushDateTime(String scheduledPushDateTime) {
        this.scheduledPushDateTime = scheduledPushDateTime;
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

    public List<Reminder> getReminders() {
        return reminders;
    }

    public void setReminders(List<Reminder> reminders) {
        this.reminders = reminders;
    }

    public List<Integer> getGroupsRecipients() {
        return groupsRecipients;
    }

    public void setGroupsRecipients(List<Integer> groupsRecipients) {
        this.groupsRecipients = groupsRecipients;
    }

    public List<Integer> getGroupUsersRecipients() {
        return groupUsersRecipients;
    }

    public void setGroupUsersRecipients(List<Integer> groupUsersRecipients) {
        this.groupUsersRecipients = groupUsersRecipients;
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
