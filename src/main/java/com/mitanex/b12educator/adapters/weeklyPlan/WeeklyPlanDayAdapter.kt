/*
 * Shows a list of weekly plan days in a RecyclerView, with one row per day. onCreateViewHolder
 * inflates the row layout, and ViewHolder looks up its views. onBindViewHolder then fills those
 * views from the day at the given position: missing text fields show "-", the day number picks a
 * localized day name, and an attachment URL is loaded through Glide.
 */
package com.mitanex.b12educator.adapters.weeklyPlan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.DayOfWeek
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanDay

class WeeklyPlanDayAdapter(
    val context: Context,
    private val days: List<WeeklyPlanDay>
) : RecyclerView.Adapter<WeeklyPlanDayAdapter.ViewHolder>() {

    /**
     * Each view is found once per inflated row, and the holder is reused as RecyclerView recycles
     * rows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtDay: TextView = itemView.findViewById(R.id.txt_day)
        val txtTopic: TextView = itemView.findViewById(R.id.txt_topic)
        val txtAssignment: TextView = itemView.findViewById(R.id.txt_assignment)
        val txtExam: TextView = itemView.findViewById(R.id.txt_exam)
        val txtNote: TextView = itemView.findViewById(R.id.txt_note)
        val txtImageHeader: TextView = itemView.findViewById(R.id.txt_imageHeader)
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_weekly_plan_day, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        days[position].notNull {
            holder.txtTopic.text = it.topic ?: "-"
            holder.txtAssignment.text = it.assignment ?: "-"
            holder.txtExam.text = it.exam ?: "-"
            holder.txtNote.text = it.notes ?: "-"

            // If dayOfWeek matches none of the DayOfWeek values, no branch runs and txtDay keeps
            // whatever text the layout or a previous binding left.
            when (it.dayOfWeek) {
                DayOfWeek.Sunday.value -> {
                    holder.txtDay.text = context.getString(R.string.sunday)
                }
                DayOfWeek.Monday.value -> {
                    holder.txtDay.text = context.getString(R.string.monday)
                }
                DayOfWeek.Tuesday.value -> {
                    holder.txtDay.text = context.getString(R.string.tuesday)
                }
                DayOfWeek.Wednesday.value -> {
                    holder.txtDay.text = context.getString(R.string.wednesday)
                }
                DayOfWeek.Thursday.value -> {
                    holder.txtDay.text = context.getString(R.string.thursday)
                }
                DayOfWeek.Friday.value -> {
                    holder.txtDay.text = context.getString(R.string.friday)
                }
                DayOfWeek.Saturday.value -> {
                    holder.txtDay.text = context.getString(R.string.saturday)
                }
            }

            // Clearing first cancels any load still pending from this holder's previous row, and
            // blanks its image before the new URL, if any, is loaded.
            Glide.with(context).clear(holder.ivImage)
            it.attachment?.fileURL.notNull { fileUrl ->
                Glide.with(context)
                    .load(fileUrl)
                    .transform(CenterInside(), RoundedCorners(24))
                    .into(holder.ivImage)
            }

            // Visibility depends on the attachment, not its fileURL, so an attachment with a null
            // URL still shows the header and an empty image view.
            holder.txtImageHeader.visibility = if (it.attachment != null) View.VISIBLE else View.GONE
            holder.ivImage.visibility = if (it.attachment != null) View.VISIBLE else View.GONE
        }
    }
}
