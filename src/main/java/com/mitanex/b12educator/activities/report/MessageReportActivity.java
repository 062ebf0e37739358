/*
 * Shows the per-recipient read report for a single message, identified by the "message_id" and
 * "message_type" intent extras. onCreate checks the extras and starts a Retrofit request through
 * getData, then initViews binds the views. The response comes back asynchronously in handleData,
 * which builds a ReportAdapter over the items and fills the read totals. The search box filters
 * through that adapter once it exists. For STAFF_ANNOUNCEMENT messages the totals panel is hidden
 * and its text views are never looked up.
 */
package com.mitanex.b12educator.activities.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.report.adapter.ReportAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.MessageReport;
import com.mitanex.b12educator.main.api.objects.MessageReportResponse;
import com.mitanex.b12educator.main.helpers.Utility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageReportActivity extends AppCompatActivity {

    private TextView txt_readGuardian, txt_coveredGuardian, txt_readStudent;
    private View loadingView;
    private ListView lv_data;
    private ReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_report);

        Intent intent = getIntent();
        // The defaults 0 and -1 stand for a missing extra; either one makes onCreate show an error
        // toast and close the activity.
        int messageId = intent.getIntExtra("message_id", 0);
        int messageType = intent.getIntExtra("message_type", -1);
        if (messageId != 0 && messageType != -1) {
            loadingView = findViewById(R.id.loadingView);

            // getData runs before initViews, but the enqueued callback is delivered later on the
            // main thread, so lv_data and the total views are assigned by the time handleData uses
            // them.
            getData(messageId, messageType);
            initViews(messageType);
        } else {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void getData(int messageId, int messageType) {

        loadingView.setVisibility(View.VISIBLE);
        Call<MessageReportResponse> call = Application.getApiService().getMessageReport(Utility.getAccessToken(this), messageId);
        call.enqueue(new Callback<MessageReportResponse>() {
            @Override
            public void onResponse(@NonNull Call<MessageReportResponse> call, @NonNull Response<MessageReportResponse> response) {

                // Every level of the body is checked for null, so a successful HTTP status with an
                // empty payload still takes the error branch. In that branch the dialog's OK
                // button closes the activity.
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {
                    handleData(response.body().getResult().getItems(), messageType);
                } else {
                    Utility.showDialog(MessageReportActivity.this,
                            getString(R.string.error),
                            getString(R.string.something_went_wrong),
                            null,
                            null,
                            getString(R.string.ok),
                            (dialog, which) -> finish());
                }

                // The spinner is hidden after either branch, so it also goes away behind the error
                // dialog.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<MessageReportResponse> call, @NonNull Throwable t) {
                loadingView.setVisibility(View.GONE);
                Utility.showDialog(MessageReportActivity.this,
                        getString(R.string.error),
                        getString(R.string.connection_failure),
                        null,
                        null,
                        getString(R.string.ok),
                        (dialog, which) -> finish());
            }
        });
    }

    /**
     * The items list is handed to the adapter as is, and the adapter's filter later clears and
     * refills it in place.
     */
    private void handleData(List<MessageReport> items, int messageType) {
        adapter = new ReportAdapter(this, items, messageType);
        lv_data.setAdapter(adapter);

        // message type 25 has no read statistics
        if (messageType != Constants.STAFF_ANNOUNCEMENT) {

            // Each counter is shown against the item count; for example 10 recipients with 4
            // guardian reads shows "4 / 10".
            int totalReadGuardian = 0;
            int totalReadStudent = 0;
            int totalCoveredGuardian = 0;

            for (MessageReport report : items) {
                if (report.getIsGuardianRead())
                    totalReadGuardian++;

                if (report.getIsStudentRead())
                    totalReadStudent++;

                if (report.getIsCoveredByAnActiveGuardian())
                    totalCoveredGuardian++;
            }

            txt_readGuardian.setText(totalReadGuardian + " / " + items.size());
            txt_readStudent.setText(totalReadStudent + " / " + items.size());
            txt_coveredGuardian.setText(totalCoveredGuardian + " / " + items.size());
        }

    }

    private void initViews(int messageType) {

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        LinearLayout lay_info = findViewById(R.id.lay_info);

        // The total text views are only looked up when the message is not a staff announcement,
        // matching the check in handleData, so they are not used while unassigned.
        if (messageType == Constants.STAFF_ANNOUNCEMENT) {
            lay_info.setVisibility(View.GONE);
        } else {
            txt_readGuardian = findViewById(R.id.txt_readGuardian);
            txt_coveredGuardian = findViewById(R.id.txt_coveredGuardian);
            txt_readStudent = findViewById(R.id.txt_readStudent);
        }

        lv_data = findViewById(R.id.lv_data);

        SearchView search = findViewById(R.id.search);
        search.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter stays null until the response arrives, so anything typed before then
                // is ignored.
                if (adapter != null) {
                    // An empty query makes the adapter restore the full list; clearTextFilter also
                    // removes any ListView text filter.
                    if (newText == null || TextUtils.isEmpty(newText)) {
                        adapter.filter("");
                        lv_data.clearTextFilter();
                    } else {
                        adapter.filter(newText);
                    }
                }

                // Returning true marks the query change as handled here.
                return true;
            }
        });
    }
}
