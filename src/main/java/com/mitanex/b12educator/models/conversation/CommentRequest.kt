/*
 * Carries a new comment for a message in a conversation, with its text and attachments, for Gson
 * to serialize.
 */
package com.mitanex.b12educator.models.conversation

import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.annotations.SerializedName

/**
 * attachments is non-null and defaults to an empty list, while both ids and the body may be null.
 */
data class CommentRequest(
    @SerializedName("conversationId")
    val conversationId: Long? = null,
    @SerializedName("messageId")
    val messageId: Long? = null,
    @SerializedName("commentBody")
    val commentBody: String? = null,
    @SerializedName("attachments")
    val attachments: List<Attachment> = ArrayList()
)
