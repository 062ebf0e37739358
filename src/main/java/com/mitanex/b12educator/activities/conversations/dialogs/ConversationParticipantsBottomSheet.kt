/*
 * Shows a conversation's participants in a bottom sheet and lets the user add staff members to it.
 * When the dialog is created, the staff list is fetched in the background. The toolbar's add
 * action removes current participants from that list and opens a picker activity, passing the
 * remaining staff as JSON. The picker returns its selection as JSON, and the selected ids are
 * posted to the conversation. The callback receives true only on success, and any response closes
 * the sheet. `staffList` is shared between the fetch and the add action; until the fetch succeeds
 * it is empty, so the picker is then offered no one.
 */
package com.mitanex.b12educator.activities.conversations.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.recipients.IndividualRecipientsActivity
import com.mitanex.b12educator.adapters.conversation.ConversationParticipantsAdapter
import com.mitanex.b12educator.databinding.BottomSheetConversationParticipantsLayoutBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.models.conversation.ParticipantRequest
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.mitanex.b12educator.models.user.User
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * `conversationId` goes into the add request, `participants` fills the list and filters the
 * picker's candidates, and `isStaffAdded` is called with true after a successful add.
 */
class ConversationParticipantsBottomSheet(
    private var conversationId: Long = 0,
    private var participants: List<User> = emptyList(),
    private val isStaffAdded: (Boolean) -> Unit = {},
) : BottomSheetDialogFragment() {
    private lateinit var binding: BottomSheetConversationParticipantsLayoutBinding
    private lateinit var bottomSheetDialog: BottomSheetDialog

    // Replaced as a whole, never appended to, when the staff fetch succeeds on the main thread.
    private var staffList: List<IndividualRecipient> = mutableListOf()
    // Registered in a property initializer, so registration happens before the fragment starts, as
    // the Activity Result API requires.
    private val selectIndividualsResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getStringExtra("selected_individuals").notNull { individualsString ->
                    val selectedIndividuals: List<IndividualRecipient> = Gson().fromJson(
                        individualsString,
                        object : TypeToken<List<IndividualRecipient>>() {}.type
                    )

                    // An empty selection sends no request, and the sheet stays open.
                    if (selectedIndividuals.isNotEmpty()) {
                        // Wrapped in an `ArrayList` because `addParticipants` takes that type.
                        val ids = ArrayList(selectedIndividuals.map { it.id })
                        addParticipants(ids)
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, process restore) through the no-argument
        // constructor, the sheet has lost its conversation, participants and callback, so it
        // closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is kept so `onCreateView` and `onStart` can adjust its behavior. The staff
        // fetch starts once for each dialog creation.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        getStaff()
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetConversationParticipantsLayoutBinding.inflate(inflater, container, false)
        bottomSheetDialog.behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO

        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.menu_add) {
                // The list is copied so that removing participants leaves `staffList` untouched
                // for later taps.
                val staff: MutableList<IndividualRecipient> = staffList.toMutableList()

                // Only offer staff who are not already participants
                participants.forEach { user ->
                    staff.removeAll { it.id == user.id }
                }

                // The picker gets the candidates under "individuals" and an empty JSON array
                // ("[]") as the preselected ids, so nothing starts selected.
                selectIndividualsResult.launch(
                    Intent(
                        context,
                        IndividualRecipientsActivity::class.java
                    )
                        .putExtra(
                            "individuals",
                            Gson().toJson(staff)
                        ).putExtra(
                            "selected_individuals_ids",
                            Gson().toJson(arrayListOf<IndividualRecipient>())
                        )
                )
            }

            // Returning true marks every menu click as handled, including items other than
            // `menu_add`.
            true
        }

        binding.toolbar.setNavigationOnClickListener {
            dismiss()
        }
        // The adapter shows `participants` as passed in. It is not refreshed after an add, because
        // a successful add closes the sheet.
        binding.rvParticipants.adapter = ConversationParticipantsAdapter(participants)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Each start puts the sheet back in the collapsed state, at the automatic peek height set
        // in `onCreateView`.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    // The request runs on the IO dispatcher, and the handling switches to Main. Both scopes are
    // created here and are not tied to the fragment's lifecycle.
    private fun getStaff() {
        context.notNull { context ->
            CoroutineScope(Dispatchers.IO).launch {
                val apiService = RetrofitBuilder.apiService
                val accessToken = LocalPreferences.getAccessToken(context)

                val response = apiService.getUsers(accessToken, isStaff = true)

                CoroutineScope(Dispatchers.Main).launch {
                    when (response) {
                        is NetworkResponse.Success -> {
                            // Only this branch fills `staffList`. On any error it stays as it was
                            // and an error is shown.
                            staffList = response.body.result
                        }
                        is NetworkResponse.ApiError -> {
                            Utils.showError(context, ErrorType.API_ERROR, response.body.error.message)
                        }
                        is NetworkResponse.NetworkError -> {
                            Utils.showError(context, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            Utils.showError(context, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }

            }
        }
    }

    // The request pairs the sheet's `conversationId` with the picked ids. Whatever the outcome,
    // the sheet is dismissed afterwards.
    private fun addParticipants(ids: ArrayList<Long>) {
        context.notNull { context ->
            CoroutineScope(Dispatchers.IO).launch {
                val apiService = RetrofitBuilder.apiService
                val accessToken = LocalPreferences.getAccessToken(context)

                val request = ParticipantRequest(
                    conversationId = conversationId,
                    participantsIds = ids
                )

                val response = apiService.addParticipants(accessToken, request)

                CoroutineScope(Dispatchers.Main).launch {
                    when (response) {
                        is NetworkResponse.Success -> {
                            // The caller is told before the sheet closes, so it can reload
                            // participants.
                            isStaffAdded(true)
                            dismiss()
                        }
                        is NetworkResponse.ApiError -> {
                            Utils.showError(context, ErrorType.API_ERROR, response.body.error.message)
                            // Errors also close the sheet, so a retry means opening it again.
                            dismiss()
                        }
                        is NetworkResponse.NetworkError -> {
                            Utils.showError(context, ErrorType.NETWORK_ERROR)
                            dismiss()
                        }
                        is NetworkResponse.UnknownError -> {
                            Utils.showError(context, ErrorType.UNKNOWN_ERROR)
                            dismiss()
                        }
                    }
                }

            }
        }
    }

}
