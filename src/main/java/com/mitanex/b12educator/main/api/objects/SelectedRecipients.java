package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A group or user a message was sent to.
 */
public class SelectedRecipients {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * A recipient as the edit request sends it: the id alone. Gson, finding no no-arg
     * constructor, creates instances without calling this one.
     */
    public SelectedRecipients(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
