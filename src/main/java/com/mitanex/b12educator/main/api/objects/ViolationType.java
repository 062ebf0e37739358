package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A behavioural violation type. Type id 100 stands for "Other".
 */
public class ViolationType {
    @SerializedName("typeId")
    @Expose
    private Integer typeId;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getTypeId() {
        return typeId;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return name != null ? name : "";
    }
}
