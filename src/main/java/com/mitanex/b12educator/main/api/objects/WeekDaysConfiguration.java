/*
 * Seven boxed flags, one per weekday, read from the server and exposed through getters only. A day
 * missing from the JSON reads as null rather than false.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The school's working days; a weekly plan has a column for each day set to true.
 */
public class WeekDaysConfiguration {
    @SerializedName("sunday")
    @Expose
    private Boolean sunday;
    @SerializedName("monday")
    @Expose
    private Boolean monday;
    @SerializedName("tuesday")
    @Expose
    private Boolean tuesday;
    @SerializedName("wednesday")
    @Expose
    private Boolean wednesday;
    @SerializedName("thursday")
    @Expose
    private Boolean thursday;
    @SerializedName("friday")
    @Expose
    private Boolean friday;
    @SerializedName("saturday")
    @Expose
    private Boolean saturday;

    /**
     * The getters return Boolean, so a test like if (getSunday()) throws NullPointerException for
     * a missing day. Boolean.TRUE.equals(getSunday()) reads that day as false.
     */
    public Boolean getSunday() {
        return sunday;
    }

    public Boolean getMonday() {
        return monday;
    }

    public Boolean getTuesday() {
        return tuesday;
    }

    public Boolean getWednesday() {
        return wednesday;
    }

    public Boolean getThursday() {
        return thursday;
    }

    public Boolean getFriday() {
        return friday;
    }

    public Boolean getSaturday() {
        return saturday;
    }
}
