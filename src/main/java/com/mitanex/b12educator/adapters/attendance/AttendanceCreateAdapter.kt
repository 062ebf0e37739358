/*
 * Builds an editable attendance roster. Each AttendanceRequest row shows a student name and two
 * switches, one for excused and one for sending to guardians. An arrival time field appears only
 * when typeId equals the Tardiness attendance type. Edits are written straight into the
 * AttendanceRequest objects held in data, so getRequests returns the same list with the user's
 * changes applied. updateData swaps in a copy of a new list and rebinds every row. The arrival
 * time is set through a time picker and cleared with the input layout's end icon, which is shown
 * only while a picked time is present.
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
import com.mitanex.b12educator.main.Extensions.Companion.dateToString
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.models.attendance.AttendanceRequest
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class AttendanceCreateAdapter(
    private var context: Context,
    private var data: List<AttendanceRequest>,
    private var typeId: Int
) : RecyclerView.Adapter<AttendanceCreateAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val switchExcused: SwitchMaterial = itemView.findViewById(R.id.switch_excused)
        val switchSendToParents: SwitchMaterial = itemView.findViewById(R.id.switch_sendToParents)
        val dateInput: TextInputLayout = itemView.findViewById(R.id.date_input)
        val etArrivalTime: TextInputEditText = itemView.findViewById(R.id.et_arrivalTime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attendance_student, parent, false)
        )

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].notNull { request ->
            holder.txtName.text = request.userName
            // Detach listeners of a recycled holder so they don't write into the previous position
            holder.switchExcused.setOnCheckedChangeListener(null)
            holder.switchSendToParents.setOnCheckedChangeListener(null)
            // A null isExcused or shouldSendToGuardians shows as unchecked without writing false
            // back into the request, because the listeners are attached only after these
            // assignments.
            holder.switchExcused.isChecked = request.isExcused ?: false
            holder.switchSendToParents.isChecked = request.shouldSendToGuardians ?: false
            holder.switchExcused.setOnCheckedChangeListener { _, isChecked ->
                data[position].isExcused = isChecked
            }
            holder.switchSendToParents.setOnCheckedChangeListener { _, isChecked ->
                data[position].shouldSendToGuardians = isChecked
            }
            // The clear icon starts hidden on every bind and is shown only after a time is picked
            // in this row.
            holder.dateInput.isEndIconVisible = false
            holder.etArrivalTime.setOnClickListener {
                Utils.showTimePicker(context) { date ->
                    date.notNull {
                        // The picked value is stored as the string from dateToString, while the
                        // field shows it reformatted with the pattern hh:mm a, a 12-hour clock
                        // with an AM/PM marker.
                        val time = it.dateToString()
                        data[position].arrivalTime = it.dateToString()
                        holder.etArrivalTime.setText(time.formattedDate(toFormat = "hh:mm a"))
                        holder.dateInput.isEndIconVisible = true
                    }
                }
            }
            // Clearing removes the stored time from the request as well as the text, so
            // getRequests reports no arrival time for this student.
            holder.dateInput.setEndIconOnClickListener {
                data[position].arrivalTime = null
                holder.etArrivalTime.setText(null)
                holder.dateInput.isEndIconVisible = false
            }
            holder.etArrivalTime.setText(request.arrivalTime?.formattedDate(toFormat = "hh:mm a"))
            // For types other than Tardiness the field is hidden, and any arrivalTime already in
            // the request stays there unchanged.
            holder.dateInput.visibility =
                if (typeId == AttendanceType.Tardiness.value) View.VISIBLE else View.GONE
        }
    }

    fun updateData(data: List<AttendanceRequest>) {
        // Keeps a new list, so later changes to the caller's list don't reach the adapter, though
        // the AttendanceRequest objects inside are still shared with the caller.
        this.data = data.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's current list, whose elements carry every switch and time edit made in
     * the rows.
     */
    fun getRequests(): List<AttendanceRequest> = data

}
