/*
 * Wraps the "result" JSON array as a list of WeekRange items; the list is null, not empty, when
 * the key is missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetWeekRangeResponse {

    @SerializedName("result")
    @Expose
    private List<WeekRange> result = null;

    public List<WeekRange> getResult() {
        return result;
    }

    public void setResult(List<WeekRange> result) {
        this.result = result;
    }

}
