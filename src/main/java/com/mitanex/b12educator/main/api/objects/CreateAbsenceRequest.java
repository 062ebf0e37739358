/*
 * Request body recording an absence: a user id, whether it is excused, and the absence date-time
 * as a string. All three are set through the single constructor and serialised by Gson.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateAbsenceRequest   {
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("excused")
    @Expose
    private Boolean excused;
    /**
     * Written exactly as the caller supplied it; this class applies no date format or check.
     */
    @SerializedName("absenceDateTime")
    @Expose
    private String absenceDateTime;

    /**
     * Because this constructor is declared, Java supplies no no-argument one, so every instance
     * needs all three values up front.
     */
    public CreateAbsenceRequest(Integer userId, Boolean excused, String absenceDateTime) {
        this.userId = userId;
        this.excused = excused;
        this.absenceDateTime = absenceDateTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Boolean getExcused() {
        return excused;
    }

    public void setExcused(Boolean excused) {
        this.excused = excused;
    }

    public String getAbsenceDateTime() {
        return absenceDateTime;
    }

    public void setAbsenceDateTime(String absenceDateTime) {
        this.absenceDateTime = absenceDateTime;
    }

}
