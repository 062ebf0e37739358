/*
 * Binds each DismissalRequest to one row: the child's name, the class of its section, a guardian
 * line and the creation time. The list is fixed at construction and nothing here updates it.
 */
package com.mitanex.b12educator.adapters.dismissal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.dismissal.DismissalRequest

/**
 * Lists the pending child dismissal requests. Tapping a row passes its request to clickListener.
 */
class DismissalRequestsAdapter(
    val context: Context,
    private val data: List<DismissalRequest>,
    private val clickListener: (DismissalRequest) -> Unit
) : RecyclerView.Adapter<DismissalRequestsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dismissal_request, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].notNull { item ->
            holder.txtName.text = item.childName
            // A null section leaves the text empty.
            holder.txtSection.text = item.section?.className
            // Joins only the non-null names with " - ": both give "guardian - gate", one gives
            // that name alone, and none gives an empty string.
            holder.txtGuardian.text = listOfNotNull(item.guardianName, item.tenantGate?.gateName).joinToString(" - ")
            // Parsed with milliseconds and a zone offset, then shown in formattedDate's default
            // output; a null time leaves the text empty.
            holder.txtTime.text = item.creationTime?.formattedDate("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            // Set on every bind so a recycled row reports its current request.
            holder.itemView.setOnClickListener { clickListener(item) }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtSection: TextView = itemView.findViewById(R.id.txt_section)
        val txtGuardian: TextView = itemView.findViewById(R.id.txt_guardian)
        val txtTime: TextView = itemView.findViewById(R.id.txt_time)
    }
}
