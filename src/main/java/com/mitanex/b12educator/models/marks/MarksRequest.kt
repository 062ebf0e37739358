/*
 * Request body for submitting marks. Gson writes studentsMarks under the key
 * studentsMarksForInsert, not its Kotlin name.
 */
package com.mitanex.b12educator.models.marks

import com.google.gson.annotations.SerializedName

data class MarksRequest (
    @SerializedName("educationalAssessmentElementId")
    val educationalAssessmentElementId: Int? = null,
    @SerializedName("studentsMarksForInsert")
    val studentsMarks: List<StudentMark>? = null
)
