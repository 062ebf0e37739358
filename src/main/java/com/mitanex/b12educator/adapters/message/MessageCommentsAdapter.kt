/*
 * Shows the comments on a message as simple rows with the creator's name, the creation time and
 * the comment text. The adapter reads from the list passed to its constructor, so the caller must
 * notify it after changing that list.
 */
package com.mitanex.b12educator.adapters.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.message.MessageComment

/*
 * MessageCommentsAdapter
 *
 * Displays a list of comments on a message.
 * Simple vertical list with creator name, timestamp header, and comment body.
 */
class MessageCommentsAdapter(private var comments: MutableList<MessageComment>) :
    RecyclerView.Adapter<MessageCommentsAdapter.ViewHolder>() {

    //region Lifecycle

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_message_comment, parent, false))

    /**
     * The row count is the list size; an empty list shows nothing.
     */
    override fun getItemCount(): Int = comments.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All three fields are set on every bind because recycled holders still carry the text of
        // the row they last showed; a null creation time clears the time text rather than leaving
        // the old one.
        comments[position].notNull { comment ->
            holder.txtTime.text = comment.creationTime?.formattedDate()
            holder.txtName.text = comment.creatorFullName
            holder.txtComment.text = comment.comment
        }
    }
    //endregion

    //region ViewHolder

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups run once per holder, and onBindViewHolder reuses them for each row.
         */
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtTime: TextView = itemView.findViewById(R.id.txt_time)
        val txtComment: TextView = itemView.findViewById(R.id.txt_comment)
    }
    //endregion
}
