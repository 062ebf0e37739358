/*
 * Shows a read and delivery report for one message. onCreate reads the intent extras and uses the
 * category type to choose the staff endpoint or the message endpoint. Each fetch runs on the IO
 * dispatcher, then hops back to the main scope to hide the loader and either pass the rows to
 * setupViews or show an error. setupViews depends on isStaff and receivedBy, which onCreate sets
 * before any fetch starts. It uses them to fill the counts, build the list adapter and choose
 * which summary cards appear.
 */
package com.mitanex.b12educator.activities.message

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.adapters.message.MessageReadReportAdapter
import com.mitanex.b12educator.databinding.ActivityMessageReadReportBinding
import com.mitanex.b12educator.main.CategoryType
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.ReceivedByOption
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.message.MessageReadReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MessageReadReportActivity : AppCompatActivity() {

    lateinit var binding: ActivityMessageReadReportBinding
    /**
     * Set in onCreate before the request. setupViews reads it to pick the counting branch and card
     * visibility, and passes it to the adapter.
     */
    private var isStaff: Boolean = false
    /**
     * Compared against ReceivedByOption values to hide student or parent cards, and handed to the
     * adapter.
     */
    private var receivedBy = 0
    /**
     * Runs on the main thread. It is cancelled in onDestroy, so a late response does not touch
     * views after the activity is gone.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageReadReportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra defaults to 0, and that id is still sent to the server.
        val messageId = intent.getLongExtra("message_id", 0)
        val categoryTypeId = intent.getIntExtra("category_type_id", 0)
        receivedBy = intent.getIntExtra("received_by", 0)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Any category id other than CategoryType.Staff.value takes the student/guardian report
        // path.
        if (categoryTypeId == CategoryType.Staff.value) {
            isStaff = true
            getStaffReadReport(messageId)
        } else {
            isStaff = false
            getMessageReadReport(messageId)
        }


    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    fun setupViews(list: List<MessageReadReport>) {

        // Every fraction shares the full row count as its denominator, so an empty list shows "0 /
        // 0" everywhere.
        val total = list.size

        if(isStaff) {

            // A staff row counts as read or sent when its timestamp string is non-blank. For
            // example, three rows with two read times give "2 / 3".
            val staffRead = list.count { !it.readTime.isNullOrBlank() }
            val staffSent = list.count { !it.deliveredTime.isNullOrBlank() }

            binding.txtStaffRead.text = "$staffRead / $total"
            binding.txtStaffSent.text = "$staffSent / $total"

        } else {
            // Parent and students
            val studentRead = list.count { it.isRead == true }
            // Comparing to true makes a null flag count as not delivered.
            val studentSent = list.count { it.isDelivered == true }
            val parentRead = list.count { it.isGuardianRead == true }
            val parentSent = list.count { it.isGuardianDelivered == true }


            binding.txtParentRead.text = "$parentRead / $total"
            binding.txtParentSent.text = "$parentSent / $total"
            binding.txtStudentRead.text = "$studentRead / $total"
            binding.txtStudentSent.text = "$studentSent / $total"
        }

        // A new adapter replaces the old one on each call.
        binding.rvReport.adapter = MessageReadReportAdapter(
            binding.rvReport.context,
            list,
            receivedBy,
            isStaff
        )

        // Student cards are hidden for staff or guardian-only messages. For example, receivedBy
        // equal to Students.value keeps them visible and hides the parent cards below.
        binding.cardStudentRead.visibility =
            if (isStaff || receivedBy == ReceivedByOption.Guardians.value) View.GONE else View.VISIBLE

        binding.cardStudentSent.visibility =
            if (isStaff || receivedBy == ReceivedByOption.Guardians.value) View.GONE else View.VISIBLE

        binding.cardParentRead.visibility =
            if (isStaff || receivedBy == ReceivedByOption.Students.value) View.GONE else View.VISIBLE

        binding.cardParentSent.visibility =
            if (isStaff || receivedBy == ReceivedByOption.Students.value) View.GONE else View.VISIBLE

        // Staff cards are the exact complement of the staff check used above.
        binding.cardStaffRead.visibility =
            if (isStaff) View.VISIBLE else View.GONE

        binding.cardStaffSent.visibility =
            if (isStaff) View.VISIBLE else View.GONE
    }

    private fun getMessageReadReport(id: Long) {
        // The loader is shown before the request and hidden on the main thread whatever the
        // outcome.
        binding.loadingView.root.setVisibility(View.VISIBLE)
        // The blocking network call runs off the main thread.
        scope.launch(Dispatchers.IO) {
            val result = RetrofitBuilder.apiService.getMessageReadReport(
                LocalPreferences.getAccessToken(this@MessageReadReportActivity), id
            )

            // Starts a new coroutine in the main scope so that the views are only touched on the
            // main thread.
            scope.launch {
                binding.loadingView.root.setVisibility(View.GONE)
                if (result is NetworkResponse.Success) {
                    setupViews(result.body.result)
                } else if (result is NetworkResponse.ApiError) {
                    // The server's error message from the response body is passed through for
                    // display.
                    Utils.showError(
                        this@MessageReadReportActivity,
                        ErrorType.API_ERROR,
                        result.body.error.message,
                        true
                    )
                } else if (result is NetworkResponse.NetworkError) {
                    // Network failures carry no message, so null is passed.
                    Utils.showError(
                        this@MessageReadReportActivity,
                        ErrorType.NETWORK_ERROR,
                        null,
                        true
                    );
                } else if (result is NetworkResponse.UnknownError) {
                    Utils.showError(
                        this@MessageReadReportActivity,
                        ErrorType.UNKNOWN_ERROR,
                        null,
                        true
                    );
                }
            }
        }
    }

    /**
     * Has the same flow as getMessageReadReport but calls the staff endpoint. setupViews only
     * counts timestamps for these rows because onCreate set isStaff to true first.
     */
    private fun getStaffReadReport(id: Long) {
        binding.loadingView.root.setVisibility(View.VISIBLE)
        scope.launch(Dispatchers.IO) {
            val result = RetrofitBuilder.apiService.getStaffReadReport(
                LocalPreferences.getAccessToken(this@MessageReadReportActivity), id
            )

            scope.launch {
                binding.loadingView.root.setVisibility(View.GONE)
                if (result is NetworkResponse.Success) {
                    setupViews(result.body.result)
                } else if (result is NetworkResponse.ApiError) {
                    Utils.showError(
                        this@MessageReadReportActivity,
                        ErrorType.API_ERROR,
                        result.body.error.message,
                        true
                    )
                } else if (result is NetworkResponse.NetworkError) {
                    Utils.showError(
                        this@MessageReadReportActivity,
                        ErrorType.NETWORK_ERROR,
                        null,
                        true
                    );
                } else if (result is NetworkResponse.UnknownError) {
                    Utils.showError(
                        this@MessageReadReportActivity,
                        ErrorType.UNKNOWN_ERROR,
                        null,
                        true
                    );
                }
            }
        }
    }
}
