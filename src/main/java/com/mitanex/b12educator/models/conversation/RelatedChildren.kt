/*
 * Holds one related child's id, full name and section as parsed by Gson; keys absent from the JSON
 * stay null.
 */
package com.mitanex.b12educator.models.conversation

import com.google.gson.annotations.SerializedName

data class RelatedChildren(
    @SerializedName("childId")
    val childId: Long? = null,
    @SerializedName("fullName")
    val fullName: String? = null,
    @SerializedName("sectionName")
    val sectionName: String? = null
)
