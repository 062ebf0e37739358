/*
 * Shows the weekly plans for one school week picked from a drop-down, loading both the weeks and
 * the plans from the API with the saved access token. Startup fetches the weeks once, and
 * setupWeeks then picks a week and triggers the plan fetch, which also reruns on each week pick
 * and on resume once a week is set. Tapping a plan that exists opens its preview, while tapping
 * one without a plan asks for confirmation, has the server create it and opens the editor with the
 * returned id. Requests run on the IO dispatcher and hand their results to the main thread before
 * touching views, and selectedWeek is the state the three requests share.
 */
package com.mitanex.b12educator.activities.weeklyPlan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.weeklyPlan.WeeklyPlanAdapter
import com.mitanex.b12educator.databinding.ActivityWeeklyPlansBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.weeklyPlan.Week
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlan
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class WeeklyPlansActivity : AppCompatActivity() {
    lateinit var binding: ActivityWeeklyPlansBinding

    /**
     * Stays null until setupWeeks runs, which lets onResume skip loading plans before any week
     * exists.
     */
    private var selectedWeek: Week? = null
    /**
     * Cancelled in onDestroy, so callbacks launched here never reach the views of a destroyed
     * screen.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWeeklyPlansBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        getWeeks()
    }

    override fun onResume() {
        super.onResume()

        // onResume also runs right after onCreate, while the weeks are still loading, so the null
        // check avoids a request for week id 0 there.
        if (selectedWeek != null)
            getWeeklyPlans()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    fun setupWeeks(weeks: List<Week>) {
        binding.tvWeek.setAdapter(
            ArrayAdapter(
                this,
                R.layout.drop_down_menu_list_item,
                weeks
            )
        )

        binding.tvWeek.setOnItemClickListener { _, _, position, _ ->
            selectedWeek = weeks[position]
            getWeeklyPlans()
        }

        // currentWeek is a nullable Boolean, so null counts as false; with weeks A(false) and
        // B(true) B is chosen, with none flagged A is chosen, and an empty list leaves null, an
        // empty field and a plan request for week id 0.
        selectedWeek = weeks.firstOrNull { it.currentWeek == true } ?: weeks.firstOrNull()

        // Passing false to AutoCompleteTextView.setText sets the text without filtering the
        // drop-down list.
        binding.tvWeek.setText(selectedWeek?.toString() ?: "", false)
        binding.spWeek.visibility = View.VISIBLE

        getWeeklyPlans()
    }

    fun setupAdapter(weeklyPlans: List<WeeklyPlan>) {
        // A new adapter replaces the old one on every load, and the lambda receives the tapped
        // plan.
        binding.rvWeeklyPlans.adapter = WeeklyPlanAdapter(
            this@WeeklyPlansActivity,
            weeklyPlans.toMutableList()
        ) {
            // A null hasWeeklyPlan is treated like false and leads to the create dialog.
            if (it.hasWeeklyPlan == true)
                startActivity(Intent(this, WeeklyPlanPreviewActivity::class.java).putExtra(
                    "weekly_plan_id",
                    it.id
                ))
            else {
                Utils.showDialog(
                    this,
                    getString(R.string.create_weekly_plan),
                    getString(R.string.create_weekly_plan_warning),
                    getString(R.string.create),
                    { _, _ ->
                        initWeeklyPlan(it)
                    },
                    getString(R.string.cancel),
                    null
                )
            }
        }

        // An empty list, whether from the server or from a failed load, shows the
        // txtNoAuthorization view.
        binding.txtNoAuthorization.visibility = if(weeklyPlans.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun getWeeks() {
        binding.loadingView.root.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getWeeks(
                LocalPreferences.getAccessToken(this@WeeklyPlansActivity),
            )
            // This coroutine is a child of the IO one inside scope, so cancelling scope also drops
            // it.
            launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE

                when (response) {
                    is NetworkResponse.Success -> {
                        setupWeeks(response.body.result)
                    }

                    is NetworkResponse.ApiError -> {
                        // Only failures to load the weeks pass the extra true argument to
                        // showError.
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message,
                            true
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.NETWORK_ERROR,
                            null,
                            true
                        )
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.UNKNOWN_ERROR,
                            null,
                            true
                        )
                    }
                }
            }
        }
    }

    private fun getWeeklyPlans() {
        // Snapshot of the week this request is for, compared again when the answer arrives.
        val requestedWeek = selectedWeek
        binding.loadingView.root.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getWeeklyPlans(
                LocalPreferences.getAccessToken(this@WeeklyPlansActivity),
                requestedWeek?.id ?: 0,
                null,
                true,
                true
            )
            launch(Dispatchers.Main) {
                // Drops stale answers: if week 2 and then week 3 are picked before week 2's plans
                // return, week 2's answer is ignored and the loading view stays up for week 3's
                // request.
                if (requestedWeek != selectedWeek) return@launch
                binding.loadingView.root.visibility = View.GONE

                when (response) {
                    is NetworkResponse.Success -> {
                        setupAdapter(response.body.result)
                    }

                    is NetworkResponse.ApiError -> {
                        // Clears the list so the previous week's plans do not stay shown under the
                        // newly chosen week.
                        setupAdapter(arrayListOf())
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        setupAdapter(arrayListOf())
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.NETWORK_ERROR,
                        )
                    }

                    is NetworkResponse.UnknownError -> {
                        setupAdapter(arrayListOf())
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.UNKNOWN_ERROR
                        )
                    }
                }
            }
        }
    }

    private fun initWeeklyPlan(weeklyPlan: WeeklyPlan) {
        binding.loadingView.root.visibility = View.VISIBLE
        // The new plan is created even if the screen goes; only its answer is dropped then.
        CoroutineScope(Dispatchers.IO).launch {
            // The section and subject come from the tapped row, but the week is read from
            // selectedWeek when this runs, not when the row was tapped; missing ids are sent as 0.
            val response = RetrofitBuilder.apiService.initWeeklyPlan(
                LocalPreferences.getAccessToken(this@WeeklyPlansActivity),
                weeklyPlan.sectionId ?: 0,
                weeklyPlan.subjectId ?: 0,
                selectedWeek?.id ?: 0
            )
            // scope runs on the main dispatcher, so the views below are touched on the main
            // thread.
            scope.launch {
                binding.loadingView.root.visibility = View.GONE

                when (response) {
                    is NetworkResponse.Success -> {
                        // The server's result is used as the new plan's id for the editor, the
                        // same extra key the preview reads.
                        startActivity(
                            Intent(
                                this@WeeklyPlansActivity,
                                EditWeeklyPlanActivity::class.java
                            )
                                .putExtra(
                                    "weekly_plan_id",
                                    response.body.result
                                )
                        )
                    }

                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError ->
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.NETWORK_ERROR
                        )

                    is NetworkResponse.UnknownError ->
                        Utils.showError(
                            this@WeeklyPlansActivity,
                            ErrorType.UNKNOWN_ERROR
                        )
                }
            }
        }
    }
}
