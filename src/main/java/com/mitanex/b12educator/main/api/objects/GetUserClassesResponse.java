/*
 * Wraps the GetUserClassesResult object found under the "result" JSON key; callers get null if the
 * response omits that key.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserClassesResponse {

    @SerializedName("result")
    @Expose
    private GetUserClassesResult result;

    public GetUserClassesResult getResult() {
        return result;
    }

    public void setResult(GetUserClassesResult result) {
        this.result = result;
    }

}
