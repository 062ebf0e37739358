/*
 * Carries the header of a class subject weekly plan together with its detail rows, as Gson maps
 * them from JSON keys that match the field names. The ids and the approval status are Integer
 * wrappers, so each is null when its key is missing. Unboxing such a null value to int throws
 * NullPointerException. The getters and setters only read and write the fields; nothing here
 * checks that the ids, names and records agree with each other.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitWeeklyPlanResult {

    /**
     * Key spelled "classWeeklyPlanId"; Gson matches keys exactly, so changing the annotation
     * changes which JSON value lands here.
     */
    @SerializedName("classWeeklyPlanId")
    @Expose
    private Integer classWeeklyPlanId;
    @SerializedName("subjectName")
    @Expose
    private String subjectName;
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;
    @SerializedName("className")
    @Expose
    private String className;
    @SerializedName("classId")
    @Expose
    private Integer classId;
    @SerializedName("creatorUserName")
    @Expose
    private String creatorUserName;
    @SerializedName("approverUserName")
    @Expose
    private String approverUserName;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * Numeric approval status, kept as the raw Integer the JSON sends; no mapping to named states
     * happens in this class.
     */
    @SerializedName("subjectWeeklyPlanApprovalStatus")
    @Expose
    private Integer subjectWeeklyPlanApprovalStatus;
    /**
     * Detail rows of the plan, null rather than empty when the key is absent; the setter stores
     * the caller's list reference as given.
     */
    @SerializedName("classSubjectWeeklyPlanRecords")
    @Expose
    private List<WeeklyPlanDetails> classSubjectWeeklyPlanRecords = null;

    public List<WeeklyPlanDetails> getClassSubjectWeeklyPlanRecords() {
        return classSubjectWeeklyPlanRecords;
    }

    public void setClassSubjectWeeklyPlanRecords(List<WeeklyPlanDetails> classSubjectWeeklyPlanRecords) {
        this.classSubjectWeeklyPlanRecords = classSubjectWeeklyPlanRecords;
    }

    public Integer getClassWeeklyPlanId() {
        return classWeeklyPlanId;
    }

    public void setClassWeeklyPlanId(Integer classWeeklyPlanId) {
        this.classWeeklyPlanId = classWeeklyPlanId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public void setCreatorUserName(String creatorUserName) {
        this.creatorUserName = creatorUserName;
    }

    public String getApproverUserName() {
        return approverUserName;
    }

    public void setApproverUserName(String approverUserName) {
        this.approverUserName = approverUserName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getSubjectWeeklyPlanApprovalStatus() {
        return subjectWeeklyPlanApprovalStatus;
    }

    public void setSubjectWeeklyPlanApprovalStatus(Integer subjectWeeklyPlanApprovalStatus) {
        this.subjectWeeklyPlanApprovalStatus = subjectWeeklyPlanApprovalStatus;
    }

}
