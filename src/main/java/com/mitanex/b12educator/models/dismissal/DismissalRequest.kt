/*
 * Describes one dismissal request as mapped by Gson: the child, the child's UserSection from the
 * JSON key "class", the guardian, and a TenantGate that nests a Location.
 */
package com.mitanex.b12educator.models.dismissal

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys absent from the JSON stay null.
 */
data class DismissalRequest(
    @SerializedName("childId")
    val childId: Long? = null,
    @SerializedName("childName")
    val childName: String? = null,
    @SerializedName("class")
    val section: UserSection? = null,
    @SerializedName("creationTime")
    val creationTime: String? = null,
    @SerializedName("guardianId")
    val guardianId: Long? = null,
    @SerializedName("guardianName")
    val guardianName: String? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("requestType")
    val requestType: Int? = null,
    @SerializedName("tenantGate")
    val tenantGate: TenantGate? = null
)
