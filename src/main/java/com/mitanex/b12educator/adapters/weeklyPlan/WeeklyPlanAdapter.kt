/*
 * Lists weekly plans with their section, subject and a coloured status, and passes a tapped plan
 * to the click callback. In approval mode every row shows the plan's week name in neutral colours
 * instead of its own status. Otherwise approvalStatus is matched against the ApprovalStatus values
 * to pick a label and one colour, which is applied to both the status text and the colour strip.
 * removeItem lets the host drop a plan by id while keeping the list and the row animations in
 * step.
 */
package com.mitanex.b12educator.adapters.weeklyPlan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.ApprovalStatus
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlan

/**
 * weeklyPlans is the adapter's live data. removeItem edits this list in place, so any caller
 * holding the same list object sees the removal too.
 */
class WeeklyPlanAdapter(
    var context: Context,
    var weeklyPlans: MutableList<WeeklyPlan>,
    var isApproval: Boolean = false,
    val clickListener: (WeeklyPlan) -> Unit
) : RecyclerView.Adapter<WeeklyPlanAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_weekly_plan, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = weeklyPlans.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        weeklyPlans[position].notNull { weeklyPlan ->

            holder.txtSection.text = weeklyPlan.sectionName
            holder.txtSubject.text = weeklyPlan.subjectName

            // The approval branch still sets both colours explicitly, because a recycled row may
            // carry a status colour from an earlier bind.
            if (isApproval){
                holder.txtStatus.text = weeklyPlan.week?.weekDisplayName
                holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color))
                holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray))
            }else {
                // approvalStatus is compared with each ApprovalStatus value in turn. A null or
                // unmatched value falls to the else branch and reads as not created. In every
                // branch here, the strip and the text share one colour.
                when (weeklyPlan.approvalStatus){
                    ApprovalStatus.PendingApproval.value -> {
                        holder.txtStatus.text = context.getString(R.string.status_pending)
                        holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.gray))
                        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray))
                    }
                    ApprovalStatus.Approved.value -> {
                        holder.txtStatus.text = context.getString(R.string.status_approved)
                        holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.green))
                        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
                    }
                    ApprovalStatus.Rejected.value -> {
                        holder.txtStatus.text = context.getString(R.string.status_rejected)
                        holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.red))
                        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.red))
                    }
                    ApprovalStatus.ReturnedWithComment.value -> {
                        holder.txtStatus.text = context.getString(R.string.status_returned)
                        holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow))
                        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow))
                    }
                    ApprovalStatus.Draft.value -> {
                        holder.txtStatus.text = context.getString(R.string.status_draft)
                        holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color))
                        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color))
                    }
                    else -> {
                        holder.txtStatus.text = context.getString(R.string.not_created)
                        holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color))
                        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_color))
                    }
                }
            }

            holder.itemView.setOnClickListener { clickListener(weeklyPlans[position]) }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
        val txtSection: TextView = itemView.findViewById(R.id.txt_section)
        val txtSubject: TextView = itemView.findViewById(R.id.txt_subject)
        val colorView: View = itemView.findViewById(R.id.colorView)
    }

    /**
     * Removes the first plan whose id matches and reports the removal to RecyclerView. It then
     * marks rows from that index onward as changed, so they are rebound and their click listeners,
     * which read weeklyPlans by the bound position, point at the right plan. For example, with ids
     * 4, 7 and 9, removeItem(7) removes index 1, leaving 4 and 9, and the row now holding 9 is
     * rebound at position 1.
     */
    fun removeItem(id: Long){
        val index = weeklyPlans.indexOfFirst { it.id == id }
        weeklyPlans.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, itemCount)
    }

}
