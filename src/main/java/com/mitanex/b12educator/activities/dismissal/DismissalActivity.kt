/*
 * Shows the pending child dismissal requests for the groups the user has picked, refreshes them
 * every 15 seconds and on pull-to-refresh, and lets the user mark one complete after a
 * confirmation dialog. At start it loads the organisation hierarchy into groups, which the add
 * button hands to GroupRecipientsActivity. The groups chosen there come back as JSON, become chips
 * and replace selectedGroups. Every fetch reads selectedGroups, so a new selection or a removed
 * chip refetches the list and also sends the new group ids to the server as the saved filter. Each
 * network call runs in an IO coroutine and then switches to a Main coroutine to touch views.
 */
package com.mitanex.b12educator.activities.dismissal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.recipients.GroupRecipientsActivity
import com.mitanex.b12educator.adapters.dismissal.DismissalRequestsAdapter
import com.mitanex.b12educator.databinding.ActivityDismissalBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.OrganizationUnitDiscriminator
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.dismissal.DismissalCompleteRequest
import com.mitanex.b12educator.models.dismissal.DismissalGroupFilterRequest
import com.mitanex.b12educator.models.dismissal.DismissalRequest
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Timer
import kotlin.concurrent.timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DismissalActivity : AppCompatActivity() {

    lateinit var binding: ActivityDismissalBinding
    /**
     * Created in onCreate and cancelled in onDestroy; being lateinit, onDestroy relies on onCreate
     * having assigned it.
     */
    private lateinit var repeatRequestTimer: Timer
    /**
     * The whole hierarchy returned by getHierarchy; it stays empty until that call succeeds, and
     * while it is empty the add button does nothing.
     */
    var groups: List<GroupRecipient> = listOf()
    /**
     * Groups whose requests are shown; replaced wholesale by setupGroupsChipsView and shrunk by
     * chip close actions. Fetches send each group's code, while the saved filter sends each
     * group's id.
     */
    private var selectedGroups: MutableList<GroupRecipient> = mutableListOf()

    /**
     * Only RESULT_OK with a non-null selected_groups extra is handled, so a cancelled picker
     * leaves the current chips and selection untouched.
     */
    private val selectGroupsResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getStringExtra("selected_groups").notNull { groupsString ->
                    val groups = Gson().fromJson<List<GroupRecipient>>(
                        groupsString,
                        object : TypeToken<List<GroupRecipient>>() {}.type
                    )
                    // The parsed list replaces the selection rather than merging with it, because
                    // the picker was given the current ids and returns the full choice.
                    setupGroupsChipsView(groups)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDismissalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        setupViews()
        getHierarchy()

        // Refresh the dismissal requests every 15 seconds
        repeatRequestTimer =
            timer("repeat_timer", initialDelay = 0, period = 15000L) {
                this@DismissalActivity.runOnUiThread {
                    getDismissalRequests()
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops polling so ticks no longer call getDismissalRequests once the activity is
        // destroyed.
        repeatRequestTimer.cancel()
    }

    private fun setupViews() {
        binding.pullRefresh.setOnRefreshListener {
            getDismissalRequests()
        }
        binding.btnAddClass.setOnClickListener {
            if (groups.isNotEmpty()) {
                // The hierarchy and the already selected ids travel as JSON strings so the picker
                // can show the current groups as selected.
                val bundle = Intent(this, GroupRecipientsActivity::class.java)
                    .putExtra("groups_hierarchy", Gson().toJson(groups))
                    .putExtra("selected_groups_ids", Gson().toJson(selectedGroups.map { it.id }))
                selectGroupsResult.launch(bundle)
            }
        }
    }

    fun setupGroupsChipsView(groups: List<GroupRecipient>) {
        binding.groupsChipGroup.removeAllViews()
        groups.forEach { recipient ->
            var chip: View? = null
            chip = Utils.setupChip(
                this,
                recipient.displayName
            ) {
                binding.groupsChipGroup.removeView(chip)
                // Matching is by id, not by object identity, so every entry with that id is
                // dropped; the list is then refetched and the new filter saved.
                selectedGroups.removeAll { t -> t.id == recipient.id }
                getDismissalRequests()
                updateDismissalGroupFilter()
                true
            }
            binding.groupsChipGroup.addView(chip)
        }

        // Assigned after the chips are built; the close callbacks run only later, so they act on
        // this new list.
        selectedGroups = groups.toMutableList()
        getDismissalRequests()
        updateDismissalGroupFilter()
    }

    /**
     * A fresh adapter is built for each result instead of updating the old one. Tapping an item
     * asks for confirmation, and on confirm that request's id is sent, with 0 used when the id is
     * null.
     */
    fun setupAdapter(result: List<DismissalRequest>) {
        binding.rvRequests.adapter = DismissalRequestsAdapter(
            this,
            result
        ) {
            Utils.showDialog(
                this,
                getString(R.string.are_you_sure),
                null,
                binding.rvRequests.context.getString(R.string.complete),
                { dialog, which ->
                    completeDismissalRequest(it.id ?: 0L)
                },
                binding.rvRequests.context.getString(R.string.cancel),
                null
            )
        }
        // The empty placeholder appears for any empty list, including the one passed when no
        // groups are selected.
        binding.nothingToShowView.root.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun getHierarchy() {
        binding.loadingView.root.visibility = View.VISIBLE

        // Four kinds of organisation unit are requested; the result is only stored, and no chips
        // appear until the user picks groups.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.getApiService().getAllHierarchy(
                LocalPreferences.getAccessToken(this@DismissalActivity),
                arrayListOf(
                    OrganizationUnitDiscriminator.School.value,
                    OrganizationUnitDiscriminator.Section.value,
                    OrganizationUnitDiscriminator.Grade.value,
                    OrganizationUnitDiscriminator.EducationalClass.value
                ),
            )
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                // On any failure groups keeps its old value, empty on first load, so the add
                // button stays inert.
                when (response) {
                    is NetworkResponse.Success -> {
                        groups = response.body.result
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@DismissalActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@DismissalActivity, ErrorType.NETWORK_ERROR)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@DismissalActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    fun getDismissalRequests() {
        // With nothing selected no request is sent: both spinners are cleared and the list is
        // emptied, which is also how removing the last chip clears the screen.
        if (selectedGroups.isEmpty()) {
            binding.loadingView.root.visibility = View.GONE
            binding.pullRefresh.isRefreshing = false
            setupAdapter(mutableListOf())
        } else {
            // During a pull-to-refresh the swipe spinner is already showing, so the full-screen
            // loading view stays hidden.
            binding.loadingView.root.visibility = if (binding.pullRefresh.isRefreshing) View.GONE else View.VISIBLE

            // map builds a new list here, so the background request uses the selection as it stood
            // when this call was made.
            val groupCodes = selectedGroups.map { it.code }
            CoroutineScope(Dispatchers.IO).launch {
                val response = RetrofitBuilder.getApiService().getChildDismissalRequests(
                    LocalPreferences.getAccessToken(this@DismissalActivity),
                    groupCodes,
                )
                CoroutineScope(Dispatchers.Main).launch {
                    binding.loadingView.root.visibility = View.GONE
                    // Both indicators are reset whatever the outcome; on an error the previous
                    // adapter and its items stay on screen.
                    binding.pullRefresh.isRefreshing = false
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupAdapter(response.body.result)
                        }
                        is NetworkResponse.ApiError -> {
                            Utils.showError(
                                this@DismissalActivity,
                                ErrorType.API_ERROR,
                                response.body.error.message
                            )
                        }
                        is NetworkResponse.NetworkError -> {
                            Utils.showError(this@DismissalActivity, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            Utils.showError(this@DismissalActivity, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the current selection's ids as the dismissal filter on the server. The response is not
     * inspected, and nothing in the UI changes as a result of this call.
     */
    private fun updateDismissalGroupFilter() {
        val groupIds = selectedGroups.map { it.id }
        CoroutineScope(Dispatchers.IO).launch {
            RetrofitBuilder.getApiService().updateDismissalGroupFilter(
                LocalPreferences.getAccessToken(this@DismissalActivity),
                DismissalGroupFilterRequest(groupIds)
            )
        }
    }

    /**
     * Sends the single id wrapped in a one-element list. On success the list is refetched to show
     * the server's current state; on failure an error is shown and the list is left as it was.
     */
    private fun completeDismissalRequest(id: Long) {
        binding.loadingView.root.visibility = View.VISIBLE

        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.getApiService().completeChildDismissalRequests(
                LocalPreferences.getAccessToken(this@DismissalActivity),
                DismissalCompleteRequest(arrayListOf(id))
            )
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        getDismissalRequests()
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@DismissalActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@DismissalActivity, ErrorType.NETWORK_ERROR)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@DismissalActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }
}
