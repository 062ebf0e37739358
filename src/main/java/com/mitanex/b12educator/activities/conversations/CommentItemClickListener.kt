/*
 * Turns a click on a comment row into a confirmation dialog. The dialog's positive button calls
 * the activity's deleteComment with the comment's id and the clicked position. All dialog texts
 * come from the activity's string resources, while the dialog itself uses the RecyclerView's
 * context.
 */
package com.mitanex.b12educator.activities.conversations

import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.models.conversation.Comment

// Asks for confirmation before deleting one of the user's own, not yet deleted comments.
internal class CommentItemClickListener(
    private val view: RecyclerView, private val activity: ConversationActivity
) : Function2<Comment?, Int, Unit> {
    /**
     * The position is not read here; it is only forwarded unchanged to deleteComment.
     */
    override fun invoke(comment: Comment?, position: Int) {
        Extensions.notNull(comment) { item ->
            if (item.isDeleted == false && item.isMine == true) {
                activity.let {
                    // Cancel gets no listener, and a null commentId is sent to deleteComment as
                    // 0L.
                    Utils.showDialog(
                        context = view.context,
                        title = it.getString(R.string.are_you_sure),
                        message = it.getString(R.string.delete_comment),
                        positiveButton = it.getString(R.string.yes),
                        positiveButtonListener = { _, _ ->
                            activity.deleteComment(
                                item.commentId ?: 0L, position
                            )
                        },
                        negativeButton = it.getString(R.string.cancel),
                        negativeButtonListener = null
                    )
                }
            }
        }
    }
}
