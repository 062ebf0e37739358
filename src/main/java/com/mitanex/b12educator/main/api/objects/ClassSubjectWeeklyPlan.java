/*
 * Models one weekly plan for a class and subject as exchanged through Gson: ids for the plan,
 * class and subject, display names, an approval status code, creator and approver names, and a
 * list of detail entries. Getters and setters pass references through, and no field is checked or
 * derived from another.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassSubjectWeeklyPlan {
    @SerializedName("classWeeklyPlanId")
    @Expose
    private Integer classWeeklyPlanId;
    @SerializedName("classId")
    @Expose
    private Integer classId;
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;

    @SerializedName("subjectName")
    @Expose
    private String subjectName;
    /**
     * Numeric week range, held apart from the string week range below; the two come from different
     * JSON keys and nothing here keeps them consistent.
     */
    @SerializedName("weekRange")
    @Expose
    private Integer weekRange;

    @SerializedName("className")
    @Expose
    private String className;
    /**
     * Integer status code passed through unchanged; it is null when the key is missing, so compare
     * with equals or check for null before unboxing.
     */
    @SerializedName("subjectWeeklyPlanApprovalStatus")
    @Expose
    private Integer subjectWeeklyPlanApprovalStatus;

    @SerializedName("classSubjectWeeklyPlanName")
    @Expose
    private String classSubjectWeeklyPlanName;

    /**
     * Text form of the week range, independent of the numeric weekRange field above.
     */
    @SerializedName("classSubjectWeeklyPlanWeekRange")
    @Expose
    private String classSubjectWeeklyPlanWeekRange;

    @SerializedName("approverUserName")
    @Expose
    private String approverUserName;

    @SerializedName("creatorUserName")
    @Expose
    private String creatorUserName;

    /**
     * The JSON key is "details" while the field and its accessors say weeklyPlanDetails, so code
     * reading the raw JSON must look for "details".
     */
    @SerializedName("details")
    @Expose
    private List<WeeklyPlanDetails> weeklyPlanDetails = null;

    public Integer getClassWeeklyPlanId() {
        return classWeeklyPlanId;
    }

    public void setClassWeeklyPlanId(Integer classWeeklyPlanId) {
        this.classWeeklyPlanId = classWeeklyPlanId;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Returns the held list itself, so a caller's changes show up in this plan; it is null when
     * the payload had no details.
     */
    public List<WeeklyPlanDetails> getWeeklyPlanDetails() {
        return weeklyPlanDetails;
    }

    public void setWeeklyPlanDetails(List<WeeklyPlanDetails> weeklyPlanDetails) {
        this.weeklyPlanDetails = weeklyPlanDetails;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getWeekRange() {
        return weekRange;
    }

    public void setWeekRange(Integer weekRange) {
        this.weekRange = weekRange;
    }

    public String getClassSubjectWeeklyPlanName() {
        return classSubjectWeeklyPlanName;
    }

    public void setClassSubjectWeeklyPlanName(String classSubjectWeeklyPlanName) {
        this.classSubjectWeeklyPlanName = classSubjectWeeklyPlanName;
    }

    public String getClassSubjectWeeklyPlanWeekRange() {
        return classSubjectWeeklyPlanWeekRange;
    }

    public void setClassSubjectWeeklyPlanWeekRange(String classSubjectWeeklyPlanWeekRange) {
        this.classSubjectWeeklyPlanWeekRange = classSubjectWeeklyPlanWeekRange;
    }

    public Integer getSubjectWeeklyPlanApprovalStatus() {
        return subjectWeeklyPlanApprovalStatus;
    }

    public void setSubjectWeeklyPlanApprovalStatus(Integer subjectWeeklyPlanApprovalStatus) {
        this.subjectWeeklyPlanApprovalStatus = subjectWeeklyPlanApprovalStatus;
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
}
