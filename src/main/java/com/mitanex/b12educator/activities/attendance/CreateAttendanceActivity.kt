/*
 * Collects one AttendanceRequest per chosen student and posts the whole list in a single
 * createAttendance call. getData loads, off the main thread, the students the user may mark and
 * the attendance templates, then fills individuals and the template menu on the main thread. The
 * picker screen returns the chosen students, which become requests. The row adapter is handed that
 * same list, and the toggle rebuilds the adapter when the type changes. On Done, isDataValid
 * checks the form and copies the date, type, template and text into every request, and only then
 * does createAttendance send them.
 */
package com.mitanex.b12educator.activities.attendance

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.recipients.IndividualRecipientsActivity
import com.mitanex.b12educator.adapters.attendance.AttendanceCreateAdapter
import com.mitanex.b12educator.databinding.ActivityCreateAttendanceBinding
import com.mitanex.b12educator.main.AttendanceType
import com.mitanex.b12educator.main.Category
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.dateToString
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.TemplateType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.models.attendance.AttendanceRequest
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.mitanex.b12educator.models.template.Template
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Takes attendance: absence or tardiness, a date, the students (one row each: excused, send to
 * parents, arrival time) and a template or a free text. Done sends one AttendanceRequest a student.
 */
class CreateAttendanceActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCreateAttendanceBinding
    /**
     * Kept in step with the toggle by its listener; isDataValid copies it into every request.
     */
    private var typeId = AttendanceType.Absence.value
    /**
     * Null until a date is picked and again after the clear icon is tapped, and isDataValid
     * refuses to send while it is null. It keeps the dateToString form, while the field shows
     * dd-MM-yyyy.
     */
    private var date: String? = null
    /**
     * Stays empty until getAuthorizedIndividuals succeeds, and for good if that call fails; while
     * it is empty the add button only shows no_authorization.
     */
    private var individuals: List<IndividualRecipient> = arrayListOf()
    /**
     * Replaced by a new list on each picker result, so the adapter must be handed the new list
     * each time, as updateData and the toggle listener do.
     */
    private var requests = mutableListOf<AttendanceRequest>()
    private var templates = mutableListOf<Template>()
    /**
     * Null until a menu entry is tapped; isDataValid refuses to send without one.
     */
    private var selectedTemplate: Template? = null

    /**
     * Registered as a property so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private val selectIndividualsResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                // The JSON is a list of IndividualRecipient, and the TypeToken keeps that element
                // type. Example: rows exist for students 3 and 5 and the picker returns 5 and 8.
                // The row for 5 is reused, a new row is made for 8, and 3 is dropped. The order
                // follows the picker's list.
                it.data?.getStringExtra("selected_individuals").notNull { json ->
                    val selected: List<IndividualRecipient> =
                        Gson().fromJson(json, object : TypeToken<List<IndividualRecipient>>() {}.type)
                    // Students already listed keep their switches and arrival time.
                    requests = selected.map { student ->
                        requests.firstOrNull { request -> request.userId == student.id }
                            ?: AttendanceRequest(userId = student.id, userName = student.fullName)
                    }.toMutableList()
                    (binding.rvStudents.adapter as AttendanceCreateAdapter).updateData(requests)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateAttendanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        // Starts on the empty requests list; the check call in setupViews replaces it once more
        // for the initial type.
        binding.rvStudents.adapter = AttendanceCreateAdapter(this, requests, typeId)

        setupViews()
        // setupViews hides the template views first, so the later getData result is what shows
        // them.
        getData()
    }

    private fun setupViews() {
        binding.apply {
            // The group also reports a button being unchecked, with isChecked false; only the
            // newly checked button changes typeId.
            toggleButton.addOnButtonCheckedListener { _, checkedId, isChecked ->
                if (isChecked) {
                    // Any button other than btnTardiness counts as absence.
                    typeId = if (checkedId == btnTardiness.id) AttendanceType.Tardiness.value
                    else AttendanceType.Absence.value
                    // The rows show the arrival time only for tardiness.
                    rvStudents.adapter = AttendanceCreateAdapter(this@CreateAttendanceActivity, requests, typeId)
                }
            }
            // A programmatic check runs the listener added above, so this call must stay after
            // addOnButtonCheckedListener to set typeId and the adapter at start.
            toggleButton.check(btnAbsence.id)

            dateInput.isEndIconVisible = false
            etDate.setOnClickListener {
                Utils.showDatePicker(this@CreateAttendanceActivity, supportFragmentManager) {
                    // A null result changes nothing.
                    it.notNull { picked ->
                        date = picked.dateToString()
                        etDate.setText(date?.formattedDate(output = "dd-MM-yyyy"))
                        dateInput.isEndIconVisible = true
                    }
                }
            }
            dateInput.setEndIconOnClickListener {
                // Clearing resets date to null, so isDataValid asks for a date again.
                date = null
                etDate.setText(null)
                dateInput.isEndIconVisible = false
            }

            btnAddIndividual.setOnClickListener {
                // Empty when the student lookup failed, came back empty or has not finished yet.
                if (individuals.isEmpty()) {
                    Snackbar.make(root, getString(R.string.no_authorization), Snackbar.LENGTH_SHORT).show()
                } else {
                    // Passes the full list and the ids already in requests, both as JSON, so the
                    // picker can mark the students already chosen.
                    selectIndividualsResult.launch(
                        Intent(this@CreateAttendanceActivity, IndividualRecipientsActivity::class.java)
                            .putExtra("individuals", Gson().toJson(individuals))
                            .putExtra("selected_individuals_ids", Gson().toJson(requests.map { it.userId }))
                    )
                }
            }

            // The template menu stays hidden until templates load, and the body field and preview
            // stay hidden until an entry is picked.
            spTemplate.visibility = View.GONE
            bodyInput.visibility = View.GONE
            webView.visibility = View.GONE

            btnDone.setOnClickListener {
                // isDataValid also writes the shared fields into each request, so it must pass
                // before createAttendance reads requests.
                if (isDataValid()) {
                    createAttendance()
                }
            }
        }
    }

    /**
     * Runs after each successful template load. The adapter is given templates itself, so a tapped
     * position indexes templates directly, including the entry inserted at 0.
     */
    private fun setupTemplatesView() {
        // Index 0 is free text, as on the edit screen.
        templates.add(0, Template(null, null, null, getString(R.string.free_text), null, null))
        binding.tvTemplate.setAdapter(ArrayAdapter(this, R.layout.drop_down_menu_list_item, templates))
        binding.tvTemplate.setOnItemClickListener { _, _, position, _ ->
            selectedTemplate = templates[position]
            templateIsSelected()
        }
        binding.spTemplate.visibility = View.VISIBLE
    }

    private fun templateIsSelected() {
        selectedTemplate.notNull {
            // A templateId of null or 0 means free text, and the body field is shown for typing.
            // Any other id previews the template's textBody, read-only, in the web view.
            if (it.templateId == null || it.templateId == 0) {
                binding.bodyInput.visibility = View.VISIBLE
                binding.webView.visibility = View.GONE
            } else {
                // Transparent so the screen's background shows behind the preview.
                binding.webView.setBackgroundColor(Color.TRANSPARENT)
                // dir="auto" lets the web view take the text direction from the content.
                binding.webView.loadDataWithBaseURL(
                    null, "<body dir=\"auto\">" + it.textBody + "</body>", "text/html", "utf-8", null
                )
                binding.webView.visibility = View.VISIBLE
                binding.bodyInput.visibility = View.GONE
            }
        }
    }

    private fun showMessage(message: Int) {
        Snackbar.make(binding.root, getString(message), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Checks run in this order, and the first failure shows its message and returns false with
     * requests unchanged. Example: tardiness is chosen, a date and a template are set, and one of
     * two students has no arrival time. must_select_arrival_time is shown and nothing is sent.
     */
    private fun isDataValid(): Boolean {
        if (date == null) {
            showMessage(R.string.need_to_set_date)
            return false
        }
        if (requests.isEmpty()) {
            showMessage(R.string.need_to_select_recipient)
            return false
        }
        val template = selectedTemplate
        if (template == null) {
            showMessage(R.string.must_select_template)
            return false
        }
        val isFreeText = template.templateId == null || template.templateId == 0
        if (isFreeText && binding.etBody.text.isNullOrBlank()) {
            showMessage(R.string.must_write_text)
            return false
        }
        // Arrival times are required for every row, but only for tardiness.
        if (typeId == AttendanceType.Tardiness.value && requests.any { it.arrivalTime.isNullOrBlank() }) {
            showMessage(R.string.must_select_arrival_time)
            return false
        }
        // The shared fields are copied into every request. Free text sets text and clears
        // templateId, and a template does the reverse. Absence also clears any arrival time
        // entered while tardiness was chosen.
        for (request in requests) {
            request.date = date
            request.typeId = typeId
            request.templateId = if (isFreeText) null else template.templateId
            request.text = if (isFreeText) binding.etBody.text.toString() else null
            if (typeId != AttendanceType.Tardiness.value) request.arrivalTime = null
        }
        return true
    }

    private fun getData() {
        binding.loadingView.root.visibility = View.VISIBLE
        // Both calls run one after the other on the IO dispatcher, and their results are then
        // handled on the main thread, where views may be touched.
        CoroutineScope(Dispatchers.IO).launch {
            val authToken = LocalPreferences.getAccessToken(this@CreateAttendanceActivity)
            val students = RetrofitBuilder.apiService.getAuthorizedIndividuals(
                authToken, Category.ADMINISTRATIVE_ABSENCE.value, null, false
            )
            val response = RetrofitBuilder.apiService.getTemplates(authToken, TemplateType.Attendance.value)
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                // A failed student lookup shows nothing; individuals just stays empty.
                if (students is NetworkResponse.Success) {
                    individuals = students.body.result
                }
                when (response) {
                    is NetworkResponse.Success -> {
                        // Replaces the list, so setupTemplatesView adds its free-text entry to the
                        // fresh data.
                        templates = response.body.result.toMutableList()
                        setupTemplatesView()
                    }
                    is NetworkResponse.ApiError ->
                        Utils.showError(this@CreateAttendanceActivity, ErrorType.API_ERROR, response.body.error.message, true)
                    is NetworkResponse.NetworkError ->
                        Utils.showError(this@CreateAttendanceActivity, ErrorType.NETWORK_ERROR, null, true)
                    is NetworkResponse.UnknownError ->
                        Utils.showError(this@CreateAttendanceActivity, ErrorType.UNKNOWN_ERROR, null, true)
                }
            }
        }
    }

    private fun createAttendance() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val authToken = LocalPreferences.getAccessToken(this@CreateAttendanceActivity)
            val response = RetrofitBuilder.apiService.createAttendance(authToken, requests)
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                // On any error the screen stays open with requests as they were, so Done can be
                // tapped again.
                when (response) {
                    is NetworkResponse.Success -> {
                        showMessage(R.string.done_successfully)
                        // Leaves the snackbar on screen for 500 ms before the screen closes.
                        delay(500)
                        finish()
                    }
                    is NetworkResponse.ApiError ->
                        Utils.showError(this@CreateAttendanceActivity, ErrorType.API_ERROR, response.body.error.message)
                    is NetworkResponse.NetworkError ->
                        Utils.showError(this@CreateAttendanceActivity, ErrorType.NETWORK_ERROR)
                    is NetworkResponse.UnknownError ->
                        Utils.showError(this@CreateAttendanceActivity, ErrorType.UNKNOWN_ERROR)
                }
            }
        }
    }
}
