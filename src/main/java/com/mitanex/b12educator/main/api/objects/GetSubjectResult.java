package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the "items" list; null when the key is absent.
 */
public class GetSubjectResult {
    @SerializedName("items")
    @Expose
    private List<Subject> items = null;

    public List<Subject> getItems() {
        return items;
    }
}
