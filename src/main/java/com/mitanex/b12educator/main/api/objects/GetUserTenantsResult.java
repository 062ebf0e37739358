package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A school (tenant) the e-mail address belongs to, with the identity provider to log in with.
 */
public class GetUserTenantsResult {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("preferredIdp")
    @Expose
    private String preferredIdp;
    @SerializedName("tenantName")
    @Expose
    private String tenantName;

    public Integer getId() {
        return id;
    }

    public String getPreferredIdp() {
        return preferredIdp;
    }

    /**
     * MaterialSpinnerAdapter shows this text; a missing name shows as an empty row.
     */
    @Override
    public String toString() {
        return tenantName != null ? tenantName : "";
    }
}
