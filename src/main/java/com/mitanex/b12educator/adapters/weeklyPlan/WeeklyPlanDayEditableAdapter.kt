/*
 * Binds an editable list of weekly plan days to RecyclerView rows, each with a day label, four
 * text fields, an optional thumbnail and an image button. Edits go straight back into the shared
 * days list through text watchers, and blank text is stored as null. Image actions are handed to
 * addImageClicked with the row position, and the caller then passes the chosen attachment to
 * addImageToDay, which stores it and rebinds that row. Because holders are recycled, each bind
 * first detaches the watchers the holder kept from its previous bind.
 */
package com.mitanex.b12educator.adapters.weeklyPlan

import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.DayOfWeek
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanDay
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

/**
 * The adapter changes the WeeklyPlanDay objects in days in place, so the caller reads the edits
 * back from the same list it passed in.
 */
class WeeklyPlanDayEditableAdapter(
        private val context: Context,
        val days: List<WeeklyPlanDay>,
        private val addImageClicked: (Int) -> Unit
) : RecyclerView.Adapter<WeeklyPlanDayEditableAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_weekly_plan_day_editable, parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return days.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        days[position].notNull {
            // Watchers are detached before setText below; otherwise every rebind would add another
            // set of watchers, and setText would fire all the older ones too.
            holder.textWatchers.forEach { (field, watcher) -> field.removeTextChangedListener(watcher) }
            holder.textWatchers.clear()
            holder.etTopic.setText(it.topic)
            holder.etAssignment.setText(it.assignment)
            holder.etExam.setText(it.exam)
            holder.etNotes.setText(it.notes)
            // Any dayOfWeek value that matches none of these branches leaves txtDay showing the
            // text from the holder's previous bind.
            when(it.dayOfWeek) {
                DayOfWeek.Sunday.value -> holder.txtDay.setText(context.getString(R.string.sunday))
                DayOfWeek.Monday.value -> holder.txtDay.setText(context.getString(R.string.monday))
                DayOfWeek.Tuesday.value -> holder.txtDay.setText(context.getString(R.string.tuesday))
                DayOfWeek.Wednesday.value -> holder.txtDay.setText(context.getString(R.string.wednesday))
                DayOfWeek.Thursday.value -> holder.txtDay.setText(context.getString(R.string.thursday))
                DayOfWeek.Friday.value -> holder.txtDay.setText(context.getString(R.string.friday))
                DayOfWeek.Saturday.value -> holder.txtDay.setText(context.getString(R.string.saturday))
            }
            // Clearing first cancels any load started for the day this holder showed before, so a
            // late thumbnail cannot land on this row.
            Glide.with(context).clear(holder.ivImage)
            it.attachment?.fileThumbnailURL.notNull { url ->
                Glide.with(context).load(url).transform(
                    CenterInside(), RoundedCorners(24)
                ).into(holder.ivImage)
            }
            // Visibility depends on whether an attachment exists, not on the thumbnail URL, so an
            // attachment without fileThumbnailURL leaves a visible but cleared image view.
            holder.ivImage.visibility =
                (if (it.attachment != null) View.VISIBLE else View.GONE)
            // Watchers are attached after the initial setText, so filling the fields does not
            // write back. They look up the day through bindingAdapterPosition when the edit
            // happens, so they follow the row if it moves. Blank or whitespace-only text is stored
            // as null.
            holder.textWatchers += holder.etTopic to holder.etTopic.doAfterTextChanged { text ->
                days[holder.bindingAdapterPosition].topic = if (text.isNullOrBlank()) null else text.toString()
            }
            holder.textWatchers += holder.etAssignment to holder.etAssignment.doAfterTextChanged { text ->
                days[holder.bindingAdapterPosition].assignment = if (text.isNullOrBlank()) null else text.toString()
            }
            holder.textWatchers += holder.etExam to holder.etExam.doAfterTextChanged { text ->
                days[holder.bindingAdapterPosition].exam = if (text.isNullOrBlank()) null else text.toString()
            }
            holder.textWatchers += holder.etNotes to holder.etNotes.doAfterTextChanged { text ->
                days[holder.bindingAdapterPosition].notes = if (text.isNullOrBlank()) null else text.toString()
            }
            // position is the value from this bind. With no attachment URL, a tap asks the caller
            // for an image at once. Otherwise a dialog offers edit, which uses the same callback,
            // or remove, which nulls the attachment and hides the thumbnail without notifying the
            // adapter.
            holder.btnImage.setOnClickListener { _ ->
                val url = it.attachment?.fileURL
                if(url.isNullOrBlank()) addImageClicked(position)
                else Utils.showDialog(context, context.getString(R.string.edit_or_remove_image_warning),
                    null, context.getString(R.string.edit), { _, _ ->
                        addImageClicked(position)
                    }, context.getString(R.string.remove), { _, _ ->
                        days[position].attachment = null
                        holder.ivImage.visibility = View.GONE
                    }
                )
            }
        }
    }

    /**
     * The day is passed as the payload, but because only the two-argument onBindViewHolder is
     * overridden, the row gets a full rebind.
     */
    fun addImageToDay(position: Int, attachment: Attachment) {
        days[position].attachment = attachment
        notifyItemChanged(position, days[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val txtDay: TextView = itemView.findViewById(R.id.txt_day)
        val etTopic: TextInputEditText = itemView.findViewById(R.id.et_topic)
        val etAssignment: TextInputEditText = itemView.findViewById(R.id.et_assignment)
        val etExam: TextInputEditText = itemView.findViewById(R.id.et_exam)
        val etNotes: TextInputEditText = itemView.findViewById(R.id.et_notes)
        val btnImage: MaterialButton = itemView.findViewById(R.id.btn_image)
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        /**
         * Each entry pairs a field with the watcher attached in the latest bind, so the next bind
         * can detach exactly those watchers.
         */
        val textWatchers = mutableListOf<Pair<TextInputEditText, TextWatcher>>()
    }
}
