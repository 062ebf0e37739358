/*
 * Pairs a day string with a WeeklyPlanModel in a mutable holder that has no Gson annotations and
 * no no-argument constructor, so callers create it through the two-argument constructor.
 */
package com.mitanex.b12educator.main.api.objects;

public class WeeklyPlanDetailsModel {
    private String day;
    private WeeklyPlanModel weeklyPlanModel;

    /**
     * Stores both references as given; either may be null.
     */
    public WeeklyPlanDetailsModel(String day, WeeklyPlanModel weeklyPlanModel) {
        this.day = day;
        this.weeklyPlanModel = weeklyPlanModel;
    }


    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public WeeklyPlanModel getWeeklyPlanModel() {
        return weeklyPlanModel;
    }

    public void setWeeklyPlanModel(WeeklyPlanModel weeklyPlanModel) {
        this.weeklyPlanModel = weeklyPlanModel;
    }
}
