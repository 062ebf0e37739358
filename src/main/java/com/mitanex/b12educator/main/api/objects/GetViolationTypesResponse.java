/*
 * Wraps the "result" JSON array as a list of ViolationType items; the list is null, not empty,
 * when the key is missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetViolationTypesResponse {

    @SerializedName("result")
    @Expose
    private List<ViolationType> result = null;

    public List<ViolationType> getResult() {
        return result;
    }

    public void setResult(List<ViolationType> result) {
        this.result = result;
    }

}
