/*
 * Wraps one ClassSubjectWeeklyPlan read from the "result" JSON key; the same type appears as list
 * elements in GetMessagesResult.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetWeeklyPlanByIdResponse {

    @SerializedName("result")
    @Expose
    private ClassSubjectWeeklyPlan result;

    public ClassSubjectWeeklyPlan getResult() {
        return result;
    }

    public void setResult(ClassSubjectWeeklyPlan result) {
        this.result = result;
    }

}
