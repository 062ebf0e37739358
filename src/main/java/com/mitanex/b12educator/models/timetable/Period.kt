/*
 * Holds one timetable slot as mapped by Gson: grade, section, subject, program and teacher ids and
 * names, plus a separate set of merged subject, program and teacher fields.
 */
package com.mitanex.b12educator.models.timetable

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves null and
 * callers must null-check each value, index included.
 */
data class Period(
    @SerializedName("gradeId")
    val gradeId: Long? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("index")
    val index: Int? = null,
    @SerializedName("mergedProgramName")
    val mergedProgramName: String? = null,
    @SerializedName("mergedSubjectId")
    val mergedSubjectId: Long? = null,
    @SerializedName("mergedSubjectName")
    val mergedSubjectName: String? = null,
    @SerializedName("mergedTeacherId")
    val mergedTeacherId: Long? = null,
    @SerializedName("mergedTeacherName")
    val mergedTeacherName: String? = null,
    @SerializedName("programName")
    val programName: String? = null,
    @SerializedName("sectionId")
    val sectionId: Long? = null,
    @SerializedName("sectionName")
    val sectionName: String? = null,
    @SerializedName("subjectId")
    val subjectId: Long? = null,
    @SerializedName("subjectName")
    val subjectName: String? = null,
    @SerializedName("teacherId")
    val teacherId: Long? = null,
    @SerializedName("teacherName")
    val teacherName: String? = null
)
