package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A school week a weekly plan can be made for. The server flags the current one as default.
 */
public class WeekRange {
    @SerializedName("weekNumber")
    @Expose
    private Integer weekNumber;
    @SerializedName("default")
    @Expose
    private Boolean _default;
    @SerializedName("weekDisplayName")
    @Expose
    private String weekDisplayName;

    public Integer getWeekNumber() {
        return weekNumber;
    }

    public Boolean getDefault() {
        return _default;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return weekDisplayName != null ? weekDisplayName : "";
    }
}
