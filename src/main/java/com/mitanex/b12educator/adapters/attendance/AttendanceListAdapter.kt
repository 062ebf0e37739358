/*
 * Keeps a mutable list of Attendance rows that the screen can replace, extend or shrink.
 * updateData swaps in a copy and redraws every row. addData appends and reports only the new
 * range. removeItem drops one row by id. Until the first updateData, the list is the one passed to
 * the constructor, so addData and removeItem change the caller's list too.
 */
package com.mitanex.b12educator.adapters.attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.AttendanceType
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.attendance.Attendance

/**
 * Rows of absence and tardiness records: student, section, type and date. A tap hands the record
 * to clickListener.
 */
class AttendanceListAdapter(
    private var context: Context,
    private var data: MutableList<Attendance>,
    private val clickListener: (Attendance) -> Unit
) : RecyclerView.Adapter<AttendanceListAdapter.ViewHolder>() {

    /**
     * Looks up the four text views once per holder; rows reuse them when recycled.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtStudentName: TextView = itemView.findViewById(R.id.txt_studentName)
        val txtSectionName: TextView = itemView.findViewById(R.id.txt_sectionName)
        val txtType: TextView = itemView.findViewById(R.id.txt_type)
        val txtDate: TextView = itemView.findViewById(R.id.txt_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attendance, parent, false)
        )

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].notNull { attendance ->
            holder.txtStudentName.text = attendance.userName ?: "-"
            holder.txtSectionName.text = attendance.sectionName ?: "-"
            // Any typeId other than Absence is labelled as tardiness.
            holder.txtType.text = context.getString(
                if (attendance.typeId == AttendanceType.Absence.value) R.string.category_absence
                else R.string.tardiness
            )
            // Parses the stored date with that pattern and shows it as dd/MM/yyyy; a null date
            // shows "-".
            holder.txtDate.text = attendance.date?.formattedDate(
                "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy") ?: "-"
            holder.itemView.setOnClickListener { clickListener(attendance) }
        }
    }

    fun updateData(data: List<Attendance>) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        this.data = data.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(data: List<Attendance>) {
        val prevSize = this.data.size
        this.data.addAll(data)
        // Example: 20 rows and 10 added gives positions 20 to 29.
        notifyItemRangeInserted(prevSize, data.size)
    }

    fun removeItem(id: Long) {
        // Only the first row with that id is removed; an unknown id changes nothing.
        val index = data.indexOfFirst { it.id == id }
        if (index >= 0) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
