/*
 * Lists timetable periods one per row in the item_period layout, showing the subject, the class
 * section and a formatted period label. The context passed in is used only to format that label.
 */
package com.mitanex.b12educator.adapters.timetable

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.timetable.Period

class TimetableAdapter(
    var context: Context,
    private var periods: List<Period>) : RecyclerView.Adapter<TimetableAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_period, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = periods.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val period = periods[position]

        period.notNull {
            // A null or zero id shows "-". Otherwise the subject and program are joined, so
            // subjectName "Math" and programName "Grade 5" give "Math (Grade 5)".
            holder.txtSubject.text = if (period.id != null) if (period.id != 0L) period.subjectName + " (" + period.programName + ")" else "-" else "-"
            holder.txtClassName.text = period.sectionName
            // A missing index is formatted as 0 into the R.string.period template.
            holder.txtPeriod.text = context.getString(R.string.period, period.index ?: 0)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtSubject: TextView = itemView.findViewById(R.id.txt_subject)
        val txtPeriod: TextView = itemView.findViewById(R.id.txt_period)
        val txtClassName: TextView = itemView.findViewById(R.id.txt_className)
    }

}
