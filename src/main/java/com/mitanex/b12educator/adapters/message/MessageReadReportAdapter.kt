/*
 * Fills a list of message read reports in which each row shows a recipient's name, a group or
 * class label, and check or dash icons for delivery and read status. The adapter holds the report
 * list plus two flags fixed at construction: `isStaff` picks the staff pair of status columns or
 * the student and parent columns, and `receivedBy` is compared with `ReceivedByOption` values to
 * hide whichever audience did not receive the message. Each bind inflates nothing new; it only
 * resets text, icons and visibility on the recycled row.
 */
package com.mitanex.b12educator.adapters.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.ReceivedByOption
import com.mitanex.b12educator.models.message.MessageReadReport

/**
 * `receivedBy` is only ever compared with `ReceivedByOption.Guardians.value` and
 * `ReceivedByOption.Students.value`, so any other value shows both student and parent columns for
 * non-staff reports.
 */
class MessageReadReportAdapter(
    var context: Context,
    private var reports: List<MessageReadReport>,
    var receivedBy: Int,
    var isStaff: Boolean
) : RecyclerView.Adapter<MessageReadReportAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_read_report, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    /**
     * Every field of the row is set on each bind, both icons and visibility, so a recycled row
     * never keeps state from the report it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        reports[position].notNull { report ->
            holder.txtName.text = report.userFullName
            // Staff rows join their group names with the default ", " separator, and a null list
            // gives an empty label.
            holder.txtClassName.text = if (isStaff) {
                report.staffGroupNames?.joinToString() ?: ""
            } else {
                report.classDisplayName
            }

            // Fresh drawables are fetched and tinted on every bind, so the green check and gray
            // dash never share tint state with other rows.
            val check = ContextCompat.getDrawable(context, R.drawable.ic_check_circle)
            check?.setTint(ContextCompat.getColor(context, R.color.green))
            val line = ContextCompat.getDrawable(context, R.drawable.ic_horizontal_line)
            line?.setTint(ContextCompat.getColor(context, R.color.gray))

            // Staff status comes from timestamps, where a null or blank time means not yet;
            // student and parent status comes from nullable flags, where only an explicit true
            // earns a check and null shows the dash.
            if (isStaff) {
                holder.txtStaffRead.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (report.readTime.isNullOrBlank()) line else check, null
                )
                holder.txtStaffSent.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (report.deliveredTime.isNullOrBlank()) line else check, null
                )
            } else {
                holder.txtStudentRead.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (report.isRead == true) check else line, null
                )
                holder.txtStudentSent.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (report.isDelivered == true) check else line, null
                )
                holder.txtParentRead.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (report.isGuardianRead == true) check else line, null
                )
                holder.txtParentSent.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    if (report.isGuardianDelivered == true) check else line, null
                )
            }

            // Columns are hidden per audience: with `receivedBy` equal to Guardians the two
            // student columns are gone and the parent columns stay; with Students it is the
            // reverse; staff rows hide all four.
            holder.txtStudentRead.visibility =
                if (!isStaff && receivedBy != ReceivedByOption.Guardians.value) View.VISIBLE else View.GONE
            holder.txtStudentSent.visibility =
                if (!isStaff && receivedBy != ReceivedByOption.Guardians.value) View.VISIBLE else View.GONE
            holder.txtParentRead.visibility =
                if (!isStaff && receivedBy != ReceivedByOption.Students.value) View.VISIBLE else View.GONE
            // Same rule as the parent read column above, written in negated form.
            holder.txtParentSent.visibility =
                if (isStaff || receivedBy == ReceivedByOption.Students.value) View.GONE else View.VISIBLE
            // Staff columns appear only for staff reports, the mirror of the student and parent
            // checks above.
            holder.txtStaffRead.visibility =
                if (!isStaff) View.GONE else View.VISIBLE
            holder.txtStaffSent.visibility =
                if (!isStaff) View.GONE else View.VISIBLE

        }
    }

    /**
     * Caches the eight text views of one row so binding does no view lookups.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtClassName: TextView = itemView.findViewById(R.id.txt_className)
        val txtParentSent: TextView = itemView.findViewById(R.id.txt_parentSent)
        val txtParentRead: TextView = itemView.findViewById(R.id.txt_parentRead)
        val txtStudentSent: TextView = itemView.findViewById(R.id.txt_studentSent)
        val txtStudentRead: TextView = itemView.findViewById(R.id.txt_studentRead)
        val txtStaffSent: TextView = itemView.findViewById(R.id.txt_staffSent)
        val txtStaffRead: TextView = itemView.findViewById(R.id.txt_staffRead)
    }
}
