/*
 * Shows a timetable organised by weekday, with one toggle button per day. onCreate hides the
 * buttons for days missing from the stored working days, then fetches the timetable for the stored
 * profile id on an IO coroutine. On success, the main thread stores the result and calls
 * populateData. That method wires the toggle group and checks today's button, or the first visible
 * one, and every check rebuilds the list adapter from that day's periods. setupWorkingDays must
 * run before populateData, because populateData reads workingDays.
 */
package com.mitanex.b12educator.activities.timetable

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.mitanex.b12educator.adapters.timetable.TimetableAdapter
import com.mitanex.b12educator.databinding.ActivityTimetableBinding
import com.mitanex.b12educator.main.DayOfWeek
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.timetable.Timetable
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TimetableActivity : AppCompatActivity() {
    internal lateinit var binding: ActivityTimetableBinding
    internal var timetable: Timetable? = null
    /**
     * Day values from LocalPreferences, compared against DayOfWeek.value. When nothing is stored
     * the list is empty and every day button is hidden.
     */
    private lateinit var workingDays: List<Int>
    /**
     * Kept so onDestroy can cancel the fetch; the main-thread block launched inside it is a child
     * and is cancelled with it.
     */
    private var timetableJob: Job? = null

    override fun onDestroy() {
        timetableJob?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTimetableBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        setupWorkingDays()

        val profileInfo = LocalPreferences.getProfileInfo(this)
        // Falls back to 0 when no profile info is stored, and the request is still sent with that
        // id.
        val id = profileInfo?.id ?: 0L
        getTimetable(id)
    }

    private fun setupWorkingDays() {
        // A null from preferences becomes an empty list, so the contains checks below simply hide
        // the button.
        workingDays = LocalPreferences.getWorkingDays(this) ?: emptyList()

        binding.btnSun.visibility =
            if (workingDays.contains(DayOfWeek.Sunday.value)) View.VISIBLE else View.GONE
        binding.btnMon.visibility =
            if (workingDays.contains(DayOfWeek.Monday.value)) View.VISIBLE else View.GONE
        binding.btnTue.visibility =
            if (workingDays.contains(DayOfWeek.Tuesday.value)) View.VISIBLE else View.GONE
        binding.btnWed.visibility =
            if (workingDays.contains(DayOfWeek.Wednesday.value)) View.VISIBLE else View.GONE
        binding.btnThu.visibility =
            if (workingDays.contains(DayOfWeek.Thursday.value)) View.VISIBLE else View.GONE
        binding.btnFri.visibility =
            if (workingDays.contains(DayOfWeek.Friday.value)) View.VISIBLE else View.GONE
        binding.btnSat.visibility =
            if (workingDays.contains(DayOfWeek.Saturday.value)) View.VISIBLE else View.GONE
    }

    internal fun populateData() {
        // Registered before the checkButton calls at the end of this method, so the initial check
        // already fires this listener and loads a day.
        binding.toggleButton.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                // Only the newly checked button matters; uncheck events from the toggle group are
                // ignored.
                when (checkedId) {
                    binding.btnSun.id -> setupAdapter(DayOfWeek.Sunday)
                    binding.btnMon.id -> setupAdapter(DayOfWeek.Monday)
                    binding.btnTue.id -> setupAdapter(DayOfWeek.Tuesday)
                    binding.btnWed.id -> setupAdapter(DayOfWeek.Wednesday)
                    binding.btnThu.id -> setupAdapter(DayOfWeek.Thursday)
                    binding.btnFri.id -> setupAdapter(DayOfWeek.Friday)
                    binding.btnSat.id -> setupAdapter(DayOfWeek.Saturday)
                }
            }
        }

        // Get the current day of the week (returns an Int in the range of SUNDAY (1) to SATURDAY (7))
        when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            // Each branch checks today's button if today is a working day, otherwise the earliest
            // visible day. For example, on a Friday with only Sunday to Thursday enabled, this
            // falls through to Sunday.
            Calendar.SUNDAY -> {
                if (workingDays.contains(DayOfWeek.Sunday.value)) {
                    checkButton(binding.btnSun)
                } else {
                    checkFirstDayOfTenant()
                }
            }

            Calendar.MONDAY -> {
                if (workingDays.contains(DayOfWeek.Monday.value)) {
                    checkButton(binding.btnMon)
                } else {
                    checkFirstDayOfTenant()
                }
            }

            Calendar.TUESDAY -> {
                if (workingDays.contains(DayOfWeek.Tuesday.value)) {
                    checkButton(binding.btnTue)
                } else {
                    checkFirstDayOfTenant()
                }
            }

            Calendar.WEDNESDAY -> {
                if (workingDays.contains(DayOfWeek.Wednesday.value)) {
                    checkButton(binding.btnWed)
                } else {
                    checkFirstDayOfTenant()
                }
            }

            Calendar.THURSDAY -> {
                if (workingDays.contains(DayOfWeek.Thursday.value)) {
                    checkButton(binding.btnThu)
                } else {
                    checkFirstDayOfTenant()
                }
            }

            Calendar.FRIDAY -> {
                if (workingDays.contains(DayOfWeek.Friday.value)) {
                    checkButton(binding.btnFri)
                } else {
                    checkFirstDayOfTenant()
                }
            }

            Calendar.SATURDAY -> {
                if (workingDays.contains(DayOfWeek.Saturday.value)) {
                    checkButton(binding.btnSat)
                } else {
                    checkFirstDayOfTenant()
                }
            }
        }
    }

    /**
     * Scans in Sunday-to-Saturday order and checks the first visible button. If every button is
     * hidden, nothing is checked and the list gets no adapter.
     */
    private fun checkFirstDayOfTenant() {
        when {
            binding.btnSun.isVisible -> checkButton(binding.btnSun)
            binding.btnMon.isVisible -> checkButton(binding.btnMon)
            binding.btnTue.isVisible -> checkButton(binding.btnTue)
            binding.btnWed.isVisible -> checkButton(binding.btnWed)
            binding.btnThu.isVisible -> checkButton(binding.btnThu)
            binding.btnFri.isVisible -> checkButton(binding.btnFri)
            binding.btnSat.isVisible -> checkButton(binding.btnSat)
        }
    }

    private fun checkButton(button: Button) {
        binding.toggleButton.check(button.id)
        // left + right is twice the button's horizontal centre. Subtracting the scroll view width
        // and halving gives the scroll x that centres the button: left 300, right 500 and width
        // 400 give (800 - 400) / 2 = 200.
        val center = button.left + button.right
        binding.daysScrollView.scrollTo((center - binding.daysScrollView.width) / 2, 0)
    }

    private fun setupAdapter(dayOfWeek: DayOfWeek) {
        // Matches a day by weekDay against DayOfWeek.value and takes the first match. A null entry
        // never matches, and a missing day or a null timetable yields null periods.
        val periods = timetable?.days?.firstOrNull {
            it?.weekDay == dayOfWeek.value
        }?.periods

        // A fresh adapter is built on every day change. It replaces the previous one and gets an
        // empty list when no periods were found.
        binding.rvTimeTable.adapter =
            TimetableAdapter(binding.rvTimeTable.context, periods ?: mutableListOf())
    }

    private fun getTimetable(id: Long) {
        // The loading view stays up until a response arrives and is hidden before any result
        // branch runs.
        binding.loadingView.root.visibility = View.VISIBLE
        // The request runs off the main thread in a scope not tied to the activity lifecycle,
        // which is why the job is kept and cancelled manually.
        timetableJob = CoroutineScope(Dispatchers.IO).launch {
            val apiService = RetrofitBuilder.apiService
            val accessToken = LocalPreferences.getAccessToken(this@TimetableActivity)
            val response = apiService.getTeacherTimetable(accessToken, id)

            // Views may only be touched on the main thread, so handling the response switches back
            // to Dispatchers.Main.
            launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        // A null result is tolerated, because setupAdapter then falls back to
                        // empty period lists.
                        timetable = response.body.result
                        populateData()
                    }

                    is NetworkResponse.ApiError -> {
                        // Only the API error branch forwards a server message; the network and
                        // unknown branches pass null.
                        Utils.showError(this@TimetableActivity, ErrorType.API_ERROR, response.body.error.message, true)
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@TimetableActivity, ErrorType.NETWORK_ERROR, null, true)
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@TimetableActivity, ErrorType.UNKNOWN_ERROR, null, true)
                    }
                }
            }
        }
    }
}
