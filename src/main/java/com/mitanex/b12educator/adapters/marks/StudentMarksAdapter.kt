/*
 * Shows one editable row per student mark. When a mark field loses focus with a changed value, the
 * row writes the new value into its StudentMark object and sends it to the server. The row shows a
 * spinner while the call runs, then a green check or red error icon. The adapter position recorded
 * when the call starts is used to drop results once the holder has been recycled for another
 * student.
 */
package com.mitanex.b12educator.adapters.marks

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.helpers.InputFilterMinMax
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.marks.MarksDetails
import com.mitanex.b12educator.models.marks.MarksRequest
import com.mitanex.b12educator.models.marks.StudentMark
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * When marksDetails is null, no upper limit is applied to input, and the assessment, subject and
 * class ids are sent as null.
 */
class StudentMarksAdapter(
    val context: Context, private val data: List<StudentMark>, val marksDetails: MarksDetails?
) : RecyclerView.Adapter<StudentMarksAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val etMark: TextInputEditText = itemView.findViewById(R.id.et_mark)
        val inputMark: TextInputLayout = itemView.findViewById(R.id.input_mark)
        val ivStatus: ImageView = itemView.findViewById(R.id.iv_status)
        val progressCircular: CircularProgressIndicator =
            itemView.findViewById(R.id.progress_circular)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_student_mark, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].notNull { studentMark ->

            holder.txtName.text = studentMark.studentFullName
            // Holders are recycled, so every bind resets the row: the spinner is hidden, and a
            // null success hides the status icon.
            showStatusProgress(false, holder = holder)
            holder.etMark.setText(studentMark.markValue?.toString() ?: "")

            marksDetails?.maxMark.notNull {
                // The limit is maxMark truncated by toInt, so a maxMark of 9.5 allows entries from
                // 0 to 9.
                holder.etMark.filters = arrayOf<InputFilter>(InputFilterMinMax(0, it.toInt()))
            }

            // Save the mark once the field loses focus and its value has changed
            holder.inputMark.editText?.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val text = holder.etMark.text
                    // A blank field clears a mark that was set before; blank over an already empty
                    // mark sends nothing.
                    if (text.isNullOrBlank()) {
                        if (studentMark.markValue != null) {
                            studentMark.markValue = null
                            insertMarks(holder, MarksRequest(marksDetails?.educationalAssessmentElementId, arrayListOf(studentMark)))
                        }
                    } else if (text.toString().toDouble() != studentMark.markValue) {
                        // The object in data is updated before the request, so the request carries
                        // the new value and later binds show it.
                        studentMark.markValue = text.toString().toDouble()
                        insertMarks(holder, MarksRequest(marksDetails?.educationalAssessmentElementId, arrayListOf(studentMark)))
                    }
                }
            }

            // Uses "== false", so a row stays editable only when both flags are explicitly false;
            // a null flag locks it like true. Locked rows are dimmed to 40% opacity.
            val isEnabled = studentMark.isFinalized == false && studentMark.isReviewed == false
            holder.etMark.isEnabled = isEnabled
            holder.itemView.alpha = if (isEnabled) 1f else 0.4f
        }
    }

    /**
     * With success null the icon's drawable is left as it was and the icon is only hidden. The
     * spinner uses INVISIBLE, which keeps its space, while the icon uses GONE.
     */
    fun showStatusProgress(isLoading: Boolean, success: Boolean? = null, holder: ViewHolder) {
        success.notNull {
            if (it) {
                holder.ivStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_check_circle
                    )
                )
                holder.ivStatus.setColorFilter(ContextCompat.getColor(context, R.color.green))
            } else {
                holder.ivStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_error
                    )
                )
                holder.ivStatus.setColorFilter(ContextCompat.getColor(context, R.color.red))
            }
        }

        holder.progressCircular.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
        holder.ivStatus.visibility = if (success != null) View.VISIBLE else View.GONE
    }

    fun insertMarks(holder: ViewHolder, marks: MarksRequest) {
        showStatusProgress(true, holder = holder)
        // Records the row position before the network call, so the result can be matched against
        // the same row later.
        val position = holder.adapterPosition

        // The request runs on the IO dispatcher and the result is passed to Main, because views
        // may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.insertMarks(
                LocalPreferences.getAccessToken(context),
                arrayListOf(marks),
                marksDetails?.subjectId,
                marksDetails?.classId
            )

            CoroutineScope(Dispatchers.Main).launch {
                // If the holder now shows another position, the result is dropped, so one
                // student's status never appears on another's row. Any response that is not
                // NetworkResponse.Success shows the error icon.
                if (holder.adapterPosition == position) {
                    showStatusProgress(false, response is NetworkResponse.Success, holder)
                }
            }
        }
    }
}
