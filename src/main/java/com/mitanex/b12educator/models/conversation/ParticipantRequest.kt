/*
 * Pairs a conversation id with a list of participant ids for Gson serialization.
 */
package com.mitanex.b12educator.models.conversation

import com.google.gson.annotations.SerializedName

/**
 * Both the list and each id inside it may be null.
 */
data class ParticipantRequest(
    @SerializedName("conversationId")
    val conversationId: Long? = null,
    @SerializedName("participantsIds")
    val participantsIds: List<Long?>? = null
)
