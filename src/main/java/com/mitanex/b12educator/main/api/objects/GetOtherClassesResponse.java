/*
 * Wraps the "result" JSON array as a list of OtherClass objects; the list stays null when the
 * response has no "result" key.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOtherClassesResponse {

    @SerializedName("result")
    @Expose
    private List<OtherClass> result = null;

    public List<OtherClass> getResult() {
        return result;
    }

    public void setResult(List<OtherClass> result) {
        this.result = result;
    }

}
