/*
 * Shows conversations in a RecyclerView, inflating one item_message row per entry and filling it
 * from a Conversation according to two mode flags, isMessageConversations and isOneToOne. The
 * adapter keeps two lists, conversations and filteredData, and only filteredData drives the item
 * count, the binding and the clicks. updateData swaps both lists for fresh copies and redraws
 * every row, while addData appends to both lists and reports only the new range. Tapping a row
 * hands that row's Conversation to the click listener given at construction.
 */
package com.mitanex.b12educator.adapters.conversation

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.conversation.Conversation

class ConversationListAdapter(private var context: Context, conversations: MutableList<Conversation>, private var isMessageConversations: Boolean, private var isOneToOne: Boolean, private val clickListener: (Conversation) -> Unit) :
    RecyclerView.Adapter<ConversationListAdapter.ViewHolder>() {

    private var conversations: MutableList<Conversation> = conversations
    /**
     * Holds the rows actually shown; init gives it its own copy of the constructor list, while the
     * conversations field keeps that list by reference.
     */
    private var filteredData: MutableList<Conversation> = mutableListOf()

    init {
        filteredData = conversations.toMutableList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = filteredData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        filteredData[position].notNull { conversation ->
            holder.txtDate.text = conversation.lastCommentDate?.formattedDate()
            // Both message mode and one-to-one mode title the row with the initiator's name; any
            // other mode shows the conversation details instead.
            holder.txtTitle.text =
                if (isMessageConversations || isOneToOne) conversation.initiatorName else conversation.details
            // The title stays bold unless lastCommentRead is exactly true, so a null flag reads as
            // unread.
            holder.txtTitle.typeface =
                if (conversation.lastCommentRead == true) Typeface.DEFAULT else Typeface.DEFAULT_BOLD

            // In message mode, children show as "fullName - sectionName" joined by a bare comma,
            // e.g. "Ana - 5A,Ben - " when Ben has no section. Otherwise the row shows the from
            // string followed by the initiator name.
            holder.txtSender.text =
                if (isMessageConversations) conversation.relatedChildren?.joinToString(
                    separator = ","
                ) { child ->
                    (child.fullName ?: "") + " - " + (child.sectionName ?: "")
                } else context.getString(R.string.from) + " " + conversation.initiatorName

            // Both branches set the status text, the status colour and the bar colour, so a
            // recycled holder never keeps another row's values.
            if (conversation.isClosed == true) {
                holder.txtStatus.text =
                    if (isMessageConversations) context.getString(R.string.closed) else conversation.relatedChildren?.joinToString(
                        separator = ","
                    ) { child ->
                        (child.fullName ?: "") + " - " + (child.sectionName ?: "")
                    }

                holder.txtStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isMessageConversations) R.color.green else R.color.text_color
                    )
                )
                holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
            } else {
                holder.txtStatus.text =
                    if (isMessageConversations) context.getString(R.string.open) else conversation.relatedChildren?.joinToString(
                        separator = ","
                    ) { child ->
                        (child.fullName ?: "") + " - " + (child.sectionName ?: "")
                    }
                holder.txtStatus.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isMessageConversations) R.color.red else R.color.text_color
                    )
                )
                // For an open conversation, one-to-one mode uses the plain text colour. Otherwise
                // the bar is yellow only when lastCommentIsBySchool is true, and red for false or
                // null.
                holder.colorView.setBackgroundColor(
                    if (isOneToOne) ContextCompat.getColor(context, R.color.text_color)
                    else ContextCompat.getColor(
                        context, if (conversation.lastCommentIsBySchool != true) R.color.red else R.color.yellow
                    )
                )
            }

            holder.txtSender.visibility = if (!isOneToOne) View.VISIBLE else View.GONE
            holder.colorView.visibility = View.VISIBLE

            // Category and recipient are hidden on every row of this list.
            holder.txtCategory.visibility = View.GONE
            holder.txtRecipient.visibility = View.GONE

            holder.itemView.setOnClickListener {
                clickListener.invoke(filteredData[position])
            }
        }
    }

    /**
     * Replaces both lists with fresh copies and may switch isOneToOne, which changes every row's
     * layout, so the whole list is rebound.
     */
    fun updateData(conversations: List<Conversation>, isOneToOne: Boolean) {
        this.isOneToOne = isOneToOne
        this.conversations = conversations.toMutableList()
        this.filteredData = conversations.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(conversations: List<Conversation>) {
        // The size is read before appending, so with 10 rows shown and 3 added the insertion is
        // reported at positions 10 to 12.
        val nextPosition = filteredData.size
        this.conversations.addAll(conversations)
        (filteredData as MutableList<Conversation>).addAll(conversations)
        notifyItemRangeInserted(nextPosition, conversations.size)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtDate: TextView = itemView.findViewById(R.id.txt_date)
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtSender: TextView = itemView.findViewById(R.id.txt_sender)
        val txtRecipient: TextView = itemView.findViewById(R.id.txt_recipient)
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
        val txtCategory: TextView = itemView.findViewById(R.id.txt_category)
        val colorView: View = itemView.findViewById(R.id.colorView)
    }
}
