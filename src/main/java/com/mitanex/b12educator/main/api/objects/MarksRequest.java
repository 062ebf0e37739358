/*
 * Bundles the marks entered for one assessment element of a class and subject into an object that
 * Gson turns into JSON under the annotated keys. Callers fill it through the setters before
 * serializing. With Gson's default settings, any field left null is omitted from the output rather
 * than written as null.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarksRequest {

    @SerializedName("educationalAssessmentElementId")
    @Expose
    private Integer educationalAssessmentElementId;
    @SerializedName("classId")
    @Expose
    private Integer classId;
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;
    /**
     * Boolean wrapper, so it has three states: true, false, or null when never set. Under Gson's
     * default settings, null drops the key from the output.
     */
    @SerializedName("submitForReview")
    @Expose
    private Boolean submitForReview;
    @SerializedName("studentsMarksForInsert")
    @Expose
    private List<StudentMark> studentsMarksForInsert = null;

    public Integer getEducationalAssessmentElementId() {
        return educationalAssessmentElementId;
    }

    public void setEducationalAssessmentElementId(Integer educationalAssessmentElementId) {
        this.educationalAssessmentElementId = educationalAssessmentElementId;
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

    public Boolean getSubmitForReview() {
        return submitForReview;
    }

    public void setSubmitForReview(Boolean submitForReview) {
        this.submitForReview = submitForReview;
    }

    public List<StudentMark> getStudentsMarksForInsert() {
        return studentsMarksForInsert;
    }

    public void setStudentsMarksForInsert(List<StudentMark> studentsMarksForInsert) {
        this.studentsMarksForInsert = studentsMarksForInsert;
    }

}
