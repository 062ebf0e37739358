/*
 * Describes a class entry with an id, a name and a weekly-plan flag. It also has a check flag that
 * Gson reads and writes under the key "check".
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherClass {

    @SerializedName("classId")
    @Expose
    private Integer classId;
    @SerializedName("className")
    @Expose
    private String className;

    /**
     * The Java field name differs from the JSON key. Gson goes by the key "alreadyHasWeeklyPlan",
     * and the accessors are named after the key, not the field.
     */
    @SerializedName("alreadyHasWeeklyPlan")
    @Expose
    private Boolean hasWeeklyPlan;

    /**
     * Starts as false because Gson builds this class through its implicit no-argument constructor,
     * which runs the initializer. An explicit JSON null for the key still overwrites it with null.
     */
    @SerializedName("check")
    @Expose
    private Boolean check = false;

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Boolean getAlreadyHasWeeklyPlan() {
        return hasWeeklyPlan;
    }

    public void setAlreadyHasWeeklyPlan(Boolean hasWeeklyPlan) {
        this.hasWeeklyPlan = hasWeeklyPlan;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
