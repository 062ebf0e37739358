/*
 * Inner part of the individuals reply: Gson reads the "items" array into a list of Individual
 * objects, which is null when the key is missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetIndividualsResult {
    @SerializedName("items")
    @Expose
    private List<Individual> items = null;

    public List<Individual> getItems() {
        return items;
    }

    public void setItems(List<Individual> items) {
        this.items = items;
    }
}
