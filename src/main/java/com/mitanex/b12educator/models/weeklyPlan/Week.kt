/*
 * Gson model for one week of a weekly plan, with its number, date strings and display labels.
 * Every field is nullable with a null default, so missing JSON keys leave them null.
 */
package com.mitanex.b12educator.models.weeklyPlan

import com.google.gson.annotations.SerializedName

data class Week(
    @SerializedName("curentWeek")
    val currentWeek: Boolean? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("weekDisplayName")
    val weekDisplayName: String? = null,
    @SerializedName("weekEnd")
    val weekEnd: String? = null,
    @SerializedName("weekEndDisplayName")
    val weekEndDisplayName: String? = null,
    @SerializedName("weekNumber")
    val weekNumber: Int? = null,
    @SerializedName("weekStart")
    val weekStart: String? = null,
    @SerializedName("weekStartDisplayName")
    val weekStartDisplayName: String? = null
) {
    /**
     * Returns the display name so a week prints as its label, or an empty string rather than
     * "null" when the name is missing.
     */
    override fun toString(): String {
        return weekDisplayName ?: ""
    }
}
