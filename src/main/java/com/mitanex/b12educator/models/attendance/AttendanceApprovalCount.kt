/*
 * Carries weekly and overall counts of pending and approved absence and tardiness items, plus a
 * weekly progress percentage; every field is nullable, and the property names drop the
 * "AbsenceAndTardiness" part of their JSON keys.
 */
package com.mitanex.b12educator.models.attendance

import com.google.gson.annotations.SerializedName

data class AttendanceApprovalCount(
    @SerializedName("asProgressPercentagePerWeek")
    val asProgressPercentagePerWeek: Float?,
    @SerializedName("totalApprovedAbsenceAndTardinessPerWeek")
    val totalApprovedAttendancePerWeek: Int?,
    @SerializedName("totalPendingAbsenceAndTardiness")
    val totalPendingAttendance: Int?,
    @SerializedName("totalPendingAbsenceAndTardinessPerWeek")
    val totalPendingAttendancePerWeek: Int?
)
