/*
 * Holds one message comment with its creation time and author's full name, all nullable and
 * defaulting to null.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

data class MessageComment(
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("creationTime") val creationTime: String? = null,
    @SerializedName("creatorFullName") val creatorFullName: String? = null
)
