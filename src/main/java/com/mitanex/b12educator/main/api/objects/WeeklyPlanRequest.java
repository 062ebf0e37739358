/*
 * Holds data that Gson serializes: a list of WeeklyPlanDetails records, a subject id, a class id,
 * a week range number, a note and a list of further class ids. Both lists start as null, and Gson
 * by default leaves null fields out of its output, so a list that was never set is omitted rather
 * than written as an empty array.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeeklyPlanRequest {

    /**
     * Explicit null matches the default for a reference field; until a list is set, the getter
     * returns null, not an empty list.
     */
    @SerializedName("classSubjectWeeklyPlanRecords")
    @Expose
    private List<WeeklyPlanDetails> classSubjectWeeklyPlanRecords = null;
    @SerializedName("subjectId")
    @Expose
    private Integer subjectId;
    @SerializedName("classId")
    @Expose
    private Integer classId;
    /**
     * Boxed, so an unset value stays null and, like the other null fields, is left out of
     * serialized JSON unless Gson is configured with serializeNulls.
     */
    @SerializedName("weekRange")
    @Expose
    private Integer weekRange;
    @SerializedName("note")
    @Expose
    private String note;
    /**
     * Kept separate from classId; nothing here checks whether classId also appears in this list.
     */
    @SerializedName("otherClassesIds")
    @Expose
    private List<Integer> otherClassesIds = null;

    public List<WeeklyPlanDetails> getClassSubjectWeeklyPlanRecords() {
        return classSubjectWeeklyPlanRecords;
    }

    public void setClassSubjectWeeklyPlanRecords(List<WeeklyPlanDetails> classSubjectWeeklyPlanRecords) {
        this.classSubjectWeeklyPlanRecords = classSubjectWeeklyPlanRecords;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Integer getWeekRange() {
        return weekRange;
    }

    public void setWeekRange(Integer weekRange) {
        this.weekRange = weekRange;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<Integer> getOtherClassesIds() {
        return otherClassesIds;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list before
     * serialization appear in the output.
     */
    public void setOtherClassesIds(List<Integer> otherClassesIds) {
        this.otherClassesIds = otherClassesIds;
    }

}
