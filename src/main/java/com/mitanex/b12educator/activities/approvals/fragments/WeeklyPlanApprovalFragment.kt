/*
 * Shows the weekly plans awaiting approval in a list and lets the user open each one in a preview
 * screen. Loading starts when the view is created and again on each pull-to-refresh. The request
 * runs on the IO dispatcher, then a main-dispatcher coroutine hides the loading indicators and
 * rebuilds the adapter. On any error it uses an empty list, so the empty-state view appears.
 * Tapping a plan launches the preview for a result; if the preview returns OK and asks for
 * removal, that plan is dropped from the current adapter without reloading.
 */
package com.mitanex.b12educator.activities.approvals.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.mitanex.b12educator.activities.weeklyPlan.WeeklyPlanPreviewActivity
import com.mitanex.b12educator.adapters.weeklyPlan.WeeklyPlanAdapter
import com.mitanex.b12educator.databinding.FragmentWeeklyPlanApprovalBinding
import com.mitanex.b12educator.main.ApprovalStatus
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WeeklyPlanApprovalFragment : Fragment() {

    lateinit var binding: FragmentWeeklyPlanApprovalBinding

    /**
     * Registered as a field initializer so the launcher exists before the fragment is started,
     * which the Activity Result API requires.
     */
    private val weeklyPlanPreviewResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            (result.data?.getBooleanExtra("remove_item", false)).notNull { removeItem ->
                if (removeItem) {
                    // A missing extra yields the default 0, which the next check treats as no id.
                    val weeklyPlanId = result.data?.getLongExtra("weekly_plan_id", 0)
                    if (weeklyPlanId != null && weeklyPlanId != 0L) {
                        // The adapter is null until the first load finishes, so the nullable cast
                        // and safe call skip removal in that case.
                        val adapter = binding.rvWeeklyPlans.adapter as WeeklyPlanAdapter?
                        adapter?.removeItem(weeklyPlanId)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here before getWeeklyPlans runs, because both that method and
        // the result callback read it.
        binding = FragmentWeeklyPlanApprovalBinding.inflate(inflater, container, false)

        binding.pullRefresh.setOnRefreshListener {
            getWeeklyPlans()
        }

        getWeeklyPlans()

        return binding.root
    }

    private fun setupAdapter(weeklyPlans: List<WeeklyPlan>) {
        binding.rvWeeklyPlans.apply {
            adapter = WeeklyPlanAdapter(
                context,
                weeklyPlans.toMutableList(),
                true,
                {
                    // The plan id sent here is what the preview can return as weekly_plan_id for
                    // removal.
                    weeklyPlanPreviewResult.launch(
                        Intent(
                            this.context,
                            WeeklyPlanPreviewActivity::class.java
                        ).putExtra("weekly_plan_id", it.id)
                    )
                }
            )
        }
        // Shown only when the list is empty, which includes every error branch below.
        binding.nothingToShowView.root.visibility =
            if (weeklyPlans.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun getWeeklyPlans() {
        context.notNull { context ->
            with(binding) {
                // During a pull-to-refresh the refresh spinner is already visible, so the
                // full-screen loading view stays hidden.
                loadingView.root.visibility =
                    if (!pullRefresh.isRefreshing) View.VISIBLE else View.GONE
            }

            CoroutineScope(Dispatchers.IO).launch {
                val response = RetrofitBuilder.getApiService().getWeeklyPlans(
                    LocalPreferences.getAccessToken(context),
                    null,
                    ApprovalStatus.PendingApproval.value,
                    false,
                    false,
                )

                // Views may only be touched on the main thread, so results are applied from a
                // main-dispatcher coroutine.
                val mainLooper = CoroutineScope(Dispatchers.Main)
                mainLooper.launch {
                    with(binding) {
                        loadingView.root.visibility = View.GONE
                        // Runs for every outcome, so the refresh spinner stops even when the
                        // request fails.
                        pullRefresh.isRefreshing = false
                    }
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupAdapter(response.body.result)
                        }
                        is NetworkResponse.ApiError -> {
                            setupAdapter(ArrayList())
                            Utils.showError(context, ErrorType.API_ERROR, response.body.error.message)
                        }
                        is NetworkResponse.NetworkError -> {
                            setupAdapter(ArrayList())
                            Utils.showError(context, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            setupAdapter(ArrayList())
                            Utils.showError(context, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }

}
