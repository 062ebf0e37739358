/*
 * Pairs a category id with a title, both nullable, as parsed by Gson.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

data class MessageConflict(
    @SerializedName("categoryId") val categoryId: Int? = null,
    @SerializedName("title") val title: String? = null
)
