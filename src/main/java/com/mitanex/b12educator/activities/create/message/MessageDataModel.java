/*
 * Holds each step's input as plain fields with getter and setter pairs; it does no checking or
 * conversion. Each setter stores the reference it is given, so a list set here is the caller's own
 * list, and later changes on either side show on both. Object fields start as null and messageType
 * starts as 0, so a step that reads a value before an earlier step has set it gets null or 0.
 */
package com.mitanex.b12educator.activities.create.message;

import com.mitanex.b12educator.activities.create.RecipientModel;
import com.mitanex.b12educator.main.api.objects.Individual;
import com.mitanex.b12educator.main.api.objects.Subject;
import com.mitanex.b12educator.main.api.objects.TreeChild;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the message stepper's steps have entered so far, handed between them through
 * MessageDataManager.
 */
public class MessageDataModel {

    private String title;
    private String body;
    private Subject subject;
    /**
     * A primitive, so it reads as 0 until set and never as null.
     */
    private int messageType;
    /**
     * Boxed, so null means not yet set. Unboxing it into a boolean while it is null throws
     * NullPointerException.
     */
    private Boolean urgent;
    /**
     * Boxed like urgent: null until set, and unboxing a null throws.
     */
    private Integer minutesToWait;
    private String smsBody;
    private String startTime;
    private String endTime;
    /**
     * Null until set, not an empty list; callers iterating it must check for null.
     */
    private List<String> remindersList;
    /**
     * Null until set; holds the File objects themselves, not copies.
     */
    private List<File> attachmentFiles;
    /**
     * Groups as id and display name pairs; recipientIndividualsList holds the same for
     * individuals.
     */
    private List<RecipientModel> recipientGroupsList;
    private List<RecipientModel> recipientIndividualsList;
    /**
     * Holds the API objects for groups, beside the RecipientModel pairs above; the individuals
     * pair works the same way. Each list is set on its own, and nothing here keeps a pair in step.
     */
    private ArrayList<TreeChild> userGroupsList;
    private ArrayList<Individual> userIndividualsList;
    /**
     * Boxed like urgent, so null is distinct from false.
     */
    private Boolean dispatchToGuardians;
    private Boolean dispatchToStudents;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public Integer getMinutesToWait() {
        return minutesToWait;
    }

    public void setMinutesToWait(Integer minutesToWait) {
        this.minutesToWait = minutesToWait;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<String> getRemindersList() {
        return remindersList;
    }

    public void setRemindersList(List<String> remindersList) {
        this.remindersList = remindersList;
    }

    public List<File> getAttachmentFiles() {
        return attachmentFiles;
    }

    public void setAttachmentFiles(List<File> attachmentFiles) {
        this.attachmentFiles = attachmentFiles;
    }

    public List<RecipientModel> getRecipientGroupsList() {
        return recipientGroupsList;
    }

    public void setRecipientGroupsList(List<RecipientModel> recipientGroupsList) {
        this.recipientGroupsList = recipientGroupsList;
    }

    public List<RecipientModel> getRecipientIndividualsList() {
        return recipientIndividualsList;
    }

    public void setRecipientIndividualsList(List<RecipientModel> recipientIndividualsList) {
        this.recipientIndividualsList = recipientIndividualsList;
    }

    public ArrayList<TreeChild> getUserGroupsList() {
        return userGroupsList;
    }

    public void setUserGroupsList(ArrayList<TreeChild> userGroupsList) {
        this.userGroupsList = userGroupsList;
    }

    public ArrayList<Individual> getUserIndividualsList() {
        return userIndividualsList;
    }

    public void setUserIndividualsList(ArrayList<Individual> userIndividualsList) {
        this.userIndividualsList = userIndividualsList;
    }

    public Boolean getDispatchToGuardians() {
        return dispatchToGuardians;
    }

    public void setDispatchToGuardians(Boolean dispatchToGuardians) {
        this.dispatchToGuardians = dispatchToGuardians;
    }

    public Boolean getDispatchToStudents() {
        return dispatchToStudents;
    }

    public void setDispatchToStudents(Boolean dispatchToStudents) {
        this.dispatchToStudents = dispatchToStudents;
    }
}
