/*
 * Pairs a list of WeeklyPlanDay entries with an isDraft flag for Gson; both default to null.
 */
package com.mitanex.b12educator.models.weeklyPlan

import com.google.gson.annotations.SerializedName

data class WeeklyPlanRequest(
   @SerializedName("days")
    val days: List<WeeklyPlanDay>? = null,
   @SerializedName("isDraft")
    val isDraft: Boolean? = null,
)
