/*
 * Wrapper for a reply whose "result" key is an array of assessment elements, read by Gson into a
 * list that stays null if the key is missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAssessmentElementResponse {
    @SerializedName("result")
    @Expose
    private List<AssessmentElement> result = null;

    public List<AssessmentElement> getResult() {
        return result;
    }

    public void setResult(List<AssessmentElement> result) {
        this.result = result;
    }
}
