/*
 * Passes the nullable picked reminder date and a ReminderDateCallback for the activity to
 * Extensions.notNull.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.Extensions
import java.util.Date

class ReminderDateSelectedCallback(
    private val activity: CreateMessageActivity
) : (Date?) -> Unit {
    override fun invoke(date: Date?) {
        Extensions.notNull(date, ReminderDateCallback(activity))
    }
}
