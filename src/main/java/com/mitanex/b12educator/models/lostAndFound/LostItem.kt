/*
 * Holds one lost-item record that Gson maps from JSON field names, with its attachments and the
 * request and conversation tied to it. Every field is nullable and mutable with a null default, so
 * a partly filled record is valid, and dates stay as plain strings.
 */
package com.mitanex.b12educator.models.lostAndFound

import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets the object pass through Java serialization, which also writes the attachments
 * list, so a non-empty list needs serializable Attachment objects at runtime.
 */
data class LostItem(
    @SerializedName("attachments") var attachments: MutableList<Attachment>? = null,
    @SerializedName("conversationId") var conversationId: Long? = null,
    @SerializedName("messageId") var messageId: Long? = null,
    @SerializedName("deliveredAt") var deliveredAt: String? = null,
    @SerializedName("deliveredTo") var deliveredTo: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("listingDate") var listingDate: String? = null,
    @SerializedName("requestId") var requestId: Long? = null,
    @SerializedName("requestState") var requestState: Int? = null,
    @SerializedName("requestedDeliveryDate") var requestedDeliveryDate: String? = null,
    @SerializedName("requestorName") var requestorName: String? = null,
    @SerializedName("serialNumber") var serialNumber: Long? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("relatedUser") var relatedUser: String? = null,
) : Serializable
