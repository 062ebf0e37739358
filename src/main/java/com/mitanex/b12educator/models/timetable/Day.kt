package com.mitanex.b12educator.models.timetable

import com.google.gson.annotations.SerializedName

/**
 * One week day of a timetable: weekDay holds a DayOfWeek value.
 */
data class Day(
    @SerializedName("weekDay")
    val weekDay: Int? = null,
    @SerializedName("periods")
    val periods: List<Period>? = null
)
