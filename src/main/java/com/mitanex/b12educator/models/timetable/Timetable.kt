/*
 * Timetable response root: basic info plus days, whose entries may be null.
 */
package com.mitanex.b12educator.models.timetable

import com.google.gson.annotations.SerializedName

data class Timetable(
    @SerializedName("basicInfo")
    val basicInfo: TimetableBasicInfo? = null,
    @SerializedName("days")
    val days: List<Day?>? = null
)
