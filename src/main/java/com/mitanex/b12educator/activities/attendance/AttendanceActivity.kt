/*
 * Shows a paged list of attendance records in two tabs, one per approval status, and appends
 * further pages as the user scrolls. Every load goes through getAttendanceList. Pull-to-refresh,
 * tab selection and onCreate reset skipCount and ask for a first page, while the scroll listener
 * asks for later pages. A first page goes to setupAdapter, which creates the adapter and scroll
 * listener only once and afterwards just swaps the data; later pages go to addData. Tapping a row
 * opens a preview screen whose result can remove that row from the list.
 */
package com.mitanex.b12educator.activities.attendance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.attendance.AttendanceListAdapter
import com.mitanex.b12educator.databinding.ActivityAttendanceBinding
import com.mitanex.b12educator.main.AttendanceApprovalStatus
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attendance.Attendance
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AttendanceActivity : AppCompatActivity() {
    internal lateinit var binding: ActivityAttendanceBinding
    /**
     * Set while a request is pending; the scroll listener's page requests are dropped while it is
     * true.
     */
    private var isLoading = false
    /**
     * Offset of the next page sent to the API, reset to 0 before each first-page load.
     */
    private var skipCount = 0
    /**
     * Total number of records reported by the last successful response; it bounds how far
     * scrolling keeps loading.
     */
    internal var totalCount = 0
    /**
     * The running request, kept so that a first-page load can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * Removes the previewed row only when the preview returns RESULT_OK with "remove_item" true;
     * the extra defaults to false, so other results leave the list unchanged.
     */
    private val attendancePreviewResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                Extensions.notNull(result.data?.getBooleanExtra("remove_item", false)) { isRemoveItem ->
                    val attendanceId = result.data?.getLongExtra("attendance_id", 0L)
                    // An id of 0 counts as missing, because 0 is the default that getLongExtra
                    // returns when no id was sent.
                    if (isRemoveItem && attendanceId != null && attendanceId != 0L) {
                        (binding.rvAttendance.adapter as? AttendanceListAdapter)?.removeItem(
                            attendanceId
                        )
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttendanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.pullRefresh.setOnRefreshListener {
            // Starting again from offset 0 makes the refreshed list begin at the first record
            // instead of after the pages already shown.
            skipCount = 0
            getAttendanceList(true)
        }

        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The approval status is read from the selected tab when the request runs, so the
                // offset must restart for the newly chosen status.
                skipCount = 0
                getAttendanceList(true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })

        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_create -> {
                    val intent = Intent(this, CreateAttendanceActivity::class.java)
                    startActivity(intent)
                }
            }
            // Returning true marks every menu click as handled, including ids not matched above.
            true
        }

        getAttendanceList(true)
    }

    internal fun setupAdapter(data: List<Attendance>) {
        if (binding.rvAttendance.adapter != null) {
            (binding.rvAttendance.adapter as? AttendanceListAdapter)?.updateData(data)
        } else {
            // The cast throws ClassCastException if the RecyclerView's layout manager is not a
            // LinearLayoutManager.
            val layoutManager = binding.rvAttendance.layoutManager as LinearLayoutManager
            binding.rvAttendance.adapter =
                AttendanceListAdapter(this, data.toMutableList()) { attendance ->
                    val intent =
                        Intent(this, AttendancePreviewActivity::class.java)
                            .putExtra("attendance_id", attendance.id)
                    // Opening the preview through the result launcher lets its result remove the
                    // row it showed.
                    attendancePreviewResult.launch(intent)
                }
            // Load the next page once the list has been scrolled to its end
            binding.rvAttendance.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // For example, with totalCount 35 and skipCount already 40 after two
                    // responses, scrolling triggers no more loads.
                    if (skipCount < totalCount) {
                        val visibleItemCount =
                            layoutManager.childCount
                        val firstVisibleItem =
                            layoutManager.findFirstCompletelyVisibleItemPosition()
                        val totalItemCount = binding.rvAttendance.adapter?.itemCount ?: 0
                        // Loads when the visible rows reach the end. For example, 6 visible
                        // children with the first fully visible row at position 14 gives 20, which
                        // meets an itemCount of 20. The check on the loading view keeps this from
                        // firing during a full-screen first-page load.
                        if ((binding.loadingView.root.visibility != View.VISIBLE)
                            && (visibleItemCount + firstVisibleItem
                                    >= totalItemCount)
                        ) {
                            getAttendanceList(false)
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }
        // Ends the refresh spinner and the loading view, then shows the nothing-to-show view only
        // for an empty first page.
        binding.pullRefresh.isRefreshing = false
        binding.loadingView.root.visibility = View.GONE
        binding.nothingToShowView.root.visibility =
            if (data.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Appends a later page and hides both loading indicators, including the bottom pagination
     * spinner set in getAttendanceList.
     */
    internal fun addData(data: List<Attendance>) {
        (binding.rvAttendance.adapter as? AttendanceListAdapter)?.addData(data)
        binding.loadingView.root.visibility = View.GONE
        binding.paginationLoadingView.visibility = View.GONE
    }

    private fun getAttendanceList(isFirstPage: Boolean) {
        // Scroll callbacks fire many times near the end of the list, so this flag drops a page
        // request while another is in flight; a first-page request cancels the one in flight.
        if (!isLoading || isFirstPage) {
            if (isFirstPage) loadJob?.cancel()
            isLoading = true
            // The full-screen loader appears only for a first page that was not started by
            // pull-to-refresh, so two spinners never show at once.
            binding.loadingView.root.visibility =
                if (!binding.pullRefresh.isRefreshing && isFirstPage) View.VISIBLE else View.GONE
            binding.paginationLoadingView.visibility = if (isFirstPage) View.GONE else View.VISIBLE
            // The request runs on the IO dispatcher, and all UI and state changes move back to
            // Main.
            loadJob = CoroutineScope(Dispatchers.IO).launch {
                val apiCall = RetrofitBuilder.getApiService().getAttendanceList(
                    authorization = LocalPreferences.getAccessToken(this@AttendanceActivity),
                    skipCount = skipCount,
                    approvalStatus = if (binding.tabLayout.selectedTabPosition == 0) AttendanceApprovalStatus.PendingApproval.value else AttendanceApprovalStatus.Approved.value
                )
                launch(Dispatchers.Main) {
                    // The offset grows by 20 after every response, whatever its outcome, before
                    // the result is handled.
                    skipCount += 20
                    isLoading = false
                    when (apiCall) {
                        is NetworkResponse.Success -> {
                            // Updating totalCount here is what lets the scroll listener tell
                            // whether more pages remain.
                            totalCount = apiCall.body.result.totalCount
                            if (isFirstPage) {
                                setupAdapter(apiCall.body.result.items)
                            } else {
                                addData(apiCall.body.result.items)
                            }
                        }
                        is NetworkResponse.ApiError -> {
                            // A first-page failure empties the list and shows the nothing-to-show
                            // view before the error; a later page's failure keeps the list.
                            if (isFirstPage) setupAdapter(mutableListOf()) else addData(listOf())
                            // The message shown comes from the error body the API returned.
                            Utils.showError(
                                this@AttendanceActivity,
                                ErrorType.API_ERROR,
                                apiCall.body.error.message
                            )
                        }
                        is NetworkResponse.NetworkError -> {
                            // A network failure clears or keeps the list the same way as an API
                            // error but shows a fixed network error type.
                            if (isFirstPage) setupAdapter(mutableListOf()) else addData(listOf())
                            Utils.showError(this@AttendanceActivity, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            // An unknown failure follows the same clear-or-keep rule and shows the
                            // unknown error type.
                            if (isFirstPage) setupAdapter(mutableListOf()) else addData(listOf())
                            Utils.showError(this@AttendanceActivity, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }
}
