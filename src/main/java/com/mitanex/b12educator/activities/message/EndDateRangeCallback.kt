/*
 * Accepts a chosen end date only when it lies after the start date already set, then stores it on
 * the activity's message request and shows it in the end-time field.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions
import com.google.android.material.snackbar.Snackbar
import java.util.Date

class EndDateRangeCallback(
    private val endDate: Date,
    private val activity: CreateMessageActivity
) : (Date) -> Unit {
    override fun invoke(startDate: Date) {
        // after() is strict, so an end equal to the start takes the error branch and nothing is
        // stored.
        if (endDate.after(startDate)) {
            val dateAsString = Extensions.dateToString(endDate)
            activity.messageRequest.endTime = dateAsString
            activity.binding.etEndTime.setText(Extensions.formattedDate(dateAsString))
            activity.binding.endTimeInput.setEndIconVisible(true)
        } else {
            Snackbar.make(
                activity.binding.root,
                activity.getString(R.string.end_date_error),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
