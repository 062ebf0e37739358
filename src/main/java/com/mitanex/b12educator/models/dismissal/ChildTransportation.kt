/*
 * Holds one child's transport details as parsed by Gson, with the child's UserSection read from
 * the JSON key "class".
 */
package com.mitanex.b12educator.models.dismissal

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the JSON stay null.
 */
data class ChildTransportation(
    @SerializedName("childId")
    val childId: Long? = null,
    @SerializedName("childName")
    val childName: String? = null,
    @SerializedName("class")
    val section: UserSection? = null,
    @SerializedName("tripName")
    val tripName: String? = null,
    @SerializedName("type")
    val type: Int? = null
)
