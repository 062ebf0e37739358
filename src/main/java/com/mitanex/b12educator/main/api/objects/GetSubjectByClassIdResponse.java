/*
 * Gson fills result with the subjects under the response's "result" key; getResult returns null
 * when that key is missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSubjectByClassIdResponse {
    @SerializedName("result")
    @Expose
    private List<Subject> result = null;

    public List<Subject> getResult() {
        return result;
    }
}
