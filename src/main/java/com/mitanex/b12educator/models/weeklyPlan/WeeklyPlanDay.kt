/*
 * Describes one day of a weekly plan, the element type of WeeklyPlanRequest's days list.
 */
package com.mitanex.b12educator.models.weeklyPlan

import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a no-argument instance is valid; the four text fields and
 * attachment are var and editable in place, unlike date, dayOfWeek and numberOfPeriods.
 */
data class WeeklyPlanDay(
    @SerializedName("assignment")
    var assignment: String? = null,
    @SerializedName("attachment")
    var attachment: Attachment? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("dayOfWeek")
    val dayOfWeek: Int? = null,
    @SerializedName("exam")
    var exam: String? = null,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("numberOfPeriods")
    val numberOfPeriods: Int? = null,
    @SerializedName("topic")
    var topic: String? = null
)
