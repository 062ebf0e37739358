/*
 * Saves a picked start date as a string in the message request, where EndDateValidator later reads
 * it, and shows its formatted form in the start-time field.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.Extensions
import java.util.Date

class StartDateCallback(
    private val activity: CreateMessageActivity
) : (Date) -> Unit {
    override fun invoke(it: Date) {
        val dateAsString = Extensions.dateToString(it)
        activity.messageRequest.startTime = dateAsString
        activity.binding.etStartTime.setText(Extensions.formattedDate(dateAsString))
        activity.binding.startTimeInput.setEndIconVisible(true)
    }
}
