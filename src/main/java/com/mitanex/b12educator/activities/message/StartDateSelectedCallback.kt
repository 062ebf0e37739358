/*
 * Passes the nullable picked start date and a StartDateCallback for the activity to
 * Extensions.notNull.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.Extensions
import java.util.Date

class StartDateSelectedCallback(
    private val activity: CreateMessageActivity
) : (Date?) -> Unit {
    override fun invoke(date: Date?) {
        Extensions.notNull(date, StartDateCallback(activity))
    }
}
