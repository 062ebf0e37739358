/*
 * Passes the nullable picked end date and an EndDateValidator for the activity to
 * Extensions.notNull.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.Extensions
import java.util.Date

class EndDateSelectedCallback(
    private val activity: CreateMessageActivity
) : (Date?) -> Unit {
    override fun invoke(date: Date?) {
        Extensions.notNull(date, EndDateValidator(activity))
    }
}
