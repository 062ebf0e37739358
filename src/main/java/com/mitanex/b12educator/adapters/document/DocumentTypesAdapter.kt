/*
 * Lists document types by name and reports a tapped row to the caller. The caller passes in the
 * list and a click callback, and each bound row shows one DocumentType's name and calls the
 * callback with that type when its row is tapped.
 */
package com.mitanex.b12educator.adapters.document

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.document.DocumentType

class DocumentTypesAdapter(
    private val documentTypes: List<DocumentType>,
    private val clickListener: (DocumentType) -> Unit
) : RecyclerView.Adapter<DocumentTypesAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtText: TextView = itemView.findViewById(R.id.txt_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = documentTypes.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        documentTypes[position].notNull { documentType ->
            holder.txtText.text = documentType.name

            // The listener is set again on each bind and captures the type just bound, so a reused
            // row reports its current item rather than an earlier one.
            holder.itemView.setOnClickListener {
                clickListener(documentType)
            }
        }
    }
}
