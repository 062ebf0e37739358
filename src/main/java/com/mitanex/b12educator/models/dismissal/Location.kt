/*
 * Holds latitude and longitude with an integer accuracy, and is nested inside TenantGate.
 */
package com.mitanex.b12educator.models.dismissal

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("accuracy")
    val accuracy: Int? = null,
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null
)
