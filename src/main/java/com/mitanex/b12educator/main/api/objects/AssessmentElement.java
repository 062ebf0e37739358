package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A term or assessment a mark belongs to; listed per class in a spinner.
 */
public class AssessmentElement {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("displayName")
    @Expose
    private String displayName;

    public Integer getId() {
        return id;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return displayName != null ? displayName : "";
    }
}
