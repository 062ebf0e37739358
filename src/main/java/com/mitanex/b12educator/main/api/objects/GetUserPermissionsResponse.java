/*
 * Read-only wrapper for the UserPermissions object under "result"; with no setter, only Gson
 * reflection fills it.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserPermissionsResponse {

    @SerializedName("result")
    @Expose
    private UserPermissions result;

    public UserPermissions getResult() {
        return result;
    }

}
