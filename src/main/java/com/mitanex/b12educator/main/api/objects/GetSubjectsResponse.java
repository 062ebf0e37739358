/*
 * Wraps a single GetSubjectResult object read from the "result" JSON key; the field is null when
 * that key is missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSubjectsResponse {

    @SerializedName("result")
    @Expose
    private GetSubjectResult result;

    public GetSubjectResult getResult() {
        return result;
    }

    public void setResult(GetSubjectResult result) {
        this.result = result;
    }

}
