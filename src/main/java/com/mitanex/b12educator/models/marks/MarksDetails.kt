/*
 * Holds the marks for one assessment element in one class and subject, as Gson reads them from
 * JSON. Every field is nullable and defaults to null, so a key missing from the JSON leaves its
 * field null and callers must check before use.
 */
package com.mitanex.b12educator.models.marks

import com.google.gson.annotations.SerializedName

/**
 * studentMarks holds one StudentMark per student, the same type MarksRequest sends back. maxMark
 * and minMark are only carried here and are not checked against any mark.
 */
data class MarksDetails(
    @SerializedName("classId")
    val classId: Long? = null,
    @SerializedName("className")
    val className: String? = null,
    @SerializedName("educationalAssessmentElementId")
    val educationalAssessmentElementId: Int? = null,
    @SerializedName("educationalAssessmentElementName")
    val educationalAssessmentElementName: String? = null,
    @SerializedName("educationalAssessmentElementNameAr")
    val educationalAssessmentElementNameAr: String? = null,
    @SerializedName("isFinal")
    val isFinal: Boolean? = null,
    @SerializedName("maxMark")
    val maxMark: Double? = null,
    @SerializedName("minMark")
    val minMark: Double? = null,
    @SerializedName("studentMarks")
    val studentMarks: List<StudentMark>? = null,
    @SerializedName("subjectId")
    val subjectId: Long? = null,
    @SerializedName("subjectName")
    val subjectName: String? = null,
    @SerializedName("subjectNameAr")
    val subjectNameAr: String? = null,
    @SerializedName("submitForReview")
    val submitForReview: Boolean? = null
)
