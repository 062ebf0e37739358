/*
 * Read-only wrapper for the "result" array of GetUserTenantsResult entries, filled by Gson
 * reflection and null when absent.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserTenantsResponse {

    @SerializedName("result")
    @Expose
    private List<GetUserTenantsResult> result = null;

    public List<GetUserTenantsResult> getResult() {
        return result;
    }

}
