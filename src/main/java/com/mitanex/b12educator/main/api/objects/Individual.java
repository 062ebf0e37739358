/*
 * Filled by Gson from server JSON and then used as a row in a pickable list. setSelected and
 * getSelected track the pick on the same object.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A person that can be picked as a recipient. selected is local list state.
 */
public class Individual {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("className")
    @Expose
    private String className;
    @SerializedName("activityName")
    @Expose
    private String activityName;
    /**
     * An unannotated primitive, so it starts false on each new instance. It only takes a server
     * value if the JSON happens to carry a "selected" key.
     */
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClassName() {
        return className;
    }

    public String getActivityName() {
        return activityName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
