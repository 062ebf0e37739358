/*
 * Names a gate by id and name, with an optional Location, and is nested inside DismissalRequest.
 */
package com.mitanex.b12educator.models.dismissal

import com.google.gson.annotations.SerializedName

data class TenantGate(
    @SerializedName("gateId")
    val gateId: Int? = null,
    @SerializedName("gateName")
    val gateName: String? = null,
    @SerializedName("location")
    val location: Location? = null
)
