/*
 * Wrapper for a reply whose "result" key holds one authorised-classes result object; Gson leaves
 * result null when the key is absent.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllAuthorizedClassesResponse {
    @SerializedName("result")
    @Expose
    private GetAllAuthorizedClassesResult result;

    public GetAllAuthorizedClassesResult getResult() {
        return result;
    }

    public void setResult(GetAllAuthorizedClassesResult result) {
        this.result = result;
    }
}
