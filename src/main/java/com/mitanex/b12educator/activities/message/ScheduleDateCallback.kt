/*
 * Stores a picked schedule date on the message request as a string, shows its formatted form in
 * the schedule-time field and reveals the field's end icon, with no range check.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.Extensions
import java.util.Date

class ScheduleDateCallback(
    private val activity: CreateMessageActivity
) : (Date) -> Unit {
    override fun invoke(it: Date) {
        val dateAsString = Extensions.dateToString(it)
        activity.messageRequest.scheduleTime = dateAsString
        activity.binding.etScheduleTime.setText(Extensions.formattedDate(dateAsString))
        activity.binding.scheduleTimeInput.setEndIconVisible(true)
    }
}
