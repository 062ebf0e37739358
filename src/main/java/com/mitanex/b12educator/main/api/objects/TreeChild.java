package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A node of a recipients tree (school, section, grade, class, group). A node's code starts
 * with the codes of its ancestors.
 */
public class TreeChild {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("isSelectable")
    @Expose
    private Boolean isSelectable;
    @SerializedName("children")
    @Expose
    private List<TreeChild> children = null;

    public Integer getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Boolean getIsSelectable() {
        return isSelectable;
    }

    public List<TreeChild> getChildren() {
        return children;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return displayName != null ? displayName : "";
    }
}
