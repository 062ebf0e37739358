/*
 * Holds one student's mark entry: identity, review and finalized flags, an integer mark, a
 * free-text note and a semester total, each mapped to its JSON key by Gson. The class computes
 * nothing. The semester total arrives as data and is not derived from markValue here.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentMark {

    @SerializedName("studentId")
    @Expose
    private Integer studentId;
    @SerializedName("studentFullName")
    @Expose
    private String studentFullName;
    /**
     * Three-state like every Boolean here: true, false, or null when the key is absent. Test it
     * with Boolean.TRUE.equals rather than by unboxing.
     */
    @SerializedName("isReviewed")
    @Expose
    private Boolean isReviewed;
    /**
     * Boxed, so a missing or null value stays null. Unboxing it for arithmetic without a null
     * check throws NullPointerException.
     */
    @SerializedName("markValue")
    @Expose
    private Integer markValue;
    @SerializedName("markNote")
    @Expose
    private String markNote;
    @SerializedName("totalMarksOfSemesterAssessments")
    @Expose
    private Integer totalMarksOfSemesterAssessments;
    @SerializedName("isFinalized")
    @Expose
    private Boolean isFinalized;

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getStudentFullName() {
        return studentFullName;
    }

    public void setStudentFullName(String studentFullName) {
        this.studentFullName = studentFullName;
    }

    public Boolean getIsReviewed() {
        return isReviewed;
    }

    public void setIsReviewed(Boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    public Integer getMarkValue() {
        return markValue;
    }

    public void setMarkValue(Integer markValue) {
        this.markValue = markValue;
    }

    public String getMarkNote() {
        return markNote;
    }

    public void setMarkNote(String markNote) {
        this.markNote = markNote;
    }

    public Integer getTotalMarksOfSemesterAssessments() {
        return totalMarksOfSemesterAssessments;
    }

    public void setTotalMarksOfSemesterAssessments(Integer totalMarksOfSemesterAssessments) {
        this.totalMarksOfSemesterAssessments = totalMarksOfSemesterAssessments;
    }

    public Boolean getIsFinalized() {
        return isFinalized;
    }

    public void setIsFinalized(Boolean isFinalized) {
        this.isFinalized = isFinalized;
    }
}
