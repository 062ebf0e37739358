/*
 * Holds weekly plan totals and a week range as Gson maps them; every field is nullable, and the
 * drafts count reads the key totalDraftsWeeklyPlan, plural.
 */
package com.mitanex.b12educator.models.weeklyPlan

import com.google.gson.annotations.SerializedName

data class WeeklyPlanCount(
    @SerializedName("totalCreatedWeeklyPlan")
    val totalCreatedWeeklyPlan: Int?,
    @SerializedName("totalDraftsWeeklyPlan")
    val totalDraftWeeklyPlan: Int?,
    @SerializedName("totalNotCreatedWeeklyPlan")
    val totalNotCreatedWeeklyPlan: Int?,
    @SerializedName("totalWeeklyPlan")
    val totalWeeklyPlan: Int?,
    @SerializedName("weekRange")
    val weekRange: String?,
)
