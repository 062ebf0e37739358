/*
 * Gson model for a weekly plan record of one subject in one class section.
 */
package com.mitanex.b12educator.models.weeklyPlan

import com.google.gson.annotations.SerializedName

/**
 * Nests a Week and a list of WeeklyPlanDay entries, which Gson fills from the "week" and "days"
 * keys. Every field is nullable and defaults to null, so callers must handle absent flags, ids and
 * names. approvalStatus stays a raw Int.
 */
data class WeeklyPlan(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("approvalStatus")
    val approvalStatus: Int? = null,
    @SerializedName("hasWeeklyPlan")
    val hasWeeklyPlan: Boolean? = null,
    @SerializedName("hasTimeTable")
    val hasTimeTable: Boolean? = null,
    @SerializedName("sectionId")
    val sectionId: Long? = null,
    @SerializedName("classId")
    val classId: Long? = null,
    @SerializedName("sectionName")
    val sectionName: String? = null,
    @SerializedName("classDisplayName")
    val classDisplayName: String? = null,
    @SerializedName("subjectId")
    val subjectId: Long? = null,
    @SerializedName("subjectName")
    val subjectName: String? = null,
    @SerializedName("creatorUserId")
    val creatorUserId: Long? = null,
    @SerializedName("orderIndex")
    val orderIndex: Int? = null,
    @SerializedName("week")
    val week: Week? = null,
    @SerializedName("days")
    val days: List<WeeklyPlanDay>? = null,
)
