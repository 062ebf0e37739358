/*
 * Holds one recipient's delivery and read status for a message, filled by Gson from JSON keys
 * named in each annotation.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key stays null, not false. Guardian flags are tracked
 * apart from the recipient's own, and times stay unparsed strings.
 */
data class MessageReadReport
(
    @SerializedName("classDisplayName") val classDisplayName: String? = null,
    @SerializedName("isDelivered") val isDelivered: Boolean? = null,
    @SerializedName("isGuardianDelivered") val isGuardianDelivered: Boolean? = null,
    @SerializedName("isGuardianRead") val isGuardianRead: Boolean? = null,
    @SerializedName("isRead") val isRead: Boolean? = null,
    @SerializedName("userFullName") val userFullName: String? = null,
    @SerializedName("userId") val userId: Long? = null,
    @SerializedName("deliveredTime") val deliveredTime: String? = null,
    @SerializedName("readTime") val readTime: String? = null,
    @SerializedName("staffGroupNames") val staffGroupNames: List<String>? = null
)
