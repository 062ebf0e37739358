/*
 * Gson fills result with the templates under the response's "result" key; getResult returns null
 * when that key is missing.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTemplatesByTypeResponse {
    @SerializedName("result")
    @Expose
    private List<Template> result = null;

    public List<Template> getResult() {
        return result;
    }
}
