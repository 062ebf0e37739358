/*
 * Renders message rows for the communication pages, with pageType deciding which of the sender,
 * recipient and status parts appear. Rows are counted and bound from filteredData, a copy of
 * messages; updateData, addData and removeItem change both lists together and then send the
 * matching RecyclerView notification. A tap passes the row's message to clickListener.
 */
package com.mitanex.b12educator.adapters.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.ApprovalStatus
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.models.message.MessageList

/*
 * MessageListAdapter
 *
 * Renders a list of messages. Shows sender, recipient,
 * date, title, and category. Conditionally hides recipient (in Inbox) and sender (in Sent).
 * Displays a status suffix (Pending/Approved/Rejected/Returned/Draft) for non-inbox, non-approvals pages.
 * Click triggers the clickListener callback with the clicked message.
 */
class MessageListAdapter(
    var context: Context,
    private var messages: MutableList<MessageList>,
    var pageType: Int,
    val clickListener: (MessageList) -> Unit) : RecyclerView.Adapter<MessageListAdapter.ViewHolder>() {

    //region Lifecycle

    private var filteredData: MutableList<MessageList> = mutableListOf()

    /**
     * filteredData starts as a separate copy, so later edits to it do not change messages; the two
     * lists must stay in step, because removeItem looks up indexes in each of them separately.
     */
    init {
        filteredData = messages.toMutableList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))

    override fun getItemCount(): Int = filteredData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        filteredData[position].notNull { message ->
            val recipients: MutableList<String> = mutableListOf()
            // Organization units come before individual recipients, so units [A] and recipients
            // [B, C] show as "To A, B, C" through joinToString's default comma separator. Either
            // list may be null and then adds nothing.
            recipients.addAll(message.organizationUnits ?: mutableListOf())
            recipients.addAll(message.recipients ?: mutableListOf())

            holder.txtDate.text = message.lastModificationTime?.formattedDate()
            holder.txtTitle.text = message.title
            holder.txtSender.text = context.getString(R.string.from) + " " + message.senderFullName
            holder.txtRecipient.text = context.getString(R.string.to) + " " + recipients.joinToString()
            // GONE rather than INVISIBLE lets the rest of the row close the gap when there is no
            // attachment.
            holder.ivAttachment.visibility = if (message.hasAttachment) View.VISIBLE else View.GONE

            // Urgent messages use the urgent title color
            holder.txtTitle.setTextColor(
                ContextCompat.getColor(
                    context, if (message.isUrgent) R.color.urgent_color else R.color.text_color))

            // Inbox hides recipient line, Sent hides sender line
            holder.txtRecipient.visibility =
                if (pageType != CommunicationPages.INBOX.ordinal) {
                    // pageType is compared with the ordinals of CommunicationPages, so it must
                    // hold an ordinal from that enum.
                    View.VISIBLE
                } else {
                    View.GONE
                }

            holder.txtSender.visibility =
                if (pageType == CommunicationPages.SENT.ordinal) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // The name from Utils comes first; the message's own categoryName is used only when
            // that lookup returns null.
            holder.txtCategory.text =
                Utils.getCategoryNameFromId(context, message.categoryId) ?: message.categoryName

            // Appends colored status text for non-inbox, non-approvals pages
            if (pageType != CommunicationPages.INBOX.ordinal && pageType != CommunicationPages.APPROVALS.ordinal ) {
                // The leading spaces and dash separate the status from the text before it. A
                // status not listed here clears the text.
                if (message.approvalStatusId == ApprovalStatus.PendingApproval.value) {
                    holder.txtStatus.text = "  -  ${context.getString(R.string.status_pending)}"
                    holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.gray))
                } else if (message.approvalStatusId == ApprovalStatus.Approved.value) {
                    holder.txtStatus.text = "  -  ${context.getString(R.string.status_approved)}"
                    holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.green))
                } else if (message.approvalStatusId == ApprovalStatus.Rejected.value) {
                    holder.txtStatus.text = "  -  ${context.getString(R.string.status_rejected)}"
                    holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                } else if (message.approvalStatusId == ApprovalStatus.ReturnedWithComment.value) {
                    holder.txtStatus.text = "  -  ${context.getString(R.string.status_returned)}"
                    holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow))
                } else if (message.approvalStatusId == ApprovalStatus.Draft.value) {
                    holder.txtStatus.text = "  -  ${context.getString(R.string.status_draft)}"
                    holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color))
                } else {
                    // Clearing is needed because a recycled holder may still show the status of
                    // the row it held before.
                    holder.txtStatus.text = null
                }
            } else {
                holder.txtStatus.text = null
            }
            // The lambda keeps the position from bind time, which is why removeItem rebinds the
            // rows after the removed one so that taps pick the right message.
            holder.itemView.setOnClickListener { clickListener(filteredData[position]) }
        }
    }

    // Replaces entire list
    fun updateData(messages: List<MessageList>) {
        // Both lists get their own fresh copies of the input, and notifyDataSetChanged rebinds
        // every row.
        this.messages = messages.toMutableList()
        filteredData = messages.toMutableList()
        notifyDataSetChanged()
    }

    // Appends to end
    fun addData(messages: List<MessageList>) {
        // The old size is read before appending, so the inserted range starts at the former end;
        // 10 rows plus 5 new ones gives notifyItemRangeInserted(10, 5).
        val prevSize = filteredData.size
        this.messages.addAll(messages)
        filteredData.addAll(messages)
        notifyItemRangeInserted(prevSize, messages.size)
    }

    // Removes a single item by message ID
    fun removeItem(id: Long) {

        // The indexes are looked up separately, since the same message may sit at different
        // positions in the two lists; the id is expected to be present in both.
        val indToRemoveMain = messages.indexOfFirst { it.id == id }
        val indToRemoveFiltered = filteredData.indexOfFirst { it.id == id }

        messages.removeAt(indToRemoveMain)
        filteredData.removeAt(indToRemoveFiltered)
        // notifyItemRemoved animates the removal, and the range change then rebinds every row from
        // the removed index on, so their click handlers take their new positions.
        notifyItemRemoved(indToRemoveFiltered)
        notifyItemRangeChanged(indToRemoveFiltered, itemCount)
    }
    //endregion

    //region ViewHolder

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found once when the holder is created and then reused for every row it
         * binds.
         */
        val txtDate: TextView = itemView.findViewById(R.id.txt_date)
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtSender: TextView = itemView.findViewById(R.id.txt_sender)
        val txtRecipient: TextView = itemView.findViewById(R.id.txt_recipient)
        val txtCategory: TextView = itemView.findViewById(R.id.txt_category)
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
        val ivAttachment: ImageView = itemView.findViewById(R.id.iv_attachment)
    }
    //endregion
}
