/*
 * Links the picked end date to the stored start time: startTime is converted with toDate,
 * null-safely, and passed with an EndDateRangeCallback to Extensions.notNull.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.Extensions.Companion.toDate
import java.util.Date

class EndDateValidator(
    private val activity: CreateMessageActivity
) : (Date) -> Unit {
    override fun invoke(endDate: Date) {
        Extensions.notNull(
            activity.messageRequest.startTime?.toDate(),
            EndDateRangeCallback(endDate, activity)
        )
    }
}
