/*
 * Wrapper that Gson fills from a reply whose "result" key holds an individuals result object,
 * which in turn carries the item list.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetIndividualsResponse   {
    @SerializedName("result")
    @Expose
    private GetIndividualsResult result;

    public GetIndividualsResult getResult() {
        return result;
    }

    public void setResult(GetIndividualsResult result) {
        this.result = result;
    }
}
