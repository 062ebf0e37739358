/*
 * Loads one weekly plan and its comments by the id passed in the intent, shows them, and lets the
 * user approve, reject or comment on it. onCreate reads the id and loads comments once, and
 * onResume reloads the plan each time the screen comes back, so changes made in the edit screen
 * show up on return. Each request runs on the IO dispatcher and hands its NetworkResponse to the
 * Main dispatcher, where a success stores weeklyPlan and calls populateData, which calls
 * setupApprovalButtons. All calls share one loading view, so when two overlap, the first to finish
 * hides it. A successful approve or reject ends the screen through statusChanged with RESULT_OK.
 */
package com.mitanex.b12educator.activities.weeklyPlan

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.message.MessageCommentsAdapter
import com.mitanex.b12educator.adapters.weeklyPlan.WeeklyPlanDayAdapter
import com.mitanex.b12educator.databinding.ActivityWeeklyPlanPreviewBinding
import com.mitanex.b12educator.main.ApprovalStatus
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.message.MessageComment
import com.mitanex.b12educator.models.message.MessageCommentRequest
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlan
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WeeklyPlanPreviewActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other member touches it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityWeeklyPlanPreviewBinding
    /**
     * Becomes 0 when the "weekly_plan_id" extra is missing, and that value is still sent with
     * every request, passed to the edit screen and put in the result.
     */
    private var id: Long = 0L
    /**
     * Stays null until the first successful fetch; while it is null, populateData does nothing and
     * setupApprovalButtons sees no pending status.
     */
    var weeklyPlan: WeeklyPlan? = null
    /**
     * Because of the SupervisorJob, a failing child does not cancel the other children. No
     * dispatcher is given, so every launch here names one.
     */
    private val scope = CoroutineScope(SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWeeklyPlanPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        id = intent.getLongExtra("weekly_plan_id", 0)

        // Returns true for every menu item, so each click counts as handled even when it is not
        // R.id.menu_edit.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_edit) {
                startActivity(
                    Intent(this, EditWeeklyPlanActivity::class.java)
                        .putExtra("weekly_plan_id", id)
                )
            }
            true
        }

        // Passing true wires the toggle and add listeners exactly once; later refreshes pass false
        // and only swap the list.
        getWeeklyPlanComments(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start right after onCreate and again on every return, for example
        // after EditWeeklyPlanActivity closes.
        getWeeklyPlan()
    }

    override fun onDestroy() {
        // Cancelling here drops every Main block still queued through scope, so no response
        // updates the views after destroy. Requests started in their own CoroutineScope keep
        // running, but their results are then ignored.
        scope.cancel()
        super.onDestroy()
    }

    fun populateData() {
        weeklyPlan.notNull {
            binding.txtDate.text = it.week?.weekDisplayName
            binding.txtSubject.text = it.subjectName
            binding.txtSection.text = it.classDisplayName

            // Matches the raw approvalStatus against each ApprovalStatus value; any other value,
            // including null, falls through to the not_created text.
            when (it.approvalStatus) {
                ApprovalStatus.PendingApproval.value -> {
                    binding.txtStatus.text = getString(R.string.status_pending)
                    binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.gray))
                }
                ApprovalStatus.Approved.value -> {
                    binding.txtStatus.text = getString(R.string.status_approved)
                    binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.green))
                }
                ApprovalStatus.Rejected.value -> {
                    binding.txtStatus.text = getString(R.string.status_rejected)
                    binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.red))
                }
                ApprovalStatus.ReturnedWithComment.value -> {
                    binding.txtStatus.text = getString(R.string.status_returned)
                    binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.yellow))
                }
                ApprovalStatus.Draft.value -> {
                    binding.txtStatus.text = getString(R.string.status_draft)
                    binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.text_color))
                }
                else -> {
                    binding.txtStatus.text = getString(R.string.not_created)
                    binding.txtStatus.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.text_color
                        )
                    )
                }
            }

            // Builds a new adapter on every populate, which happens on every resume; null days
            // become an empty list.
            binding.rvWeeklyPlan.adapter = WeeklyPlanDayAdapter(this, it.days ?: ArrayList())

            // Recomputed on every populate so the buttons follow the latest status from the
            // server.
            setupApprovalButtons()

            // The headers are made visible only here, once a plan has loaded.
            binding.txtSectionHeader.visibility = View.VISIBLE
            binding.txtSubjectHeader.visibility = View.VISIBLE
            binding.txtStatusHeader.visibility = View.VISIBLE
            binding.txtDetailsHeader.visibility = View.VISIBLE
        }
    }

    private fun setupApprovalButtons() {
        // If no permissions are stored, perms is null, the comparison with true fails, and the
        // buttons stay hidden.
        val perms = LocalPreferences.getUserPermissions(this)
        val hasApproveOrRejectPermission = perms?.hasWeeklyPlansApprovalPage == true

        // Both conditions must hold. For example, a user with approval permission who opens an
        // Approved plan sees both buttons GONE. Setting the listeners again on each populate
        // replaces the earlier ones.
        if (hasApproveOrRejectPermission && weeklyPlan?.approvalStatus == ApprovalStatus.PendingApproval.value) {
            binding.btnApprove.setOnClickListener {
                // The request runs only from the confirm button's callback; the cancel button gets
                // no listener of its own here.
                Utils.showDialog(
                    this,
                    getString(R.string.are_you_sure),
                    getString(R.string.approve_weekly_plan_warning),
                    getString(R.string.approve),
                    { _: DialogInterface, _: Int -> approveWeeklyPlan() },
                    getString(R.string.cancel),
                    null,
                )
            }

            // Same confirmation pattern as approve, but the confirm button calls rejectWeeklyPlan.
            binding.btnReject.setOnClickListener {
                Utils.showDialog(
                    this,
                    getString(R.string.are_you_sure),
                    getString(R.string.reject_weekly_plan_warning),
                    getString(R.string.reject),
                    { _: DialogInterface, _: Int -> rejectWeeklyPlan() },
                    getString(R.string.cancel),
                    null,
                )
            }

            binding.btnApprove.visibility = View.VISIBLE
            binding.btnReject.visibility = View.VISIBLE
        } else {
            binding.btnApprove.visibility = View.GONE
            binding.btnReject.visibility = View.GONE
        }
    }

    fun setupCommentsSection(comments: List<MessageComment>) {
        // A local captured by the arrow's listener, so the expanded state lives only as long as
        // that listener. It starts collapsed on every call.
        var commentsExpanded = false

        setupCommentsAdapter(comments)

        binding.ivArrow.setOnClickListener {
            commentsExpanded = !commentsExpanded

            if (commentsExpanded) {
                // The arrow turned 180 degrees marks the expanded state; 0 marks collapsed.
                binding.ivArrow.rotation = 180f
            } else {
                binding.ivArrow.rotation = 0f
            }

            // The list, the add button and the input are shown and hidden together.
            binding.rvComments.visibility = if (commentsExpanded) View.VISIBLE else View.GONE
            binding.btnAddComment.visibility = if (commentsExpanded) View.VISIBLE else View.GONE
            binding.commentInput.visibility = if (commentsExpanded) View.VISIBLE else View.GONE
        }

        binding.btnAddComment.setOnClickListener {
            val comment = binding.etComment.text?.toString()
            // Null or whitespace-only text sends no request.
            if (!comment.isNullOrBlank())
                addWeeklyPlanComment(comment)
        }

        // The card is made visible only on this path, so if the first comments fetch fails, the
        // card is not shown here and the toggle listeners are never attached.
        binding.cardComments.visibility = View.VISIBLE
    }

    fun setupCommentsAdapter(comments: List<MessageComment>) {
        // Replaces the whole adapter with one built from a mutable copy of the list, rather than
        // updating the old adapter.
        binding.rvComments.adapter = MessageCommentsAdapter(comments.toMutableList())
    }

    fun statusChanged() {
        val intent = Intent()
        // The extras carry a removal flag and the plan id for whichever screen started this one
        // for a result.
        intent.putExtra("remove_item", true).putExtra("weekly_plan_id", id)
        setResult(RESULT_OK, intent)
        finish()
    }


    // region APIs
    private fun getWeeklyPlan() {
        // Shown before the request and hidden on Main once any response arrives.
        binding.loadingView.root.isVisible = true

        // The inner launch on Main is a child of this coroutine, so cancelling scope also cancels
        // the UI update.
        scope.launch(Dispatchers.IO) {
            val response =
                RetrofitBuilder.apiService.getWeeklyPlan(
                    LocalPreferences.getAccessToken(this@WeeklyPlanPreviewActivity),
                    id
                )

            launch(Dispatchers.Main) {
                binding.loadingView.root.isVisible = false

                when (response) {
                    is NetworkResponse.Success -> {
                        // The result may be null, in which case populateData leaves the views
                        // unchanged.
                        weeklyPlan = response.body.result
                        populateData()
                    }
                    is NetworkResponse.ApiError -> {
                        // This method passes an extra true to every showError call, unlike the
                        // comment calls.
                        Utils.showError(
                            this@WeeklyPlanPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message,
                            true
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@WeeklyPlanPreviewActivity,
                            ErrorType.NETWORK_ERROR,
                            null,
                            true
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@WeeklyPlanPreviewActivity,
                            ErrorType.UNKNOWN_ERROR,
                            null,
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Pass true only for the first load. It attaches the section's listeners, which passing false
     * skips, so only the list is refreshed.
     */
    fun getWeeklyPlanComments(firstCall: Boolean) {
        binding.loadingView.root.isVisible = true

        scope.launch(Dispatchers.IO) {
            val response =
                RetrofitBuilder.apiService.getWeeklyPlanComments(
                    LocalPreferences.getAccessToken(this@WeeklyPlanPreviewActivity),
                    id
                )
            launch(Dispatchers.Main) {
                binding.loadingView.root.isVisible = false

                when (response) {
                    is NetworkResponse.Success -> {
                        if (firstCall)
                            setupCommentsSection(response.body.result)
                        else
                            setupCommentsAdapter(response.body.result)
                    }
                    is NetworkResponse.ApiError -> {
                        // On any failure the list is reset to empty, so earlier comments are no
                        // longer shown.
                        setupCommentsAdapter(ArrayList())
                        Utils.showError(
                            this@WeeklyPlanPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        setupCommentsAdapter(ArrayList())
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.NETWORK_ERROR)
                    }
                    is NetworkResponse.UnknownError -> {
                        setupCommentsAdapter(ArrayList())
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    private fun addWeeklyPlanComment(comment: String) {
        binding.loadingView.root.isVisible = true

        // A comment, approval or rejection outlives the screen; only its answer is dropped once
        // the screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            // The request runs outside scope, so onDestroy does not stop it from reaching the
            // server.
            val response =
                RetrofitBuilder.apiService.addWeeklyPlanComment(
                    LocalPreferences.getAccessToken(this@WeeklyPlanPreviewActivity),
                    id,
                    MessageCommentRequest(comment)
                )

            // Handled through scope, so once the screen is destroyed this block never runs.
            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.isVisible = false

                when (response) {
                    is NetworkResponse.Success -> {
                        // Passing false refreshes the list without registering the listeners
                        // again. The call shows the loading view again until the refresh ends.
                        getWeeklyPlanComments(false)
                        // The input is cleared only on success, so after a failed send the text
                        // stays in place for another try.
                        binding.etComment.setText(null)

                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.NETWORK_ERROR, null)
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@WeeklyPlanPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.UNKNOWN_ERROR, null)
                    }
                }
            }
        }
    }

    private fun approveWeeklyPlan() {
        binding.loadingView.root.isVisible = true

        // Runs in its own scope, like the comment request, so the approval still reaches the
        // server if the screen closes.
        CoroutineScope(Dispatchers.IO).launch {
            val response =
                RetrofitBuilder.apiService.approveWeeklyPlan(
                    LocalPreferences.getAccessToken(this@WeeklyPlanPreviewActivity),
                    id
                )

            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.isVisible = false

                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()

                        // Finishes right after the Snackbar is shown on this screen's root, with
                        // the removal result set.
                        statusChanged()
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.NETWORK_ERROR, null)
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@WeeklyPlanPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.UNKNOWN_ERROR, null)
                    }
                }
            }
        }
    }

    private fun rejectWeeklyPlan() {
        binding.loadingView.root.isVisible = true

        // Identical to approveWeeklyPlan apart from the endpoint it calls.
        CoroutineScope(Dispatchers.IO).launch {
            val response =
                RetrofitBuilder.apiService.rejectWeeklyPlan(
                    LocalPreferences.getAccessToken(this@WeeklyPlanPreviewActivity),
                    id
                )

            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.isVisible = false

                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()

                        // A successful rejection ends the screen with the same result extras as an
                        // approval.
                        statusChanged()
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.NETWORK_ERROR, null)
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@WeeklyPlanPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@WeeklyPlanPreviewActivity, ErrorType.UNKNOWN_ERROR, null)
                    }
                }
            }
        }
    }
    //endregion
}
