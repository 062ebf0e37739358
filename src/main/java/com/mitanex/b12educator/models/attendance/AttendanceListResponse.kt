/*
 * Pairs the Attendance items with a totalCount; both fields have defaults, so JSON missing either
 * key yields an empty list or zero.
 */
package com.mitanex.b12educator.models.attendance

import com.google.gson.annotations.SerializedName

data class AttendanceListResponse(
    @SerializedName("items")
    val items: MutableList<Attendance> = mutableListOf(),
    @SerializedName("totalCount")
    val totalCount: Int = 0
)
