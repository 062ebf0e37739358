/*
 * Holds the result payload of a messages query. Gson fills each list from its JSON key and leaves
 * it null when the key is absent, so callers must null-check before iterating.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMessagesResult {

    @SerializedName("classSubjectWeeklyPlans")
    @Expose
    private List<ClassSubjectWeeklyPlan> classSubjectWeeklyPlans = null;
    /**
     * Filled from the JSON key "messages", not "approvalMessages"; setMessages and
     * getApprovalMessages both reach this field.
     */
    @SerializedName("messages")
    @Expose
    private List<Message> approvalMessages = null;
    @SerializedName("items")
    @Expose
    private List<Message> items = null;

    /**
     * items has no setter, so only Gson reflection or code in this class can fill it; it is a
     * separate list from the one under "messages".
     */
    public List<Message> getItems() {
        return items;
    }

    @SerializedName("behavioralOffences")
    @Expose
    private List<BehavioralOffence> behavioralOffences = null;

    public List<ClassSubjectWeeklyPlan> getClassSubjectWeeklyPlans() {
        return classSubjectWeeklyPlans;
    }

    public void setClassSubjectWeeklyPlans(List<ClassSubjectWeeklyPlan> classSubjectWeeklyPlans) {
        this.classSubjectWeeklyPlans = classSubjectWeeklyPlans;
    }

    public List<Message> getApprovalMessages() {
        return approvalMessages;
    }

    public void setMessages(List<Message> approvalMessages) {
        this.approvalMessages = approvalMessages;
    }

    public List<BehavioralOffence> getBehavioralOffences() {
        return behavioralOffences;
    }

    public void setBehavioralOffences(List<BehavioralOffence> behavioralOffences) {
        this.behavioralOffences = behavioralOffences;
    }

}
