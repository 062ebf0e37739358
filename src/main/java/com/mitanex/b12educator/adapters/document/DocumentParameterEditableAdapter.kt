/*
 * Shows a list of DocumentParameter entries as editable form rows and writes each edit straight
 * back into the matching element of data. onBindViewHolder picks a setup method by parameterType
 * and hides every input except the one for that type. Multiple-choice rows open
 * DocumentChoiceSelectionActivity with the choices serialized as JSON plus the row index. The
 * result callback parses the returned JSON, replaces that row's choices and rebinds the row. Text,
 * number and checkbox listeners are detached before the bound value is set, since a recycled
 * holder still carries listeners tied to its earlier row.
 */
package com.mitanex.b12educator.adapters.document

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.document.DocumentChoiceSelectionActivity
import com.mitanex.b12educator.main.DocumentParameterType
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.models.document.DocumentParameter
import com.mitanex.b12educator.models.document.ParameterChoice
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DocumentParameterEditableAdapter(
    private val context: AppCompatActivity,
    val data: List<DocumentParameter>
) :
    RecyclerView.Adapter<DocumentParameterEditableAdapter.ViewHolder>() {
    /**
     * Registered in the constructor because the Activity Result API requires registration before
     * the activity reaches STARTED, so the adapter has to be created early in the activity
     * lifecycle, for example in onCreate.
     */
    private val selectChoicesResult =
        context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK reply with a "choices" string is applied. getIntExtra falls
                // back to 0 when "index" is absent, so row 0 would then receive the choices.
                Extensions.notNull(
                    it.data?.getStringExtra("choices")
                ) { choicesString ->
                    Extensions.notNull(it.data?.getIntExtra("index", 0)) { index ->
                        val choices =
                            Gson().fromJson<List<ParameterChoice>>(choicesString,
                                object : TypeToken<List<ParameterChoice>>() {}.type)
                        // Replaces the whole list, so the checked flags come from the selection
                        // screen. notifyItemChanged rebinds the row, and the chips and the
                        // nothing-selected label follow the new list.
                        data[index].choices = choices
                        notifyItemChanged(index)
                    }
                }
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_document_parameter_editable, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Extensions.notNull(data[position]) {
            holder.txtLabel.text = it.label
            holder.checkbox.text = it.label

            val type = it.parameterType
            // Types are compared one by one. A parameterType matching none of them gets no setup,
            // and below every input is hidden while the label stays visible.
            if (type == DocumentParameterType.MultipleChoice.value) {
                setupMultipleChoiceView(holder, position)
            }
            if (type == DocumentParameterType.SingleChoice.value) {
                setupDropDownView(holder, position)
            }
            if (type == DocumentParameterType.DateTime.value) {
                setupDateView(holder, position)
            }
            if (type == DocumentParameterType.CheckBox.value) {
                setupCheckboxView(holder, position)
            }
            if (type == DocumentParameterType.ShortString.value || type == DocumentParameterType.LongString.value) {
                setupTextFieldView(holder, position)
            }
            if (type == DocumentParameterType.Number.value) {
                setupNumberFieldView(holder, position)
            }
            // The label is hidden for checkbox rows because the checkbox shows the same label text
            // itself.
            holder.txtLabel.visibility =
                if (type == DocumentParameterType.CheckBox.value) View.GONE else View.VISIBLE
            holder.dateInput.visibility =
                if (type == DocumentParameterType.DateTime.value) View.VISIBLE else View.GONE
            holder.numberInput.visibility =
                if (type == DocumentParameterType.Number.value) View.VISIBLE else View.GONE
            holder.checkbox.visibility =
                if (type == DocumentParameterType.CheckBox.value) View.VISIBLE else View.GONE
            holder.spDropDown.visibility =
                if (type == DocumentParameterType.SingleChoice.value) View.VISIBLE else View.GONE
            holder.textInput.visibility =
                if (type == DocumentParameterType.ShortString.value || type == DocumentParameterType.LongString.value) View.VISIBLE else View.GONE
            holder.layMultipleChoice.visibility =
                if (type == DocumentParameterType.MultipleChoice.value) View.VISIBLE else View.GONE
            // Depends only on choices, not on type. If choices is null or none is checked, the
            // message stays visible; with three choices and one checked, it is hidden.
            holder.txtNothingSelected.visibility =
                if (it.choices?.any { it.isChecked == true } == true) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    /**
     * Wires the add button to open the selection screen for this row, then rebuilds the chip group
     * on every bind with one chip per checked choice.
     */
    fun setupMultipleChoiceView(holder: ViewHolder, index: Int) {
        holder.btnAdd.setOnClickListener {
            selectChoicesResult.launch(Intent(context,
                DocumentChoiceSelectionActivity::class.java).putExtra("choices",
                Gson().toJson(data[index].choices)).putExtra("index",
                index))
        }

        // Clearing first keeps a recycled holder from showing chips left over from its previous
        // row.
        holder.chipGroup.removeAllViews()
        data[index].choices?.filter {
            it.isChecked == true
        }?.forEach { choice ->
            var chip: View? = null
            // chip is declared before assignment so the callback can refer to it. When
            // Utils.setupChip invokes the callback, the choice is unchecked and the row rebound,
            // which rebuilds the chips and may show the nothing-selected text again. The callback
            // returns true.
            chip = Utils.setupChip(context, choice.label) {
                holder.chipGroup.removeView(chip)
                choice.isChecked = false
                notifyItemChanged(index)
                true
            }
            holder.chipGroup.addView(chip)
        }
    }

    fun setupCheckboxView(holder: ViewHolder, index: Int) {
        // The old listener is detached first. Otherwise setting isChecked on a recycled holder
        // would fire it and write the value into the earlier row's data.
        holder.checkbox.setOnCheckedChangeListener(null)
        // A null checkbox value is shown as unchecked.
        holder.checkbox.isChecked = data[index].checkbox == true
        holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            data[index].checkbox = isChecked
        }
    }

    fun setupDateView(holder: ViewHolder, index: Int) {
        // The stored value is the year-month-day string written by the picker below, and
        // formattedDate turns it into the displayed text. The end icon shows only while a date is
        // set.
        holder.etDate.setText(data[index].dateTime?.let { Extensions.formattedDate(it) })
        holder.dateInput.isEndIconVisible = data[index].dateTime != null
        holder.etDate.setOnClickListener {
            Utils.showDatePicker(context, context.supportFragmentManager, {
                Extensions.notNull(it) {
                    val dateString =
                        Extensions.dateToString(it, "yyyy-MM-dd")
                    data[index].dateTime = dateString
                    holder.etDate.setText(Extensions.formattedDate(dateString))
                    holder.dateInput.isEndIconVisible = true
                }
            })
        }
        // The end icon works as a clear action. It resets the stored value, empties the field and
        // hides itself.
        holder.dateInput.setEndIconOnClickListener {
            data[index].dateTime = null
            holder.etDate.setText(null)
            holder.dateInput.isEndIconVisible = false
        }
    }

    fun setupDropDownView(holder: ViewHolder, index: Int) {
        // The list shows each ParameterChoice through its toString, so the preset text below also
        // uses toString to match an entry.
        holder.tvDropDown.setAdapter(ArrayAdapter(context,
            R.layout.drop_down_menu_list_item,
            data[index].choices ?: ArrayList<ParameterChoice>()))
        // Shows the choice whose id equals chosenChoice, or empty text when nothing is chosen or
        // no id matches. Passing false keeps the field from filtering the list.
        holder.tvDropDown.setText(data[index].chosenChoice?.let { chosen ->
            data[index].choices?.firstOrNull { it.id == chosen }?.toString()
        } ?: "", false)

        // position indexes into choices, and only the id of the picked entry is stored, not its
        // label.
        holder.tvDropDown.setOnItemClickListener { parent, view, position, id ->
            val list = data[index].choices
            val objectAtIndex = list?.get(position)
            data[index].chosenChoice = objectAtIndex?.id
        }
    }

    fun setupTextFieldView(holder: ViewHolder, index: Int) {
        // Same detach-then-set order as the checkbox, because setText would otherwise trigger the
        // previous row's watcher. The holder keeps the new watcher so the next bind can remove it.
        holder.textWatcher?.let { holder.etText.removeTextChangedListener(it) }
        holder.etText.setText(data[index].text)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text, such as only spaces, is stored as null rather than as an empty or
                // blank string.
                data[index].text =
                    if (s.isNullOrBlank()) {
                        null
                    } else {
                        s.toString()
                    }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        }
        holder.textWatcher = watcher
        holder.etText.addTextChangedListener(watcher)
    }

    /**
     * Mirrors setupTextFieldView but uses its own watcher field, so each field removes only its
     * own listener. The stored value is an Int: "42" becomes 42, and blank text becomes null.
     */
    fun setupNumberFieldView(holder: ViewHolder, index: Int) {
        holder.numberWatcher?.let { holder.etNumber.removeTextChangedListener(it) }
        holder.etNumber.setText(data[index].number?.toString())
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                data[index].number =
                    if (s.isNullOrBlank()) {
                        null
                    } else {
                        // Text that is not a valid Int (e.g. "-" or too many digits) is stored as no value
                        s.toString().toIntOrNull()
                    }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        }
        holder.numberWatcher = watcher
        holder.etNumber.addTextChangedListener(watcher)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both watcher fields hold the listener attached at the last bind, so the next bind can
         * remove it before reusing the holder for another row.
         */
        var textWatcher: TextWatcher? = null
        var numberWatcher: TextWatcher? = null
        val txtLabel: TextView = itemView.findViewById(R.id.txt_label)
        val checkbox: MaterialCheckBox = itemView.findViewById(R.id.checkbox)
        val spDropDown: TextInputLayout = itemView.findViewById(R.id.sp_dropDown)
        val tvDropDown: AutoCompleteTextView = itemView.findViewById(R.id.tv_dropDown)
        val dateInput: TextInputLayout = itemView.findViewById(R.id.date_input)
        val etDate: TextInputEditText = itemView.findViewById(R.id.et_date)
        val textInput: TextInputLayout = itemView.findViewById(R.id.text_input)
        val etText: TextInputEditText = itemView.findViewById(R.id.et_text)
        val numberInput: TextInputLayout = itemView.findViewById(R.id.number_input)
        val etNumber: TextInputEditText = itemView.findViewById(R.id.et_number)
        val layMultipleChoice: ConstraintLayout = itemView.findViewById(R.id.lay_multipleChoice)
        val txtNothingSelected: TextView = itemView.findViewById(R.id.txt_nothingSelected)
        val btnAdd: ImageButton = itemView.findViewById(R.id.btnAdd)
        val chipGroup: ChipGroup = itemView.findViewById(R.id.chipGroup)
    }
}
