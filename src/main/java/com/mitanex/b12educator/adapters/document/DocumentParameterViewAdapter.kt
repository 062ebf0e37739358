/*
 * Shows the parameters of a document as read-only rows, one per DocumentParameter.
 * onBindViewHolder compares the parameter type against the value of each DocumentParameterType and
 * fills the view that suits it: text for strings, numbers and dates, a checkbox for a boolean, and
 * a list of labels for single or multiple choice. It then calls hideOrShowElements to show the
 * needed views and hide the rest. Choice rows build their TextViews at bind time with the
 * adapter's context.
 */
package com.mitanex.b12educator.adapters.document

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.DocumentParameterType
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.document.DocumentParameter
import com.google.android.material.checkbox.MaterialCheckBox

class DocumentParameterViewAdapter(
    private val context: Context,
    private val data: List<DocumentParameter>
) : RecyclerView.Adapter<DocumentParameterViewAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtLabel: TextView = itemView.findViewById(R.id.txt_label)
        val txtText: TextView = itemView.findViewById(R.id.txt_text)
        val checkbox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
        val layChoices: LinearLayout = itemView.findViewById(R.id.lay_choices)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_document_parameter, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].notNull { item ->
            holder.txtLabel.text = item.label

            // A missing type is treated as a short string
            val parameterType = item.parameterType ?: DocumentParameterType.ShortString.value

            // The type is compared by the value of each DocumentParameterType, so an unknown value
            // falls through to the last branch.
            if(
                parameterType == DocumentParameterType.ShortString.value ||
                parameterType == DocumentParameterType.LongString.value
            ) {
                holder.txtText.text = item.text
                // The flags are in the order label, text, checkbox, choices, so this row shows
                // only the label and its text.
                hideOrShowElements(holder, true, true, false, false)
            } else if(
                parameterType == DocumentParameterType.Number.value
            ) {
                holder.txtText.text = item.number.toString()
                hideOrShowElements(holder, true, true, false, false)
            } else if(
                parameterType == DocumentParameterType.DateTime.value
            ) {
                // A missing dateTime leaves the text empty, but the label is still shown.
                holder.txtText.text = item.dateTime?.formattedDate()
                hideOrShowElements(holder, true, true, false, false)
            } else if(
                parameterType == DocumentParameterType.CheckBox.value
            ) {
                // The checkbox carries the label as its own text, which is why the separate label
                // view is hidden for this type.
                holder.checkbox.text = item.label
                holder.checkbox.isChecked = item.checkbox ?: false
                hideOrShowElements(holder, false, false, true, false)
            } else if(
                parameterType == DocumentParameterType.SingleChoice.value
            ) {
                // Holders are reused, so the choice views left over from an earlier row are
                // removed before new ones are added.
                holder.layChoices.removeAllViews()
                // Only the first choice whose id equals chosenChoice is shown; if none matches,
                // the choices area is shown empty under the label.
                item.choices?.firstOrNull { it.id == item.chosenChoice }.notNull { choice ->
                    val textView = TextView(context)
                    textView.text = choice.label

                    // The setTextAppearance overload that takes only a style exists from API 23
                    // (M) on, so older devices use the form that also takes a context.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        textView.setTextAppearance(
                            context,
                            com.google.android.material.R.style.TextAppearance_Material3_BodyMedium
                        )
                    } else {
                        textView.setTextAppearance(
                            com.google.android.material.R.style.TextAppearance_Material3_BodyMedium
                        )
                    }
                    holder.layChoices.addView(textView)
                }

                hideOrShowElements(holder, true, false, false, true)
            } else if(
                parameterType == DocumentParameterType.MultipleChoice.value
            ) {
                holder.layChoices.removeAllViews()
                (item.choices?.filter { it.isChecked == true } ?: listOf()).forEach {
                    val textView = TextView(context)
                    textView.text = it.label

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        textView.setTextAppearance(
                            context,
                            com.google.android.material.R.style.TextAppearance_Material3_BodyMedium
                        )
                    } else {
                        textView.setTextAppearance(
                            com.google.android.material.R.style.TextAppearance_Material3_BodyMedium
                        )
                    }
                    holder.layChoices.addView(textView)
                }

                hideOrShowElements(holder, true, false, false, true)
            } else {
                // For an unrecognised type every view is hidden, including the label, so the row
                // is blank.
                holder.txtText.text = null
                hideOrShowElements(holder, false, false, false, false)
            }
        }
    }

    /**
     * Each flag maps to one view, VISIBLE when true and GONE when false. Every branch of
     * onBindViewHolder calls this, so a reused row never keeps the visibility from its previous
     * item. For example, a CheckBox parameter passes false, false, true, false, which leaves only
     * the checkbox showing.
     */
    private fun hideOrShowElements(
        holder: ViewHolder,
        label: Boolean,
        text: Boolean,
        checkbox: Boolean,
        choices: Boolean
    ) {
        holder.txtText.visibility = if (text) View.VISIBLE else View.GONE
        holder.txtLabel.visibility = if (label) View.VISIBLE else View.GONE
        holder.checkbox.visibility = if (checkbox) View.VISIBLE else View.GONE
        holder.layChoices.visibility = if (choices) View.VISIBLE else View.GONE
    }
}
