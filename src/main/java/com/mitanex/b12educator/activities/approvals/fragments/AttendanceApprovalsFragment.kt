/*
 * Shows attendance records awaiting approval, fetched from the API in pages of 20 and appended as
 * the user scrolls. View creation and pull-to-refresh each load the first page through
 * getAttendanceList. That method calls the API on an IO coroutine, then on the main thread
 * advances the offset and hands the items to setupAdapter (first page) or addData (later pages).
 * setupAdapter builds the adapter and the scroll listener that asks for further pages. Tapping an
 * item opens the preview screen, and a returned removal flag drops that record from the list.
 */
package com.mitanex.b12educator.activities.approvals.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.activities.attendance.AttendancePreviewActivity
import com.mitanex.b12educator.adapters.attendance.AttendanceListAdapter
import com.mitanex.b12educator.databinding.FragmentAttendanceApprovalsBinding
import com.mitanex.b12educator.main.AttendanceApprovalStatus
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attendance.Attendance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AttendanceApprovalsFragment : Fragment() {

    private lateinit var binding: FragmentAttendanceApprovalsBinding

    /**
     * Offset sent to the API. It grows by 20 after every response, errors included: 20 after the
     * first page, 40 after the second.
     */
    private var skipCount: Int = 0
    /**
     * Total reported by the last successful response. While it is 0, skipCount < totalCount fails,
     * so scrolling loads nothing more.
     */
    private var totalCount: Int = 0
    /**
     * Set when a request starts and cleared on Main once its response arrives.
     */
    private var isLoading: Boolean = false
    /**
     * Kept so that a first-page request can cancel the request still running.
     */
    private var loadJob: Job? = null

    // Result Launcher for "Attendance Preview Activity"
    private val attendancePreviewResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // An item is removed only on RESULT_OK with remove_item true and a nonzero
                // attendance_id. The default 0 means a missing id is ignored.
                it.data?.getBooleanExtra("remove_item", false).notNull { removeItem ->
                    val attendanceId = it.data?.getLongExtra("attendance_id", 0)
                    if (removeItem && attendanceId != null && attendanceId != 0L) {
                        (binding.rvAttendance.adapter as? AttendanceListAdapter)?.removeItem(attendanceId)
                    }
                }
            }
        }

    // region: ====== ON CREATE VIEW ======

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAttendanceApprovalsBinding.inflate(inflater, container, false)

        // The offset is reset before reloading. Because isRefreshing is already true, the
        // full-screen loader stays hidden and only the refresh spinner shows.
        binding.pullRefresh.setOnRefreshListener {
            skipCount = 0
            getAttendanceList(isFirstPage = true)
        }

        // Runs each time the view is created, so a recreated view starts again from page one.
        getAttendanceList(isFirstPage = true)

        return binding.root
    }

    // endregion: ====== ON CREATE VIEW ======

    //region: ====== SETUP ADAPTER ======

    private fun setupAdapter(items: List<Attendance>) {
        // Once an adapter exists, its items are replaced instead. The scroll listener is therefore
        // attached only once, together with the first adapter.
        context.notNull { ctx ->

            if (binding.rvAttendance.adapter != null) {
                (binding.rvAttendance.adapter as? AttendanceListAdapter)?.updateData(items)

            } else {
                // Taken as a LinearLayoutManager because the scroll check below needs its
                // visible-position queries.
                val manager = binding.rvAttendance.layoutManager as LinearLayoutManager

                binding.rvAttendance.adapter =
                    AttendanceListAdapter(ctx, items.toMutableList()) { attendance ->
                        attendancePreviewResult.launch(
                            Intent(ctx, AttendancePreviewActivity::class.java)
                                .putExtra("attendance_id", attendance.id)
                        )
                    }

                binding.rvAttendance.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Checks only while more records remain. Example: 20 items, 6 children on
                        // screen, first fully visible at 14; 6 + 14 >= 20, so the next page is
                        // requested.
                        if (skipCount < totalCount) {
                            val item = manager.childCount
                            val position = manager.findFirstCompletelyVisibleItemPosition()
                            val totalItem = binding.rvAttendance.adapter?.itemCount ?: 0
                            // A visible full-screen loader blocks paging. getAttendanceList's
                            // isLoading check separately drops duplicate requests.
                            if (binding.loadingView.root.visibility != View.VISIBLE && item + position >= totalItem) {
                                getAttendanceList(isFirstPage = false)
                            }
                        }
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
            }

            // Every first-page result, success or failure, ends the refresh spinner and hides the
            // loader.
            binding.pullRefresh.isRefreshing = false

            binding.loadingView.root.visibility = View.GONE

            // The empty view reflects only the first page; addData never changes it.
            binding.nothingToShowView.root.visibility =
                if (items.isEmpty()) View.VISIBLE else View.GONE

        }
    }

    /**
     * Appends a later page and hides both the full-screen and the paging loaders.
     */
    private fun addData(items: List<Attendance>) {
        (binding.rvAttendance.adapter as? AttendanceListAdapter)?.addData(items)
        binding.loadingView.root.visibility = View.GONE
        binding.paginationLoadingView.visibility = View.GONE
    }

    //endregion: ====== SETUP ADAPTER ======

    //region: ====== GET ATTENDANCE LIST ======

    private fun getAttendanceList(isFirstPage: Boolean) {
        context.notNull { ctx ->

            // A page request is dropped while another is in flight; a first-page request
            // cancels the one in flight.
            if (!isLoading || isFirstPage) {
                if (isFirstPage) loadJob?.cancel()
                isLoading = true

                // The full-screen loader appears only for a first page not started by
                // pull-to-refresh; later pages show the smaller paging loader instead.
                binding.loadingView.root.visibility = if (!binding.pullRefresh.isRefreshing && isFirstPage)
                    View.VISIBLE else View.GONE

                binding.paginationLoadingView.visibility = if (isFirstPage) View.GONE
                else View.VISIBLE

                // The request runs off the main thread. Its result is posted back on Main as a
                // child coroutine, so cancelling loadJob also cancels that UI update if it has not
                // run yet.
                loadJob = CoroutineScope(Dispatchers.IO).launch {

                    val response = RetrofitBuilder.apiService.getAttendanceList(
                        authorization = LocalPreferences.getAccessToken(ctx),
                        skipCount = skipCount,
                        approvalStatus = AttendanceApprovalStatus.PendingApproval.value
                    )
                    launch(Dispatchers.Main) {
                        // Advanced before the response is examined, so a failed page still moves
                        // the offset forward by 20.
                        skipCount += 20
                        // The flag is cleared on Main, before the UI is updated.
                        isLoading = false

                        when (response) {

                            is NetworkResponse.Success -> {
                                val data = response.body.result
                                // Updating the total here lets the scroll listener decide whether
                                // another page exists.
                                totalCount = data.totalCount

                                if (isFirstPage) setupAdapter(data.items)
                                else addData(data.items)
                            }

                            is NetworkResponse.ApiError -> {
                                // A first-page failure replaces the list with an empty one, which
                                // shows the nothing-to-show view and hides the loaders; a later
                                // page's failure keeps the list and hides the paging loader.
                                if (isFirstPage) setupAdapter(mutableListOf()) else addData(listOf())
                                Utils.showError(
                                    ctx, ErrorType.API_ERROR, response.body.error.message
                                )
                            }

                            is NetworkResponse.NetworkError -> {
                                if (isFirstPage) setupAdapter(mutableListOf()) else addData(listOf())
                                Utils.showError(ctx, ErrorType.NETWORK_ERROR)
                            }

                            is NetworkResponse.UnknownError -> {
                                if (isFirstPage) setupAdapter(mutableListOf()) else addData(listOf())
                                Utils.showError(ctx, ErrorType.UNKNOWN_ERROR)
                            }
                        }
                    }
                }
            }
        }
    }

    //endregion: ====== GET ATTENDANCE LIST ======
}
