/*
 * Gson model for message-approval counts: approved and pending totals per week, an overall pending
 * total and a progress percentage held as a Float.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, but each is nullable, so code reading these counts must handle null for
 * any missing key.
 */
data class ApprovalMessageCount(
    @SerializedName("asProgressPercentagePerWeek") val asProgressPercentagePerWeek: Float?,
    @SerializedName("totalApprovedMessagesPerWeek") val totalApprovedMessagesPerWeek: Int?,
    @SerializedName("totalPendingMessages") val totalPendingMessages: Int?,
    @SerializedName("totalPendingMessagesPerWeek") val totalPendingMessagesPerWeek: Int?,
)
