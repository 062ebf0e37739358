/*
 * Holds one subject as Gson reads it from JSON, mapping each property to its serialized key.
 */
package com.mitanex.b12educator.models.subject

import com.google.gson.annotations.SerializedName

data class Subject(@SerializedName("id") val id: Long,
                   @SerializedName("name") val name: String,
                   @SerializedName("nameAr") val nameAr: String,
                   @SerializedName("programId") val programId: Long,
                   @SerializedName("programName") val programName: String) {

    /**
     * Joins the name and the program name, e.g. name "Algebra" and programName "Grade 9" give
     * "Algebra (Grade 9)".
     */
    override fun toString(): String {
        return "$name ($programName)"
    }
}
