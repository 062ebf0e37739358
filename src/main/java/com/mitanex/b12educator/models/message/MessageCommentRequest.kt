/*
 * Body with just the comment text; Gson omits it when null by default.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

data class MessageCommentRequest(
    @SerializedName("comment") val comment: String? = null
)
