/*
 * Shows document parameters passed in through the launching intent as JSON, lets the user edit
 * them, and then submits them either to start a document or, in approval mode, to approve a
 * document step. onCreate reads the intent extras into the id, parameters and isApproval fields,
 * and setupViews hands the parameters to an editable adapter. validateAndContinue copies the
 * edited list back from that adapter and checks it. Only then does it call initiateDocument or,
 * after a confirmation dialog, approveDocument. Both send the same id and parameters with the
 * stored access token and report the NetworkResponse on the main thread.
 */
package com.mitanex.b12educator.activities.document

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.document.DocumentParameterEditableAdapter
import com.mitanex.b12educator.databinding.ActivityDocumentEditBinding
import com.mitanex.b12educator.main.DocumentParameterType
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.document.DocumentInitiateRequest
import com.mitanex.b12educator.models.document.DocumentParameter
import com.mitanex.b12educator.models.document.DocumentStepApproveRequest
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DocumentEditActivity : AppCompatActivity() {

    lateinit var binding: ActivityDocumentEditBinding
    /**
     * Taken from the "is_approval" extra, defaulting to false; it picks the button label and
     * whether Done approves a step or initiates a document.
     */
    private var isApproval: Boolean = false
    /**
     * getLongExtra returns 0 when "document_id" is absent, so after onCreate this holds 0 rather
     * than null in that case.
     */
    private var id: Long? = null
    /**
     * First holds the list parsed from the intent, then is replaced by the adapter's data when
     * Done is pressed, so both requests carry the user's edits.
     */
    private var parameters: List<DocumentParameter>? = null
    /**
     * Used only to post result handling onto the main thread; onDestroy cancels it, which drops
     * result blocks that have not run yet.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentEditBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        binding.toolbar.title = intent.getStringExtra("title")
        isApproval = intent.getBooleanExtra("is_approval", false)
        id = intent.getLongExtra("document_id", 0)
        // The anonymous TypeToken subclass keeps the generic element type DocumentParameter
        // available to Gson at runtime. A missing extra gives a null string, which Gson turns into
        // a null result; setupViews covers that case.
        parameters = Gson().fromJson(
            intent.getStringExtra("document_parameters"),
            object : TypeToken<List<DocumentParameter>>() {}.type
        )
        // This must come after the fields are filled, because setupViews reads isApproval and
        // parameters.
        setupViews()
    }

    override fun onDestroy() {
        // Cancelling here comes before super.onDestroy, so a response that arrives later never
        // reaches the views of this instance.
        scope.cancel()
        super.onDestroy()
    }

    private fun setupViews() {
        binding.btnDone.text = getString(if (isApproval) R.string.approve else R.string.done)
        binding.btnDone.setOnClickListener { validateAndContinue() }
        // When parsing produced null, an empty list is passed, so the adapter always receives a
        // list.
        binding.rvParameters.adapter = DocumentParameterEditableAdapter(
            this,
            parameters ?: ArrayList()
        )
        binding.btnDone.visibility = View.VISIBLE
    }

    private fun validateAndContinue() {
        // The edited values live in the adapter, so they are read back into parameters before
        // validation and before either request is built.
        Extensions.notNull(binding.rvParameters.adapter as DocumentParameterEditableAdapter?) { adapter ->
            parameters = adapter.data
            if (isParametersValid()) {
                if (isApproval) {
                    // Approval needs an explicit confirmation: approveDocument runs only from the
                    // dialog's positive button, and the cancel button gets no listener.
                    Utils.showDialog(this,
                        getString(R.string.are_you_sure),
                        getString(R.string.approve_document_warning),
                        getString(R.string.approve), { _, _ -> approveDocument() },
                        getString(R.string.cancel), null);
                } else {
                    initiateDocument()
                }
            }
        }
    }


    /**
     * Picks a check for each parameter by its parameterType and returns false at the first
     * required field left empty, after showing a short toast. It returns true when every parameter
     * passes or when parameters is null. It also writes false into unset checkbox and
     * multiple-choice values, which changes the list that is then sent.
     */
    private fun isParametersValid(): Boolean {
        parameters?.let {
            for (parameter in it) {
                // A null type is checked as ShortString. For example, isRequired true with text "
                // " makes isNullOrBlank true, so the toast shows and false is returned.
                when (parameter.parameterType ?: DocumentParameterType.ShortString.value) {
                    DocumentParameterType.ShortString.value, DocumentParameterType.LongString.value -> {
                        if (parameter.text.isNullOrBlank() && parameter.isRequired == true) {
                            Toast.makeText(
                                this,
                                getString(R.string.must_fill_required_data),
                                Toast.LENGTH_SHORT
                            ).show()
                            return false
                        }
                    }
                    DocumentParameterType.Number.value -> {
                        // Only null counts as empty here, so a number of 0 is accepted for a
                        // required field.
                        if (parameter.number == null && parameter.isRequired == true) {
                            Toast.makeText(
                                this,
                                getString(R.string.must_fill_required_data),
                                Toast.LENGTH_SHORT
                            ).show()
                            return false
                        }
                    }
                    DocumentParameterType.DateTime.value -> {
                        if (parameter.dateTime.isNullOrBlank() && parameter.isRequired == true) {
                            Toast.makeText(
                                this,
                                getString(R.string.must_fill_required_data),
                                Toast.LENGTH_SHORT
                            ).show()
                            return false
                        }
                    }
                    DocumentParameterType.CheckBox.value -> {
                        // A checkbox is never rejected and isRequired is not consulted; a missing
                        // value is simply sent as false.
                        if (parameter.checkbox == null) {
                            parameter.checkbox = false
                        }
                    }
                    DocumentParameterType.SingleChoice.value -> {
                        if (parameter.chosenChoice == null && parameter.isRequired == true) {
                            Toast.makeText(
                                this,
                                getString(R.string.must_fill_required_data),
                                Toast.LENGTH_SHORT
                            ).show()
                            return false
                        }
                    }
                    DocumentParameterType.MultipleChoice.value -> {
                        // Multiple choice is never rejected, even when required; each choice with
                        // a null isChecked becomes false.
                        parameter.choices?.let { choices ->
                            for (choice in choices) {
                                if (choice.isChecked == null) {
                                    choice.isChecked = false
                                }
                            }
                        }
                    }
                }

            }
        }
        // Reached after every parameter passed its check.
        return true
    }


    private fun initiateDocument() {
        // The overlay stays up until the main-thread block hides it, whatever the response type.
        binding.loadingView.root.visibility = View.VISIBLE
        // The request runs on the IO dispatcher and outlives the screen. Views are touched only
        // inside the Main-dispatched block, which is dropped once the screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.initiateDocument(
                LocalPreferences.getAccessToken(this@DocumentEditActivity),
                DocumentInitiateRequest(id, parameters)
            )
            // The network call has already returned at this point, so only the UI handling depends
            // on the activity's scope still being active.
            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        // Success closes the screen right after posting the snackbar. Any error
                        // leaves the screen open with the edits intact, so Done can be pressed
                        // again.
                        finish()
                    }
                    is NetworkResponse.ApiError -> {
                        // An API error shows the message from the server's error body. Network and
                        // unknown errors pass null, so only the error type decides what is shown.
                        Utils.showError(
                            this@DocumentEditActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@DocumentEditActivity,
                            ErrorType.NETWORK_ERROR,
                            null
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@DocumentEditActivity,
                            ErrorType.UNKNOWN_ERROR,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as initiateDocument, but sends a DocumentStepApproveRequest built from
     * the same id and parameters to approveDocumentStep. It is reached only from the confirmation
     * dialog.
     */
    private fun approveDocument() {
        binding.loadingView.root.visibility = View.VISIBLE
        // As in initiateDocument, the request runs outside scope, so cancelling scope in onDestroy
        // does not stop it.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.approveDocumentStep(
                LocalPreferences.getAccessToken(this@DocumentEditActivity),
                DocumentStepApproveRequest(id, parameters)
            )
            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                    is NetworkResponse.ApiError -> {
                        // The same error mapping as initiateDocument applies to a failed approval.
                        Utils.showError(
                            this@DocumentEditActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@DocumentEditActivity,
                            ErrorType.NETWORK_ERROR,
                            null
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@DocumentEditActivity,
                            ErrorType.UNKNOWN_ERROR,
                            null
                        )
                    }
                }
            }
        }
    }


}
