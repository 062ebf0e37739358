/*
 * Shows documents as rows with a title, creation time and status line, and passes tapped documents
 * to clickListener. isApproval switches the status line: in approval mode it names the requesting
 * user; otherwise it maps the status code to pending, rejected or approved text and appends the
 * step progress. removeItem drops a document by id and notifies the RecyclerView so later rows
 * shift and rebind.
 */
package com.mitanex.b12educator.adapters.document

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.DocumentState
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.document.Document

class DocumentsAdapter(
    val context: Context,
    var data: MutableList<Document>,
    val isApproval: Boolean,
    val clickListener: (Document) -> Unit
) : RecyclerView.Adapter<DocumentsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_document, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].notNull { item ->
            holder.txtTitle.text = item.title
            holder.txtTime.text = item.creationTime?.formattedDate("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS")
            if (isApproval) {
                holder.txtStatus.text = item.requestedByUserFullName
            } else {
                // A null status is treated as InProgress and shows pending; any code other than
                // InProgress or Rejected shows approved.
                when (item.status ?: DocumentState.InProgress.value) {
                    DocumentState.InProgress.value -> {
                        holder.txtStatus.text = context.getString(R.string.status_pending)
                    }
                    DocumentState.Rejected.value -> {
                        holder.txtStatus.text = context.getString(R.string.status_rejected)
                    }
                    else -> holder.txtStatus.text = context.getString(R.string.status_approved)
                }
                // This appends to the text just set, so currentStepIndex 2 and numOfSteps 5 give
                // "<pending text> - 2/5"; null counts show as 0.
                holder.txtStatus.append(" - ${item.currentStepIndex ?: 0}/${item.numOfSteps ?: 0}")
            }
            holder.itemView.setOnClickListener {
                // The click reads data at the position captured during bind, so rows must be
                // rebound after removals for the lookup to stay correct.
                clickListener.invoke(data[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtTime: TextView = itemView.findViewById(R.id.txt_time)
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
    }

    fun removeItem(id : Long){
        // The id must be present, because indexOfFirst returns -1 when nothing matches and
        // removeAt(-1) throws IndexOutOfBoundsException.
        val i = data.indexOfFirst { it.id == id }
        data.removeAt(i)
        notifyItemRemoved(i)
        // Rebinding from i onward refreshes the positions captured by later rows' click listeners
        // after they shift up.
        notifyItemRangeChanged(i, itemCount)
    }
}
