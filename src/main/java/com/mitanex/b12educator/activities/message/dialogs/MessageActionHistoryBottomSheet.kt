/*
 * Shows the action history of one message in a bottom sheet, loaded from the API when the view is
 * created. onCreateDialog keeps the BottomSheetDialog, so onCreateView can set up its behavior and
 * onStart can force it collapsed. The state callback then switches the app bar height and the
 * notch as the sheet moves between collapsed and expanded. getActionHistory makes the request on
 * the IO dispatcher and switches to Main to hide the loader. It then either replaces `history` and
 * attaches the adapter or shows an error, and onDestroyView cancels that job.
 */
package com.mitanex.b12educator.activities.message.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.mitanex.b12educator.adapters.message.MessageActionHistoryAdapter
import com.mitanex.b12educator.databinding.BottomSheetMessageActionHistoryLayoutBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.message.ActionHistory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageActionHistoryBottomSheet() : BottomSheetDialogFragment() {

    // The id goes through the arguments, so the sheet the system re-creates (rotation, process
    // restore) with the no-argument constructor still has it.
    constructor(messageId: Long) : this() {
        arguments = bundleOf("message_id" to messageId)
    }

    /**
     * Read from the arguments on each access; requireArguments throws if none were set, and a
     * bundle without the key yields 0.
     */
    private val messageId: Long get() = requireArguments().getLong("message_id")

    lateinit var binding: BottomSheetMessageActionHistoryLayoutBinding
    var history: MutableList<ActionHistory> = mutableListOf()

    /**
     * Set in onCreateDialog, which a DialogFragment runs before onCreateView, so onCreateView and
     * onStart can use it.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog

    private var historyJob: Job? = null

    override fun onDestroyView() {
        // Cancelling the request coroutine keeps a late response from reaching the binding of a
        // view that no longer exists.
        historyJob?.cancel()
        historyJob = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetMessageActionHistoryLayoutBinding.inflate(inflater, container, false)
        bottomSheetDialog.behavior.apply {
            // Lets the behavior pick the collapsed height itself instead of using a fixed pixel
            // value.
            peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }

                // When expanded, the toolbar with its back button is shown and the notch is
                // hidden; when collapsed, the reverse. When hidden by a swipe, the fragment is
                // dismissed so no invisible dialog stays behind. Other states are ignored.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            showAppBar()
                            binding.topNotch.visibility = View.GONE
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            hideAppBar()
                            binding.topNotch.visibility = View.VISIBLE
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            dismiss()
                        }
                    }
                }
            })
        }
        binding.toolbar.setNavigationOnClickListener {
            dismiss()
        }
        // The callback fires only on state changes, so the app bar starts at zero height to match
        // the collapsed state that onStart sets.
        hideAppBar()
        getActionHistory()
        return binding.root
    }

    private fun setupAdapter() {
        binding.rvHistory.apply {
            // The adapter wraps the list `history` points to right now; assigning a new list later
            // shows nothing until this runs again.
            adapter = MessageActionHistoryAdapter(context, history)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the sheet always comes
        // back collapsed.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun hideAppBar() {
        val layoutParams = binding.appBarLayout.layoutParams
        // A height of 0 hides the app bar while keeping it in the layout; assigning the params
        // back triggers a relayout.
        layoutParams.height = 0
        binding.appBarLayout.layoutParams = layoutParams
    }

    private fun showAppBar() {
        val layoutParams = binding.appBarLayout.layoutParams
        layoutParams.height = getActionBarSize()
        binding.appBarLayout.layoutParams = layoutParams
    }

    private fun getActionBarSize(): Int {
        // Resolves the theme's actionBarSize. If the attribute is undefined, the size is 0, which
        // leaves the app bar hidden even when the sheet is expanded.
        val styledAttributes = requireContext().theme.obtainStyledAttributes(intArrayOf(com.onesignal.R.attr.actionBarSize))
        val actionBarSize = styledAttributes.getDimension(0, 0F).toInt()
        styledAttributes.recycle()

        return actionBarSize
    }

    private fun getActionHistory() {
        context.notNull {
            binding.loadingView.root.visibility = View.VISIBLE
            // The network call runs on the IO dispatcher, and the job is kept so onDestroyView can
            // cancel it.
            historyJob = CoroutineScope(Dispatchers.IO).launch {
                val response = RetrofitBuilder.apiService.getMessageActionHistory(
                    LocalPreferences.getAccessToken(it), messageId
                )
                // The loader, adapter and error display touch views, so this part runs on the main
                // thread.
                withContext(Dispatchers.Main) {
                    binding.loadingView.root.visibility = View.GONE
                    when (response) {
                        is NetworkResponse.Success -> {
                            // The list from the response body becomes the new `history`, and only
                            // then is the adapter built on it.
                            history = response.body.result
                            setupAdapter()
                        }
                        is NetworkResponse.ApiError -> {
                            Utils.showError(
                                it,
                                ErrorType.API_ERROR,
                                response.body.error.message
                            )
                        }
                        is NetworkResponse.NetworkError -> {
                            Utils.showError(it, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            Utils.showError(it, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }
}
