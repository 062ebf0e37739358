/*
 * Carries nullable received, sent and unread message totals parsed by Gson.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

/**
 * The received total comes from the JSON key totalReceivedMessagesCount, which differs from the
 * property name.
 */
data class MessageCount(
    @SerializedName("totalReceivedMessagesCount")
    val totalReceivedMessages: Int?,
    @SerializedName("totalSentMessages")
    val totalSentMessages: Int?,
    @SerializedName("totalUnreadMessages")
    val totalUnreadMessages: Int?
)
