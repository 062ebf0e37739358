/*
 * Carries summary counts of conversations as read from JSON by Gson, with no logic of its own.
 */
package com.mitanex.b12educator.models.conversation

import com.google.gson.annotations.SerializedName

/**
 * Parameters have no defaults, so a count absent from the JSON stays null rather than zero.
 */
data class ConversationCount(
    @SerializedName("totalClosedConversations")
    val totalClosedConversations: Int?,
    @SerializedName("totalConversations")
    val totalConversations: Int?,
    @SerializedName("totalOpenLastCommentIsBySchool")
    val totalOpenLastCommentIsBySchool: Int?,
    @SerializedName("totalOpenLastCommentIsNotBySchool")
    val totalOpenLastCommentIsNotBySchool: Int?
)
