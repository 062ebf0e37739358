/*
 * Gson fills it from the server, and every field also has a setter, so the record type and the day
 * texts can be changed in place on the same object. The seven day fields match the seven flags of
 * WeekDaysConfiguration by day name, so each working-day column corresponds to the field for that
 * day.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of a weekly plan: the text of one record type (1 topic, 2 assignment, 3 exam,
 * 4 notes) for each day of the week.
 */
public class WeeklyPlanDetails {
    /**
     * A boxed Integer with no check against the four record types. Any value is stored as given,
     * and it is null when absent; for example setWeeklyPlanRecordType(5) keeps 5.
     */
    @SerializedName("weeklyPlanRecordType")
    @Expose
    private Integer weeklyPlanRecordType;
    /**
     * Each day text is null when its key is absent. With Gson's default settings a null day is
     * left out of serialized JSON rather than written as null.
     */
    @SerializedName("sundayPlan")
    @Expose
    private String sundayPlan;
    @SerializedName("mondayPlan")
    @Expose
    private String mondayPlan;
    @SerializedName("tuesdayPlan")
    @Expose
    private String tuesdayPlan;
    @SerializedName("wednesdayPlan")
    @Expose
    private String wednesdayPlan;
    @SerializedName("thursdayPlan")
    @Expose
    private String thursdayPlan;
    @SerializedName("fridayPlan")
    @Expose
    private String fridayPlan;
    @SerializedName("saturdayPlan")
    @Expose
    private String saturdayPlan;

    public Integer getWeeklyPlanRecordType() {
        return weeklyPlanRecordType;
    }

    public void setWeeklyPlanRecordType(Integer weeklyPlanRecordType) {
        this.weeklyPlanRecordType = weeklyPlanRecordType;
    }

    public String getSundayPlan() {
        return sundayPlan;
    }

    public void setSundayPlan(String sundayPlan) {
        this.sundayPlan = sundayPlan;
    }

    public String getMondayPlan() {
        return mondayPlan;
    }

    public void setMondayPlan(String mondayPlan) {
        this.mondayPlan = mondayPlan;
    }

    public String getTuesdayPlan() {
        return tuesdayPlan;
    }

    public void setTuesdayPlan(String tuesdayPlan) {
        this.tuesdayPlan = tuesdayPlan;
    }

    public String getWednesdayPlan() {
        return wednesdayPlan;
    }

    public void setWednesdayPlan(String wednesdayPlan) {
        this.wednesdayPlan = wednesdayPlan;
    }

    public String getThursdayPlan() {
        return thursdayPlan;
    }

    public void setThursdayPlan(String thursdayPlan) {
        this.thursdayPlan = thursdayPlan;
    }

    public String getFridayPlan() {
        return fridayPlan;
    }

    public void setFridayPlan(String fridayPlan) {
        this.fridayPlan = fridayPlan;
    }

    public String getSaturdayPlan() {
        return saturdayPlan;
    }

    public void setSaturdayPlan(String saturdayPlan) {
        this.saturdayPlan = saturdayPlan;
    }
}
