/*
 * Wraps the "result" JSON array as a list of TreeChild entries, which is left null rather than
 * empty when the key is absent.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTreeResponse {

    @SerializedName("result")
    @Expose
    private List<TreeChild> result = null;

    public List<TreeChild> getResult() {
        return result;
    }

    public void setResult(List<TreeChild> result) {
        this.result = result;
    }

}
