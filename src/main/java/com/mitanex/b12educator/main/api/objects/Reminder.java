/*
 * Stores a reminder offset as a value and a period-type code, together with a date-time string,
 * all mapped to JSON keys by Gson. Nothing here checks that these agree, or which of them are set.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reminder {

    @SerializedName("beforeValue")
    @Expose
    private Integer beforeValue;

    @SerializedName("beforePeriodType")
    @Expose
    private Integer beforePeriodType;

    @SerializedName("reminderDateTime")
    @Expose
    private String reminderDateTime;

    /**
     * The only constructor sets just the date-time, leaving both offset fields null until their
     * setters are called.
     */
    public Reminder(String reminderDateTime) {
        this.reminderDateTime = reminderDateTime;
    }

    public Integer getBeforeValue() {
        return beforeValue;
    }

    public void setBeforeValue(Integer beforeValue) {
        this.beforeValue = beforeValue;
    }

    public Integer getBeforePeriodType() {
        return beforePeriodType;
    }

    public void setBeforePeriodType(Integer beforePeriodType) {
        this.beforePeriodType = beforePeriodType;
    }

    public String getReminderDateTime() {
        return reminderDateTime;
    }

    public void setReminderDateTime(String reminderDateTime) {
        this.reminderDateTime = reminderDateTime;
    }
}
