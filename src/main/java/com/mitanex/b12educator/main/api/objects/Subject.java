package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subject, shown in the subject spinners.
 */
public class Subject {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return name != null ? name : "";
    }
}
