/*
 * Gson model for weekly plan approval totals and a progress percentage.
 */
package com.mitanex.b12educator.models.weeklyPlan

import com.google.gson.annotations.SerializedName

/**
 * None of the fields has a default, so Kotlin code must pass all four. Any of them can still be
 * null.
 */
data class WeeklyPlanApprovalCount(
    @SerializedName("asProgressPercentagePerWeek")
    val asProgressPercentagePerWeek: Float?,
    @SerializedName("totalApprovedWeeklyPlanSubjectPerWeek")
    val totalApprovedWeeklyPlanSubjectPerWeek: Int?,
    @SerializedName("totalPendingWeeklyPlanSubject")
    val totalPendingWeeklyPlanSubject: Int?,
    @SerializedName("totalPendingWeeklyPlanSubjectPerWeek")
    val totalPendingWeeklyPlanSubjectPerWeek: Int?
)
