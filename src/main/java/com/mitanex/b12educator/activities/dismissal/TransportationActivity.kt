/*
 * Shows children's transportation for one date, a set of chosen groups and an optional type
 * filter. On create it loads the school, section, grade and class hierarchy into `groups`, which
 * the add button hands to GroupRecipientsActivity; the returned selection becomes chips and
 * `selectedGroups`. Picking a date, receiving a selection or removing a chip calls
 * getTransportation, which cancels any pending request, fetches details for the selected group
 * codes and `dateString`, and rebuilds the list. The type dropdown only filters the current
 * adapter locally. Requests run on IO, UI updates return to Main, and all of it runs in one scope
 * cancelled in onDestroy.
 */
package com.mitanex.b12educator.activities.dismissal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.recipients.GroupRecipientsActivity
import com.mitanex.b12educator.adapters.dismissal.TransportationAdapter
import com.mitanex.b12educator.databinding.ActivityTransportationBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.dateToString
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.OrganizationUnitDiscriminator
import com.mitanex.b12educator.main.Utils.setupChip
import com.mitanex.b12educator.main.Utils.showDatePicker
import com.mitanex.b12educator.main.Utils.showError
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.dismissal.ChildTransportation
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TransportationActivity : AppCompatActivity() {
    lateinit var binding: ActivityTransportationBinding
    var dateString: String? = null
    /**
     * Null means no type filter, which the first dropdown entry selects.
     */
    var type: TransportationAdapter.Companion.TransportationType? = null

    /**
     * Stays empty until getHierarchy succeeds, and the add button does nothing while it is empty.
     */
    var groups: List<GroupRecipient> = ArrayList()
    private var selectedGroups: MutableList<GroupRecipient> = ArrayList()

    /**
     * The SupervisorJob keeps one failed request from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the latest transportation request so a newer call can cancel it and a stale response
     * cannot replace newer results.
     */
    private var transportationJob: Job? = null

    /**
     * Only an OK result is used; the picker returns the chosen groups as JSON under
     * "selected_groups", and the TypeToken supplies the list's element type for Gson.
     */
    private val selectGroupsResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            it.data?.getStringExtra("selected_groups").notNull {
                val groupsListType = object : TypeToken<List<GroupRecipient>>() {}.type
                val groups: List<GroupRecipient> = Gson().fromJson(it, groupsListType)
                // Replaces the whole chip set and selection rather than adding to it.
                setupGroupsChipsView(groups)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransportationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        setupViews()
        getHierarchy()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun setupViews() {
        binding.btnAddClass.setOnClickListener {
            if (groups.isNotEmpty())
                selectGroupsResult.launch(
                    Intent(this, GroupRecipientsActivity::class.java)
                        .putExtra("groups_hierarchy", Gson().toJson(groups))
                        .putExtra(
                            "selected_groups_ids", Gson().toJson(selectedGroups.map { it.id })
                        )
                )
        }
        setupDateView()
        setupTypeView()
    }

    private fun setupDateView() {
        binding.etDate.setOnClickListener {
            showDatePicker(this, supportFragmentManager) { date: Date? ->
                date.notNull {
                    dateString = it.dateToString()
                    binding.etDate.setText(dateString?.formattedDate(returnFormat = "dd-MM-yyyy"))

                    getTransportation()
                }
            }
        }

        // Defaults to today, but no fetch happens here; the first request waits for a group
        // selection or a picked date.
        dateString = Calendar.getInstance().time.dateToString()
        binding.etDate.setText(dateString?.formattedDate(returnFormat = "dd-MM-yyyy"))
    }

    private fun setupTypeView() {
        val menuList = resources.getStringArray(R.array.transportation_type_list)
        val adapter = ArrayAdapter(this, R.layout.drop_down_menu_list_item, menuList)
        binding.tvType.setAdapter(adapter)
        // Index 0 clears the filter, 1 means PARENTS, and 2 or any later index means BUS; if no
        // adapter exists yet, the stored type is applied later by setupAdapter.
        binding.tvType.setOnItemClickListener { _, _, index, _ ->
            type = when (index) {
                0 -> null
                1 -> TransportationAdapter.Companion.TransportationType.PARENTS
                2 -> TransportationAdapter.Companion.TransportationType.BUS
                else -> TransportationAdapter.Companion.TransportationType.BUS
            }
            (binding.rvTransportation.adapter as? TransportationAdapter).notNull {
                it.filterData(type)

                binding.nothingToShowView.root.isVisible = it.itemCount <= 0
            }
        }
        // Passing false sets the text without filtering the dropdown, and the first entry matches
        // the initial null type.
        binding.tvType.setText(menuList[0], false)
    }

    fun setupGroupsChipsView(groups: List<GroupRecipient>) {
        binding.groupsChipGroup.removeAllViews()
        for (e in groups) {
            // Declared before assignment so the chip's close callback can remove this same chip.
            lateinit var chip: View
            chip = setupChip(this, e.displayName) {
                binding.groupsChipGroup.removeView(chip)
                // Removes by id, so every selected entry with that id goes, and the list is then
                // fetched again for the remaining groups.
                selectedGroups.removeAll { it.id == e.id }
                this.getTransportation()
                true
            }
            binding.groupsChipGroup.addView(chip)
        }
        // Set after the chips are built; the chips' close callbacks later remove entries from this
        // list.
        selectedGroups = groups.toMutableList()
        getTransportation()
    }

    fun setupAdapter(result: List<ChildTransportation>) {
        // A fresh adapter is built for each response, and the current type filter is reapplied so
        // the dropdown choice survives a refetch.
        binding.rvTransportation.adapter = TransportationAdapter(result)
        (binding.rvTransportation.adapter as TransportationAdapter).notNull {
            it.filterData(type)

            // The empty view follows the filtered count, so a non-empty response whose items are
            // all filtered out still shows it.
            binding.nothingToShowView.root.isVisible = it.itemCount <= 0
        }
    }

    private fun getHierarchy() {
        binding.loadingView.root.isVisible = true
        scope.launch(Dispatchers.IO) {

            val accessToken = LocalPreferences.getAccessToken(this@TransportationActivity)

            // This local list shadows the `type` field and names the unit kinds requested from the
            // hierarchy.
            val type = arrayListOf(
                OrganizationUnitDiscriminator.School.value,
                OrganizationUnitDiscriminator.Section.value,
                OrganizationUnitDiscriminator.Grade.value,
                OrganizationUnitDiscriminator.EducationalClass.value
            )

            val result = RetrofitBuilder.apiService.getAllHierarchy(
                accessToken, type
            )

            // The nested launch switches back to Main for view access and still belongs to the
            // outer job.
            launch(Dispatchers.Main) {
                binding.loadingView.root.isVisible = false
                when (result) {
                    is NetworkResponse.Success -> {
                        groups = result.body.result
                    }
                    is NetworkResponse.ApiError -> showError(
                        this@TransportationActivity, ErrorType.API_ERROR, result.body.error.message
                    )
                    is NetworkResponse.NetworkError -> showError(
                        this@TransportationActivity, ErrorType.NETWORK_ERROR
                    )
                    is NetworkResponse.UnknownError -> showError(
                        this@TransportationActivity, ErrorType.UNKNOWN_ERROR
                    )
                }
            }

        }
    }

    fun getTransportation() {
        binding.loadingView.root.isVisible = true
        // Codes are captured on the main thread before the background work starts, so later chip
        // removals do not change a request already in flight; an empty selection sends an empty
        // list.
        val groupCodes = selectedGroups.map { it.code }
        // Cancelling first means rapid date or chip changes leave only the last request to update
        // the list.
        transportationJob?.cancel()
        transportationJob = scope.launch(Dispatchers.IO) {

            val accessToken = LocalPreferences.getAccessToken(this@TransportationActivity)

            val result = RetrofitBuilder.apiService.getTransportationDetails(
                accessToken,
                groupCodes,
                dateString
            )

            launch(Dispatchers.Main) {
                // The loading view is hidden before every outcome, so errors do not leave it
                // showing.
                binding.loadingView.root.isVisible = false
                when (result) {
                    is NetworkResponse.Success -> {
                        setupAdapter(result.body.result)
                    }
                    is NetworkResponse.ApiError -> showError(
                        this@TransportationActivity, ErrorType.API_ERROR, result.body.error.message
                    )
                    is NetworkResponse.NetworkError -> showError(
                        this@TransportationActivity, ErrorType.NETWORK_ERROR
                    )
                    is NetworkResponse.UnknownError -> showError(
                        this@TransportationActivity, ErrorType.UNKNOWN_ERROR
                    )
                }
            }

        }
    }
}
