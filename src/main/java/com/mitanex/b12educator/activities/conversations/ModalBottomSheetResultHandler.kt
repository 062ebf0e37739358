/*
 * Handles a Boolean result: true reloads the participants through getConversationParticipants and
 * shows a short success snackbar on the activity's root view, while false does nothing.
 */
package com.mitanex.b12educator.activities.conversations

import com.mitanex.b12educator.R
import com.google.android.material.snackbar.Snackbar

internal class ModalBottomSheetResultHandler(private val activity: ConversationActivity) :
    Function1<Boolean, Unit> {
    override fun invoke(b: Boolean) {
        if (b) {
            activity.getConversationParticipants()
            Snackbar.make(
                activity.binding.root,
                activity.getString(R.string.done_successfully),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
