/*
 * Request body carrying a list of request ids; its only constructor takes that list, so the object
 * is complete as soon as it is built.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompleteChildRequest {
    @SerializedName("requestsIds")
    @Expose
    public List<Integer> requestsIds = null;

    public CompleteChildRequest(List<Integer> requestsIds) {
        this.requestsIds = requestsIds;
    }
}
