/*
 * Records a picked reminder date as a string in the request and as a chip.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.Extensions
import java.util.Date

class ReminderDateCallback(
    private val activity: CreateMessageActivity
) : (Date) -> Unit {
    override fun invoke(it: Date) {
        val chipName = Extensions.dateToString(it)
        // With a null reminders list the add is skipped, but the chip below is still shown.
        activity.messageRequest.reminders?.add(chipName)

        activity.setupReminderChip(chipName)
    }
}
