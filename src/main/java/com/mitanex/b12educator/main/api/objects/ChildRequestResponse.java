/*
 * Wrapper that Gson fills from a reply whose "result" key holds an array of child requests; the
 * list is null if that key is absent.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildRequestResponse {
    @SerializedName("result")
    @Expose
    private List<ChildRequest> result = null;

    public List<ChildRequest> getResult() {
        return result;
    }

    public void setResult(List<ChildRequest> result) {
        this.result = result;
    }
}
