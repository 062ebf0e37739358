/*
 * Wrapper for an array of discussion results under "result". With no setter, the list is filled
 * only by reflection, as Gson does.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMessageDiscussionsResponse {
    @SerializedName("result")
    @Expose
    private List<GetMessageDiscussionsResult> result = null;

    public List<GetMessageDiscussionsResult> getResult() {
        return result;
    }
}
