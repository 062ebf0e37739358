/*
 * Gson-mapped tenant record whose toString returns the Arabic or the default name, so anything
 * that shows the object as text gets the name for the device language.
 */
package com.mitanex.b12educator.models.tenant

import com.mitanex.b12educator.main.Utils
import com.google.gson.annotations.SerializedName

data class Tenant(
    @SerializedName("id") val id: Int,
    @SerializedName("preferredIdp") val preferredIdp: String,
    @SerializedName("tenantLogoUrl") val tenantLogoUrl: String,
    @SerializedName("tenantLogoUrlThumbnail") val tenantLogoUrlThumbnail: String,
    @SerializedName("tenantName") val tenantName: String,
    @SerializedName("tenantNameAr") val tenantNameAr: String
) {
    override fun toString(): String {
        // Only a true result selects tenantNameAr; otherwise tenantName is returned.
        return if (Utils.isDeviceArabic()) {
            tenantNameAr
        } else {
            tenantName
        }
    }
}
