/*
 * Shows a home dashboard that greets the stored user and, for each section the stored permissions
 * allow, fetches a count from the API and reveals that section's card. onResume calls
 * getDataAndSetupViews, which waits until both the profile and the permissions are in local
 * preferences and then starts the fetches. Each get…Count method reads the token, user id and
 * academic year id inside a coroutine on Dispatchers.IO in the fragment's MainScope, calls one API
 * method, then switches to Dispatchers.Main to hand a Success body to the matching setup…View
 * method. Any other response leaves that card untouched, and onDestroy cancels the shared scope.
 */
package com.mitanex.b12educator.activities.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.home.HomeActivity
import com.mitanex.b12educator.databinding.FragmentHomeBinding
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attendance.AttendanceApprovalCount
import com.mitanex.b12educator.models.conversation.ConversationCount
import com.mitanex.b12educator.models.message.ApprovalMessageCount
import com.mitanex.b12educator.models.message.MessageCount
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanApprovalCount
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanCount
import java.util.Timer
import kotlin.concurrent.timerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    private lateinit var binding: FragmentHomeBinding
    /**
     * Shared by every fetch and tied to the fragment's lifetime rather than its view; it is
     * cancelled only in onDestroy.
     */
    private val scope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Replaced on every onCreateView; the setup methods write through this lateinit field, so
        // they must not run before the view has been created.
        binding = FragmentHomeBinding.inflate(inflater, container, false)

        // The cast requires the hosting activity to be a HomeActivity.
        binding.btnSettings.setOnClickListener {
            (activity as HomeActivity).settingsClicked(true)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so all permitted counts are fetched again each time the fragment
        // returns to the foreground.
        getDataAndSetupViews()
    }

    override fun onDestroy() {
        // Cancelling before super means a coroutine still waiting on the network never reaches its
        // Dispatchers.Main child, so no result is written to the views afterwards.
        scope.cancel()
        super.onDestroy()
    }

    private fun getDataAndSetupViews() {
        notNull(context) {
            // The profile supplies the greeting name and the ids sent with every request, and the
            // permissions decide which sections are fetched, so both must be present before
            // anything starts.
            if(LocalPreferences.getProfileInfo(it) != null && LocalPreferences.getUserPermissions(it) != null) {
                //init view
                binding.txtUser.text =
                    getString(R.string.hello_user, LocalPreferences.getProfileInfo(it)?.firstName ?: "")

                // The messages count is fetched for every user; each fetch below runs only when
                // its permission flag is exactly true, so a null or false flag skips that section.
                getMessagesCount()

                if(LocalPreferences.getUserPermissions(it)?.hasConversationsPage == true) {
                    getConversationsCount()
                }

                if(LocalPreferences.getUserPermissions(it)?.hasWeeklyPlansPage == true) {
                    getWeeklyPlansCount()
                }

                if(LocalPreferences.getUserPermissions(it)?.hasApprovalsPage == true) {
                    getApprovalMessagesCount()
                }

                if(LocalPreferences.getUserPermissions(it)?.hasWeeklyPlansApprovalPage == true) {
                    getApprovalWeeklyPlansCount()
                }

                if(LocalPreferences.getUserPermissions(it)?.hasAttendanceApprovalPage == true) {
                    getApprovalAttendanceCount()
                }
            }
            else {
                //we need shared prefs
                val timer = Timer()
                // Retries after 500 ms on the main thread until both the profile and the
                // permissions are stored; no retry count is kept.
                timer.schedule(timerTask {
                    // The timer fires once and is then cancelled, so its background thread ends.
                    // The retry is posted through the activity because the task runs off the main
                    // thread, and once the fragment is detached activity is null and the retries
                    // stop.
                    timer.cancel()
                    activity?.runOnUiThread { getDataAndSetupViews() }
                }, 500)
            }
        }
    }

    //UI
    private fun setupMessageView(result: MessageCount) {
        // A missing count is shown as 0, the same fallback used for every number on this screen.
        binding.txtUnreadMessages.text = (result.totalUnreadMessages ?: 0).toString()
        binding.containerMessages.visibility = View.VISIBLE
    }

    private fun setupConversationsView(result: ConversationCount) {
        // Open conversations are split by whether the last comment came from the school; those
        // where it did not are the ones shown as needing a reply.
        binding.txtConversationsNeedsReply.text = (result.totalOpenLastCommentIsNotBySchool ?: 0).toString()
        binding.txtConversationsOpen.text = (result.totalOpenLastCommentIsBySchool ?: 0).toString()
        binding.txtConversationsClosed.text = (result.totalClosedConversations ?: 0).toString()
        binding.containerConversations.visibility = View.VISIBLE
    }

    private fun setupWeeklyPlanView(result: WeeklyPlanCount) {
        binding.txtWeeklyPlanRange.text = result.weekRange ?: ""

        // Integer percentage of plans created, truncated toward zero. For example, 3 created out
        // of 8 gives 300 / 8 = 37. A missing or zero total yields 0 instead of dividing by zero.
        val progressAmount = if((result.totalWeeklyPlan ?: 0) > 0) {
            (((result.totalCreatedWeeklyPlan ?: 0) * 100) / (result.totalWeeklyPlan ?: 0))
        } else {0}

        binding.txtWeeklyPlanProgress.text = "${progressAmount}%"
        // The same integer drives both the label and the progress bar.
        binding.progressWeeklyPlan.progress = progressAmount
        binding.txtWeeklyPlanCreated.text = (result.totalCreatedWeeklyPlan ?: 0).toString()
        binding.txtWeeklyPlanDraft.text = (result.totalDraftWeeklyPlan ?: 0).toString()
        binding.txtWeeklyPlanNotCreated.text = (result.totalNotCreatedWeeklyPlan ?: 0).toString()
        binding.containerWeeklyPlans.visibility = View.VISIBLE
    }

    private fun setupApprovalMessagesView(result: ApprovalMessageCount) {
        binding.txtApprovalMessages.text = getString(R.string.total_number, (result.totalPendingMessages ?: 0))
        // The weekly text gets two arguments: the approved count, and approved plus pending as the
        // total. For example, 4 approved and 2 pending give 4 and 6.
        binding.txtApprovalMessagesWeek.text = getString(R.string.last_week_number, (result.totalApprovedMessagesPerWeek ?: 0), ((result.totalApprovedMessagesPerWeek ?: 0) + (result.totalPendingMessagesPerWeek ?: 0)))
        // containerApprovals is shared by the three approval sections, so whichever of them
        // returns first makes it visible. Each section then reveals only its own inner container.
        binding.containerApprovals.visibility = View.VISIBLE
        binding.containerApprovalsMessage.visibility = View.VISIBLE
    }

    private fun setupApprovalWeeklyPlansView(result: WeeklyPlanApprovalCount) {
        binding.txtApprovalWeeklyPlans.text = getString(R.string.total_number, (result.totalPendingWeeklyPlanSubject ?: 0))
        // Same approved-versus-total layout as the messages approval line, using the weekly plan
        // subject counts.
        binding.txtApprovalWeeklyPlansWeek.text = getString(R.string.last_week_number, (result.totalApprovedWeeklyPlanSubjectPerWeek ?: 0), ((result.totalApprovedWeeklyPlanSubjectPerWeek ?: 0) + (result.totalPendingWeeklyPlanSubjectPerWeek ?: 0)))
        binding.containerApprovals.visibility = View.VISIBLE
        binding.containerApprovalsWeeklyPlan.visibility = View.VISIBLE
    }

    private fun setupApprovalAttendanceView(result: AttendanceApprovalCount) {
        binding.txtApprovalAttendance.text = getString(R.string.total_number, (result.totalPendingAttendance ?: 0))
        // Same approved-versus-total layout, using the attendance counts.
        binding.txtApprovalAttendanceWeek.text = getString(R.string.last_week_number, (result.totalApprovedAttendancePerWeek ?: 0), ((result.totalApprovedAttendancePerWeek ?: 0) + (result.totalPendingAttendancePerWeek ?: 0)))
        binding.containerApprovals.visibility = View.VISIBLE
        binding.containerApprovalsAttendance.visibility = View.VISIBLE
    }


    //API
    private fun getMessagesCount() {
        notNull(context) {
            scope.launch(Dispatchers.IO) {
                val apiService = RetrofitBuilder.apiService
                // The token and ids are read again on every call, so each request uses whatever is
                // stored at that moment.
                val token = LocalPreferences.getAccessToken(it)
                val userId: Long? = LocalPreferences.getProfileInfo(it)?.id
                val academicYearId: Int? = LocalPreferences.getProfileInfo(it)?.currentAcademicYearId
                // The arguments are the token, the academic year id and then the user id; the
                // weekly plans call below uses a different order.
                val response = apiService.getMessagesCount(token, academicYearId, userId)

                // View writes have to happen on the main thread. This launch is a child of the IO
                // coroutine, so it is cancelled together with the scope.
                launch(Dispatchers.Main) {
                    // Only a Success response is handled. Any other NetworkResponse is ignored, so
                    // the card keeps whatever it showed before.
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupMessageView(response.body.result)
                        }
                    }
                }
            }
        }
    }

    private fun getConversationsCount() {
        notNull(context) {
            scope.launch(Dispatchers.IO) {
                val apiService = RetrofitBuilder.apiService
                val token = LocalPreferences.getAccessToken(it)
                val userId: Long? = LocalPreferences.getProfileInfo(it)?.id
                val academicYearId: Int? = LocalPreferences.getProfileInfo(it)?.currentAcademicYearId
                // Needs the conversations permission, which getDataAndSetupViews checked before
                // calling this.
                val response = apiService.getConversationsCount(token, academicYearId, userId)

                launch(Dispatchers.Main) {
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupConversationsView(response.body.result)
                        }
                    }
                }
            }
        }
    }

    private fun getWeeklyPlansCount() {
        notNull(context) {
            scope.launch(Dispatchers.IO) {
                val apiService = RetrofitBuilder.apiService
                val token = LocalPreferences.getAccessToken(it)
                val userId = LocalPreferences.getProfileInfo(it)?.id
                val academicYearId: Int? = LocalPreferences.getProfileInfo(it)?.currentAcademicYearId
                // Here the user id comes before the academic year id, unlike the other five
                // requests.
                val response = apiService.getWeeklyPlansCount(token, userId, academicYearId)

                launch(Dispatchers.Main) {
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupWeeklyPlanView(response.body.result)
                        }
                    }
                }
            }
        }
    }

    private fun getApprovalMessagesCount() {
        notNull(context) {
            scope.launch(Dispatchers.IO) {
                val apiService = RetrofitBuilder.apiService
                val token = LocalPreferences.getAccessToken(it)
                val userId: Long? = LocalPreferences.getProfileInfo(it)?.id
                val academicYearId: Int? = LocalPreferences.getProfileInfo(it)?.currentAcademicYearId
                // Needs the approvals permission; the result fills the message part of the shared
                // approvals card.
                val response = apiService.getMessagesApprovalsCount(token, academicYearId, userId)

                launch(Dispatchers.Main) {
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupApprovalMessagesView(response.body.result)
                        }
                    }
                }
            }
        }
    }

    private fun getApprovalWeeklyPlansCount() {
        notNull(context) {
            scope.launch(Dispatchers.IO) {
                val apiService = RetrofitBuilder.apiService
                val token = LocalPreferences.getAccessToken(it)
                val userId: Long? = LocalPreferences.getProfileInfo(it)?.id
                val academicYearId: Int? = LocalPreferences.getProfileInfo(it)?.currentAcademicYearId
                // Needs the weekly plans approval permission; the result fills the weekly plan
                // part of the shared approvals card.
                val response = apiService.getWeeklyPlanApprovalsCount(token, academicYearId, userId)

                launch(Dispatchers.Main) {
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupApprovalWeeklyPlansView(response.body.result)
                        }
                    }
                }
            }
        }
    }

    private fun getApprovalAttendanceCount() {
        notNull(context) {
            scope.launch(Dispatchers.IO) {
                val apiService = RetrofitBuilder.apiService
                val token = LocalPreferences.getAccessToken(it)
                val userId: Long? = LocalPreferences.getProfileInfo(it)?.id
                val academicYearId: Int? = LocalPreferences.getProfileInfo(it)?.currentAcademicYearId
                // Needs the attendance approval permission; the result fills the attendance part
                // of the shared approvals card.
                val response = apiService.getAttendanceApprovalsCount(token, academicYearId, userId)

                launch(Dispatchers.Main) {
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupApprovalAttendanceView(response.body.result)
                        }
                    }
                }
            }
        }
    }

}
