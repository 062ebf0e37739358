/*
 * Wraps the InitWeeklyPlanResult object under "result", which carries a weekly plan's header
 * fields and its record rows.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitWeeklyPlanResponse {

    @SerializedName("result")
    @Expose
    private InitWeeklyPlanResult result;

    public InitWeeklyPlanResult getResult() {
        return result;
    }

    public void setResult(InitWeeklyPlanResult result) {
        this.result = result;
    }

}
