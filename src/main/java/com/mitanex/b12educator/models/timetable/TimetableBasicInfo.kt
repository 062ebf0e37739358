/*
 * Teacher-level timetable summary; every field, and each subject entry, may be null when absent
 * from the JSON.
 */
package com.mitanex.b12educator.models.timetable

import com.google.gson.annotations.SerializedName

data class TimetableBasicInfo(
    @SerializedName("subjects")
    val subjects: List<String?>? = null,
    @SerializedName("teacherId")
    val teacherId: Long? = null,
    @SerializedName("teacherLoad")
    val teacherLoad: Int? = null,
    @SerializedName("teacherName")
    val teacherName: String? = null
)
