/*
 * Gson model for one action-history entry, where every field is nullable and stays null when its
 * JSON key is absent.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

data class ActionHistory(
    @SerializedName("actionTypeId") val actionTypeId: Int? = null,
    @SerializedName("time") val time: String? =null,
    @SerializedName("userFullName") val userFullName : String? = null,
)
