/*
 * Wraps one ClassSubjectMarks object read from the "result" JSON key; callers get null when the
 * response has no such key.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InitClassSubjectMarkResponse {

    @SerializedName("result")
    @Expose
    private ClassSubjectMarks result;

    public ClassSubjectMarks getResult() {
        return result;
    }

    public void setResult(ClassSubjectMarks result) {
        this.result = result;
    }

}
