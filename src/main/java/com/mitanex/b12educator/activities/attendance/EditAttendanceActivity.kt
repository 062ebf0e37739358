/*
 * Lets the user edit one attendance record, which arrives as JSON, and sends the change back to
 * the server. The record is decoded into a single AttendanceRequest held in a field, and every
 * view listener edits that object in place, so the form's state lives there rather than in the
 * views. For pending records a template list is fetched first and a free-text entry is put in
 * front of it. The chosen template decides whether an editable body or an HTML preview is shown.
 * Pressing Done runs isDataValid, which both checks and finishes the request, and only then does
 * editAttendance send it and return a reload flag.
 */
package com.mitanex.b12educator.activities.attendance

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ArrayAdapter
import com.mitanex.b12educator.R
import com.mitanex.b12educator.databinding.ActivityEditAttendanceBinding
import com.mitanex.b12educator.main.AttendanceType
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.dateToString
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.TemplateType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attendance.AttendanceRequest
import com.mitanex.b12educator.models.template.Template
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditAttendanceActivity : AppCompatActivity() {

    /**
     * Stays null until templates arrive, and is never set for records that are not pending, which
     * is why isDataValid asks for it only when isPending is true.
     */
    private var selectedTemplate: Template? = null
    private lateinit var binding: ActivityEditAttendanceBinding
    /**
     * A successful fetch replaces the whole list, after which index 0 is the free-text
     * placeholder, so dropdown positions map directly onto this list.
     */
    private var templates = mutableListOf<Template>()
    /**
     * Decoded once in onCreate and changed by every listener; this same object is what
     * updateAttendance sends, so any field the form does not touch keeps its incoming value.
     */
    private var request: AttendanceRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditAttendanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        val json = intent.getStringExtra("attendance_request")
        // If the extra is missing, json is null and Gson yields null; every request?. access then
        // does nothing and validation stops at the missing date.
        request = Gson().fromJson(json, object : TypeToken<AttendanceRequest>() {}.type)

        setupViews()

        // Only pending records fetch templates; spTemplate is made visible only in
        // setupTemplatesView, so for other records the template dropdown is never shown.
        if (request?.isPending == true) {
            getTemplates()
        }
    }

    private fun setupViews() {
        binding.apply {
            // Only the newly checked button is acted on; the unchecking event that comes with a
            // switch is ignored, so typeId and the arrival-time field follow the current choice.
            toggleButton.addOnButtonCheckedListener { group, checkedId, isChecked ->
                if (isChecked) {
                    when (checkedId) {
                        btnAbsence.id -> {
                            request?.typeId = AttendanceType.Absence.value
                            arrivalTimeInput.visibility = View.GONE
                        }
                        btnTardiness.id -> {
                            request?.typeId = AttendanceType.Tardiness.value
                            arrivalTimeInput.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Runs after the listener is attached, so if this call changes the selection the
            // listener fires and writes typeId; any typeId other than Tardiness, null included, is
            // shown as Absence.
            toggleButton.check(
                when (request?.typeId) {
                    AttendanceType.Tardiness.value -> btnTardiness.id
                    else -> btnAbsence.id
                }
            )

            etDate.setOnClickListener {
                Utils.showDatePicker(this@EditAttendanceActivity, supportFragmentManager) {
                    // Null results are ignored; a chosen date is stored in request through
                    // dateToString and shown as day-month-year.
                    it.notNull { date ->
                        request?.date = date.dateToString()
                        etDate.setText(request?.date?.formattedDate(output = "dd-MM-yyyy"))
                        dateInput.isEndIconVisible = true
                    }
                }
            }
            // The incoming date is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and redisplayed
            // as dd-MM-yyyy, which reverses the order of day and year.
            etDate.setText(request?.date?.formattedDate(input = "yyyy-MM-dd'T'HH:mm:ss", output = "dd-MM-yyyy"))
            dateInput.isEndIconVisible = true
            // Clearing sets the date to null, which isDataValid rejects, so the user must pick a
            // new date before saving.
            dateInput.setEndIconOnClickListener {
                request?.date = null
                etDate.setText(null)
                dateInput.isEndIconVisible = false
            }

            switchExcused.isChecked = (request?.isExcused ?: false)
            switchExcused.setOnCheckedChangeListener { buttonView, isChecked ->
                request?.isExcused = isChecked
            }

            // Guardian notification is offered only for pending records; otherwise the switch is
            // hidden and shouldSendToGuardians keeps whatever value came in the JSON.
            if (request?.isPending == true) {
                switchSendToParents.isChecked = (request?.shouldSendToGuardians ?: false)
                switchSendToParents.setOnCheckedChangeListener { buttonView, isChecked ->
                    request?.shouldSendToGuardians = isChecked
                }
                switchSendToParents.visibility = View.VISIBLE
            } else {
                switchSendToParents.visibility = View.GONE
            }

            etArrivalTime.setText(request?.arrivalTime?.formattedDate(output = "hh:mm a"))

            // The clear icon appears only when an arrival time exists, matching how the date field
            // behaves.
            if (request?.arrivalTime.isNullOrBlank()) {
                arrivalTimeInput.isEndIconVisible = false
            } else {
                etArrivalTime.setText(request?.arrivalTime?.formattedDate(output = "hh:mm a"))
                arrivalTimeInput.isEndIconVisible = true
            }
            etArrivalTime.setOnClickListener {
                Utils.showTimePicker(this@EditAttendanceActivity) {
                    // A chosen time is stored as a full date string and shown in 12-hour form with
                    // AM/PM.
                    it.notNull {
                        val arrivalTime = it.dateToString()
                        request?.arrivalTime = it.dateToString()
                        etArrivalTime.setText(arrivalTime.formattedDate(output = "hh:mm a"))
                        arrivalTimeInput.isEndIconVisible = true
                    }
                }
            }
            // Clearing the time leaves typeId unchanged, so a Tardiness record with no time is
            // caught later in isDataValid.
            arrivalTimeInput.setEndIconOnClickListener {
                request?.arrivalTime = null
                etArrivalTime.setText(null)
                arrivalTimeInput.isEndIconVisible = false
            }
            // Set from typeId after the toggle's first check, so when the screen opens the field
            // is visible only for Tardiness.
            arrivalTimeInput.visibility =
                if (request?.typeId == AttendanceType.Tardiness.value) View.VISIBLE else View.GONE

            // Sending waits for isDataValid to succeed because that call also writes templateId,
            // text and arrivalTime into request.
            btnDone.setOnClickListener {
                if (isDataValid()) {
                    editAttendance()
                }
            }
        }
    }

    /**
     * Called on the main thread after a successful fetch has replaced templates.
     */
    fun setupTemplatesView() {
        // The placeholder has a null templateId, which the rest of the code treats as free text;
        // the adapter shows each Template through its toString.
        templates.add(0, Template(null, null, null, getString(R.string.free_text), null, null))
        binding.tvTemplate.setAdapter(
            ArrayAdapter(
                this,
                R.layout.drop_down_menu_list_item,
                templates
            )
        )
        binding.tvTemplate.setOnItemClickListener { _, _, position, _ ->
            selectedTemplate = templates[position]
            templateIsSelected()
        }
        // A request with a null templateId resolves to the free-text entry at index 0. An id not
        // among the fetched templates leaves nothing selected.
        selectedTemplate = templates.firstOrNull { it.templateId == request?.templateId }
        // Passing false keeps the AutoCompleteTextView from filtering, so every template is still
        // offered after the text is preset.
        binding.tvTemplate.setText(selectedTemplate?.toString(), false)
        // Called directly because setText does not trigger the item click listener, so without
        // this call the body or preview would not match the preset selection.
        templateIsSelected()
        binding.spTemplate.visibility = View.VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun templateIsSelected() {
        selectedTemplate.notNull {
            // Both null and 0 mean free text, matching the checks in isDataValid.
            if ((it.templateId == null) or (it.templateId == 0)) {
                // The editable body is refilled from request.text, so switching back to free text
                // shows the stored text and not what was typed before switching away.
                binding.etBody.setText(request?.text)
                binding.bodyInput.visibility = View.VISIBLE
                binding.webView.visibility = View.GONE
            } else {
                if (it.htmlBody != null) {
                    binding.webView.settings.javaScriptEnabled = true
                    binding.webView.setBackgroundColor(Color.TRANSPARENT)
                    // Wrapping the HTML in a body tag with dir=auto lets the WebView take its text
                    // direction from the template's content.
                    binding.webView.loadDataWithBaseURL(
                        null,
                        "<body dir=\"auto\">" + it.htmlBody + "</body>",
                        "text/html", "utf-8", null
                    )

                    // Dark mode
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Android 10 on, the WebView is forced dark only when the system is
                        // in night mode.
                        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                            Configuration.UI_MODE_NIGHT_YES -> binding.webView.settings.forceDark =
                                WebSettings.FORCE_DARK_ON
                        }
                    }

                    binding.webView.minimumHeight = binding.webView.contentHeight
                    binding.webView.visibility = View.VISIBLE
                } else {
                    binding.webView.visibility = View.GONE
                }
                // A predefined template is not edited on this screen, so the free-text input is
                // hidden whether or not it has an HTML body.
                binding.bodyInput.visibility = View.GONE
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a snackbar: date, then
     * template for pending records, then arrival time for Tardiness. Fields already written into
     * request stay written even when a later check fails.
     */
    private fun isDataValid(): Boolean {
        if (request?.date == null) {
            Snackbar.make(
                binding.root,
                getString(R.string.need_to_set_date),
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        }
        if (request?.isPending == true) {
            if (selectedTemplate == null) {
                Snackbar.make(
                    binding.root,
                    getString(R.string.must_select_template),
                    Snackbar.LENGTH_SHORT
                ).show()
                return false
            } else {
                // Choosing free text requires a non-blank body, and the missing-template message
                // is reused for that case.
                if (selectedTemplate!!.templateId == null || selectedTemplate!!.templateId == 0) {
                    // Free text
                    if (binding.etBody.text.isNullOrBlank()) {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.must_select_template),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        return false
                    }
                }
                // From here the template fields are derived: free text keeps the typed body as
                // text, while a real template clears text so that only templateId is sent.
                request?.templateId = selectedTemplate!!.templateId
                if ((request?.templateId == null) or (request?.templateId == 0)) {
                    request?.text =
                        if (binding.etBody.text.isNullOrBlank()) request?.text else binding.etBody.text.toString()
                } else {
                    request?.text = null
                }
            }
        }
        if (request?.typeId == AttendanceType.Tardiness.value) {
            if (request?.arrivalTime.isNullOrBlank()) {
                Snackbar.make(
                    binding.root,
                    getString(R.string.must_select_arrival_time),
                    Snackbar.LENGTH_SHORT
                ).show()
                return false
            }
        } else {
            // For Absence, any earlier arrival time is dropped so it is not sent.
            request?.arrivalTime = null
        }
        return true
    }

    private fun getTemplates() {
        binding.apply {
            loadingView.root.visibility = View.VISIBLE

            // The fetch runs on the IO dispatcher, then a new coroutine on the Main dispatcher
            // updates the views, since views may only be touched on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                val authToken = LocalPreferences.getAccessToken(this@EditAttendanceActivity)
                val response = RetrofitBuilder.apiService.getTemplates(
                    authToken,
                    TemplateType.Attendance.value
                )
                CoroutineScope(Dispatchers.Main).launch {
                    loadingView.root.visibility = View.GONE

                    when (response) {
                        is NetworkResponse.Success -> {
                            // Success replaces the list, then setupTemplatesView adds the
                            // free-text entry and restores the current selection.
                            templates = response.body.result.toMutableList()
                            setupTemplatesView()
                        }
                        is NetworkResponse.ApiError ->
                            Utils.showError(
                                this@EditAttendanceActivity,
                                ErrorType.API_ERROR,
                                response.body.error.message,
                                true
                            )
                        is NetworkResponse.NetworkError ->
                            Utils.showError(
                                this@EditAttendanceActivity,
                                ErrorType.NETWORK_ERROR,
                                null,
                                true
                            )
                        is NetworkResponse.UnknownError ->
                            Utils.showError(
                                this@EditAttendanceActivity,
                                ErrorType.UNKNOWN_ERROR,
                                null,
                                true
                            )
                    }
                }
            }
        }
    }

    private fun editAttendance() {
        binding.apply {
            loadingView.root.visibility = View.VISIBLE

            CoroutineScope(Dispatchers.IO).launch {
                val authToken = LocalPreferences.getAccessToken(this@EditAttendanceActivity)
                // The record id is passed as its own argument as well as inside the request body.
                val response =
                    RetrofitBuilder.apiService.updateAttendance(authToken, request?.id, request)
                CoroutineScope(Dispatchers.Main).launch {
                    loadingView.root.visibility = View.GONE

                    when (response) {
                        is NetworkResponse.Success -> {
                            Snackbar.make(
                                binding.root,
                                getString(R.string.done_successfully),
                                Snackbar.LENGTH_SHORT
                            ).show()

                            // The half-second pause keeps the success snackbar on screen for a
                            // moment before finish closes the activity.
                            delay(500)

                            val data = Intent()
                            // Only success sets a result, RESULT_OK with reload_item true; the
                            // error branches show an error and leave the activity open.
                            data.putExtra("reload_item", true)
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                        is NetworkResponse.ApiError ->
                            Utils.showError(
                                this@EditAttendanceActivity,
                                ErrorType.API_ERROR,
                                response.body.error.message
                            )
                        is NetworkResponse.NetworkError ->
                            Utils.showError(
                                this@EditAttendanceActivity,
                                ErrorType.NETWORK_ERROR
                            )
                        is NetworkResponse.UnknownError ->
                            Utils.showError(
                                this@EditAttendanceActivity,
                                ErrorType.UNKNOWN_ERROR
                            )
                    }
                }
            }
        }
    }
}
