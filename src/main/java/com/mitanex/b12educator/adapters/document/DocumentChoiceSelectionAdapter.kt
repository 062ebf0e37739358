/*
 * Shows a list of parameter choices as checkboxes the user can tick. Each row is bound from one
 * ParameterChoice, and a tap writes the checkbox state back into that same choice object. A caller
 * can then read the ticked state from data, which returns the list the adapter was built with,
 * with the flags already updated.
 */
package com.mitanex.b12educator.adapters.document

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.document.ParameterChoice
import com.google.android.material.checkbox.MaterialCheckBox

class DocumentChoiceSelectionAdapter(
    private var choices: List<ParameterChoice>
) : RecyclerView.Adapter<DocumentChoiceSelectionAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkbox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
        val txtSecondary: TextView = itemView.findViewById(R.id.txt_secondary)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_select, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return choices.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        choices[position].notNull { choice ->
            holder.checkbox.text = choice.label
            // A choice whose isChecked is null is shown unchecked; it stays null in the model
            // until the user taps it.
            holder.checkbox.isChecked = choice.isChecked ?: false
            // This layout's secondary text line is always hidden here, so every row shows only the
            // checkbox and its label.
            holder.txtSecondary.visibility = View.GONE

            holder.checkbox.setOnClickListener() {
                // This changes the shared ParameterChoice in place, so the list returned by data
                // reflects the tick without any extra copy step.
                choice.isChecked = holder.checkbox.isChecked
                // Rebinds the row at the position captured when it was bound, so its checkbox is
                // redrawn from the updated choice.
                notifyItemChanged(position)
            }
        }
    }

    val data: List<ParameterChoice>
        get() = choices
}
