/*
 * Shows a conversation's comments in a RecyclerView, using one of two row layouts depending on
 * whether each comment is the user's own. Binding fills in the time and author, then shows either
 * a struck-through deleted placeholder or the body plus a nested two-column grid of attachments.
 * Tapping an attachment opens AttachmentsActivity with the whole attachment list serialized to
 * JSON. Long presses on comments that are not deleted go to the supplied callback. updateData
 * replaces the whole list, while deleteComment marks one comment deleted and rebinds only that
 * row.
 */
package com.mitanex.b12educator.adapters.conversation

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.attachment.AttachmentsActivity
import com.mitanex.b12educator.adapters.attachment.AttachmentsAdapter
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.conversation.Comment
import com.google.gson.Gson

class ConversationCommentsAdapter(
    val context: Context,
    private var comments: MutableList<Comment>,
    val longClickListener: (Comment, Int) -> Unit
) :
    RecyclerView.Adapter<ConversationCommentsAdapter.ViewHolder>() {

    /**
     * View-type values returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val COMMENT_MINE = 0
        const val COMMENT_NOT_MINE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than the two constants falls back to the "mine" layout.
        val view: View = when (viewType) {
            COMMENT_NOT_MINE -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_not_mine, parent, false)
            COMMENT_MINE -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_mine, parent, false)
            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_mine, parent, false)
        }

        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Comparing with true means a null isMine counts as not mine.
        return if (comments[position].isMine == true) COMMENT_MINE else COMMENT_NOT_MINE
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        comments[position].notNull { comment ->
            holder.txtTime.text = comment.creationDate?.let {
                it.formattedDate()
            }
            holder.txtName.text = comment.commentAuthorName


            // Deleted rows show the placeholder with a strike-through, hide attachments and remove
            // the long-press listener, so a deleted comment cannot be long-pressed again.
            if (comment.isDeleted == true) {
                holder.txtMessage.text = context.getString(R.string.deleted_comment)
                holder.txtMessage.paintFlags =
                    holder.txtMessage.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.txtMessage.visibility = View.VISIBLE
                holder.rvAttachments.visibility = View.GONE
                holder.itemView.setOnLongClickListener(null)
            } else {
                // Holders are recycled, so the strike-through flag must be cleared explicitly or a
                // row last bound to a deleted comment would keep it.
                holder.txtMessage.paintFlags =
                    holder.txtMessage.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                holder.txtMessage.text = comment.commentBody
                holder.txtMessage.visibility =
                    if (comment.commentBody.isNullOrBlank()) View.GONE else View.VISIBLE

                // Setting visibility in both branches also resets recycled holders that last
                // showed attachments.
                if (comment.attachments.isNullOrEmpty()) {
                    holder.rvAttachments.visibility = View.GONE
                } else {
                    holder.rvAttachments.apply {
                        // A new adapter is built on every bind, and the click passes the tapped
                        // index with the full list so the activity can open at that item.
                        adapter = AttachmentsAdapter(context, comment.attachments,
                            false,
                            AttachmentsAdapter.Companion.AttachmentSize.MEDIUM,
                            { attachmentPosition ->
                                context.startActivity(Intent(context, AttachmentsActivity::class.java)
                                    .putExtra("attachment_position", attachmentPosition)
                                    .putExtra("attachments", Gson().toJson(comment.attachments)))
                            })

                        // With exactly one attachment, that item spans both columns to fill the
                        // width, while with three each takes one span, giving two per row.
                        layoutManager = GridLayoutManager(this@ConversationCommentsAdapter.context, 2).apply {
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return if (comment.attachments.size == 1) 2 else 1
                                }
                            }
                        }
                        visibility = View.VISIBLE
                    }
                }

                // Listener untuk long click
                holder.itemView.setOnLongClickListener {
                    longClickListener(comment, position)
                    // Returning true consumes the long press.
                    true
                }
            }
        }
    }

    /**
     * Looks up the row views once per holder so binding does not search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtTime: TextView = itemView.findViewById(R.id.txt_time)
        val txtMessage: TextView = itemView.findViewById(R.id.txt_message)
        val rvAttachments: RecyclerView = itemView.findViewById(R.id.rv_attachments)
    }

    fun updateData(comments: List<Comment>) {
        // Only the list is copied, and the Comment objects stay shared with the caller, so
        // deleteComment's changes are visible through the caller's list too.
        this.comments = comments.toMutableList()
        notifyDataSetChanged()
    }

    fun deleteComment(position: Int) {
        // Updates the stored comment in place, and notifyItemChanged rebinds just that row, which
        // then takes the deleted branch.
        comments[position].isDeleted = true
        comments[position].commentBody = context.getString(R.string.deleted_comment)
        notifyItemChanged(position)
    }
}
