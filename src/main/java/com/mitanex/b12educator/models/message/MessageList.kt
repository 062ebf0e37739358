/*
 * Describes one message as a summary row read by Gson: attachment, star, urgency, read and hidden
 * flags, plus sender, recipients, units, category and approval status.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

/**
 * Only the modification time and the two string lists are declared nullable; every other property
 * is non-null and has no default, so each must be supplied when constructing it.
 */
data class MessageList(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String,
    @SerializedName("bodyText") val bodyText: String,
    @SerializedName("hasAttachment") val hasAttachment: Boolean,
    @SerializedName("isStarred") val isStarred: Boolean,
    @SerializedName("isUrgent") val isUrgent: Boolean,
    @SerializedName("isRead") val isRead: Boolean,
    @SerializedName("isHidden") val isHidden: Boolean,
    @SerializedName("lastModificationTime") val lastModificationTime: String?,
    @SerializedName("organizationUnits") val organizationUnits: List<String>?,
    @SerializedName("recipients") val recipients: List<String>?,
    @SerializedName("senderFullName") val senderFullName: String,
    @SerializedName("approvalStatusId") val approvalStatusId: Int,
    @SerializedName("categoryId") val categoryId: Int,
    @SerializedName("categoryName") val categoryName: String

)
