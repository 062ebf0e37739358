/*
 * Shows a checkable list of individual recipients that can be narrowed by a name query, a class
 * id, or both. `recipients` is the full source list and `filteredData` is the visible subset that
 * `filter` rebuilds; both hold the same recipient objects, so a tick made while filtered is still
 * in the full list. `getSelectedChildren` reads selection from the full list, so recipients hidden
 * by a filter stay selected.
 */
package com.mitanex.b12educator.adapters.recipient

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.UserType
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.google.android.material.checkbox.MaterialCheckBox

import java.util.Locale

class RecipientSelectionListAdapter(
    val context: Context,
    var recipients: List<IndividualRecipient>
) : RecyclerView.Adapter<RecipientSelectionListAdapter.ViewHolder>() {

    /**
     * Starts as a copy of `recipients` made at construction; after `recipients` is reassigned the
     * rows do not change until `filter` is called again.
     */
    private var filteredData: MutableList<IndividualRecipient> = recipients.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_select, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        filteredData[position].notNull { recipient ->
            holder.checkbox.text = recipient.fullName

            holder.checkbox.isChecked = recipient.isSelected
            // A `userTypeId` of 0 hides the secondary line; any other non-staff type is labelled
            // as a student with the class name, or an empty one when it is null.
            if (recipient.userTypeId != 0) {
                holder.txtSecondary.text = if (recipient.userTypeId == UserType.Staff.value) {
                    context.getString(R.string.Staff)
                } else {
                    context.getString(R.string.student, recipient.className ?: "")
                }
                holder.txtSecondary.visibility = View.VISIBLE
            } else {
                holder.txtSecondary.visibility = View.GONE
            }

            // A click writes the checkbox state to the bound item and to the item in `recipients`
            // with the same id, then redraws the row.
            holder.checkbox.setOnClickListener {
                recipient.isSelected = holder.checkbox.isChecked

                // keep the unfiltered source list in sync with the toggled item
                recipients.firstOrNull { it.id == recipient.id }?.isSelected =
                    holder.checkbox.isChecked

                notifyItemChanged(position)
            }

        }

    }

    /**
     * Rebuilds the visible list from the full list in source order; for example, query "an" with
     * groupId 4 keeps only class-4 recipients whose names contain "an" in any case.
     */
    fun filter(query: String?, groupId: Long? = null) {
        filteredData.clear()

        // With no query and no group, every recipient is shown again.
        if (query == null && groupId == null) {
            filteredData.addAll(recipients)

        } else {
            for (item in recipients) {
                // Both filters must match; name matching lowercases both sides with `Locale.ROOT`,
                // so results do not depend on the device language.
                if (query != null && groupId != null) {
                    if (item.classId == groupId && (item.fullName?.lowercase(Locale.ROOT)
                            ?.contains(query.lowercase(Locale.ROOT)) == true)
                    ) {
                        filteredData.add(item)
                    }

                } else if (query == null) {
                    // Group only: classId must equal groupId, and a null classId never matches.
                    if (item.classId == groupId) {
                        filteredData.add(item)
                    }

                } else if (item.fullName?.lowercase(Locale.ROOT)
                        ?.contains(query.lowercase(Locale.ROOT)) == true
                ) {
                    filteredData.add(item)
                }
            }
        }

        // The whole list is redrawn because its size and order may both change.
        notifyDataSetChanged()
    }

    /**
     * Reads the full list, not the filtered one, so recipients hidden by the current filter are
     * still returned.
     */
    fun getSelectedChildren(): List<IndividualRecipient> {
        return this.recipients.filter { it.isSelected }
    }

    /**
     * Caches the checkbox, which shows the name, and the secondary type label.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkbox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
        val txtSecondary: TextView = itemView.findViewById(R.id.txt_secondary)

    }
}
