package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A student that can be picked for an absence or a violation. selected and withExcuse are
 * local screen state and are not read from or sent to the server.
 */
public class Student {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("classes")
    @Expose
    private List<String> classes = null;
    private boolean selected;
    private Boolean withExcuse = false;

    public Integer getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public List<String> getClasses() {
        return classes;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Boolean getWithExcuse() {
        return withExcuse;
    }

    public void setWithExcuse(Boolean withExcuse) {
        this.withExcuse = withExcuse;
    }
}
