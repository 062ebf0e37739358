/*
 * Wraps a JSON list of conversations together with a total count.
 */
package com.mitanex.b12educator.models.conversation

import com.google.gson.annotations.SerializedName

/**
 * Defaults give an empty item list and a zero count when those keys are absent.
 */
data class ConversationsResponse(
    @SerializedName("items")
    val items: List<Conversation> = ArrayList(),
    @SerializedName("totalCount")
    val totalCount: Int = 0)
