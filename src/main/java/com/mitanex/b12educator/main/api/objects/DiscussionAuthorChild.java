/*
 * Two display strings filled by Gson, with no setters. Each getter returns null when its key is
 * missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A child of the guardian who started a discussion.
 */
public class DiscussionAuthorChild {
    @SerializedName("childName")
    @Expose
    private String childName;
    @SerializedName("childClassName")
    @Expose
    private String childClassName;

    public String getChildName() {
        return childName;
    }

    public String getChildClassName() {
        return childClassName;
    }
}
