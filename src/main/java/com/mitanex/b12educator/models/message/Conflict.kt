/*
 * Gson model pairing a tenant-days conflict flag with a list of MessageConflict entries, both null
 * unless the JSON supplies them.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

data class Conflict(
    @SerializedName("isTenantDaysConflict") val isTenantDaysConflict: Boolean? = null,
    @SerializedName("messageConflicts") val messageConflicts: List<MessageConflict>? = null
)
