/*
 * Holds the "items" array of a report result as a list of MessageReport rows. The list is null
 * rather than empty when the key is absent.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageReportResult {

    @SerializedName("items")
    @Expose
    private List<MessageReport> items = null;

    public List<MessageReport> getItems() {
        return items;
    }

    public void setItems(List<MessageReport> items) {
        this.items = items;
    }
}
