/*
 * Wraps the "result" JSON array as a list of UserComment items; an absent key leaves the list
 * null, not empty.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserMessageDiscussionResponse {

    @SerializedName("result")
    @Expose
    private List<UserComment> result = null;

    public List<UserComment> getResult() {
        return result;
    }

    public void setResult(List<UserComment> result) {
        this.result = result;
    }

}
