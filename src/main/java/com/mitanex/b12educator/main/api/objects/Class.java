package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A class the user is authorized for. Its simple name hides java.lang.Class where imported.
 */
public class Class {
    @SerializedName("classId")
    @Expose
    private Integer classId;
    @SerializedName("className")
    @Expose
    private String className;

    public Integer getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return className != null ? className : "";
    }
}
