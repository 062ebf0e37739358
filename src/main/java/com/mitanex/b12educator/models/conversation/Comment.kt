/*
 * Models one comment in a conversation as Gson reads it from JSON, with its body, author name,
 * creation date, attachments, and flags for deletion and ownership.
 */
package com.mitanex.b12educator.models.conversation

import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.annotations.SerializedName

/**
 * Only commentBody and isDeleted are var, so a comment can be edited or marked deleted in place;
 * every field is nullable and defaults to null.
 */
data class Comment(
        @SerializedName("attachments")
        val attachments: List<Attachment>? = null,
        @SerializedName("commentBody")
        var commentBody: String? = null,
        @SerializedName("commentId")
        val commentId: Long? = null,
        @SerializedName("creationDate")
        val creationDate: String? = null,
        @SerializedName("commentAuthorName")
        val commentAuthorName: String? = null,
        @SerializedName("isDeleted")
        var isDeleted: Boolean? = null,
        @SerializedName("isMine")
        val isMine: Boolean? = null
)
