/*
 * Shows one behavioural offence, received as JSON in the "behavioural_offence" intent extra, and
 * lets the reviewer approve or reject it. onCreate parses the extra with Gson and calls initViews
 * only when that gives an object. initViews fills the header fields, shows or hides the optional
 * sections, loads the HTML body into a web view and wires the approve, reject and expand controls.
 * Approve and reject each send a one-id list with the stored access token and close the screen
 * once the server accepts. The offence and loadingView fields are shared by these handlers, so all
 * of them depend on initViews having run first.
 */
package com.mitanex.b12educator.activities.review.offence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.review.message.MessageBodyReviewActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.BehavioralOffence;
import com.mitanex.b12educator.main.customViews.LollipopFixedWebView;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffenceReviewActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and stays null when the extra is missing or parses to nothing. In that
     * case initViews never runs, so no handler below can reach it.
     */
    BehavioralOffence offence;

    /**
     * Assigned in initViews, shown while an approve or reject request is in flight, and hidden
     * again by that request's callback.
     */
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offence_review);

        // get back button view
        ImageView iv_back = findViewById(R.id.iv_back);

        // back button listener
        iv_back.setOnClickListener(v -> finish());

        // get offence extra (json)
        String offenceExtra = getIntent().getStringExtra("behavioural_offence");

        // Without the extra, only the back button is wired, so the screen shows the bare layout
        // and offers no actions.
        if(offenceExtra != null){
            // parse json to BehavioralOffence object
            offence = new Gson().fromJson(offenceExtra, BehavioralOffence.class);

            if(offence != null){
                // init views
                initViews();
            }
        }
    }

    private void initViews(){

        // get loading view
        loadingView = findViewById(R.id.loadingView);

        // get textViews
        TextView txt_senderName, txt_date, txt_recipients, txt_offenceDate, txt_category,
                txt_subject, txt_title;

        // get WebView
        LollipopFixedWebView wv_body;

        // get action TextViews (approve & reject)
        TextView txt_approve, txt_reject;

        // get expand button
        ImageView iv_expand = findViewById(R.id.iv_expand);

        // get textViews
        txt_senderName = findViewById(R.id.txt_senderName);
        txt_date = findViewById(R.id.txt_date);
        txt_recipients = findViewById(R.id.txt_recipients);
        txt_offenceDate = findViewById(R.id.txt_offenceDate);
        txt_category = findViewById(R.id.txt_category);
        txt_subject = findViewById(R.id.txt_subject);
        txt_title = findViewById(R.id.txt_title);

        // get WebView
        wv_body = findViewById(R.id.wv_body);

        // get action TextViews (approve & reject)
        txt_approve = findViewById(R.id.txt_approve);
        txt_reject = findViewById(R.id.txt_reject);

        // expand button listener
        iv_expand.setOnClickListener(v -> expandMessage());

        // excused title
        TextView txt_excusedHint = findViewById(R.id.txt_excusedHint);

        // excused status
        TextView txt_excused = findViewById(R.id.txt_excused);

        // other text
        TextView txt_other = findViewById(R.id.txt_other);

        // set excused
        if(offence.getExcused() != null){
            // getExcused is a Boolean, and the null check above keeps "not recorded" (value and
            // hint both hidden) apart from yes and no. Unboxing a null here would throw.
            if(offence.getExcused()){
                txt_excused.setText(getString(R.string.yes));
                txt_excused.setTextColor(getResources().getColor(R.color.green));
            }
            else {
                txt_excused.setText(getString(R.string.no));
                txt_excused.setTextColor(getResources().getColor(R.color.red));
            }

            txt_excused.setVisibility(View.VISIBLE);
            txt_excusedHint.setVisibility(View.VISIBLE);
        }
        else {
            txt_excused.setVisibility(View.GONE);
            txt_excusedHint.setVisibility(View.GONE);
        }

        // set sender name
        if(offence.getCreatorUserFullName() != null)
            txt_senderName.setText(offence.getCreatorUserFullName());

        // set date
        if(offence.getBehavioralOffenceLastModificationDateTime() != null)
            txt_date.setText(DateUtility.getFormattedDate(offence.getBehavioralOffenceLastModificationDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));

        // set recipients
        if(offence.getUserFullName() != null)
            txt_recipients.setText(offence.getUserFullName());

        // set offence date
        if(offence.getBehavioralOffenceDateTime() != null)
            txt_offenceDate.setText(DateUtility.getFormattedDate(offence.getBehavioralOffenceDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "dd/MM/yyyy", "UTC", TimeZone.getDefault().getID()));

        // set category
        txt_category.setText(R.string.behavioural_offence);
        // The category is fixed on this screen: it is always the behavioural offence label, and it
        // is made visible explicitly whatever the layout's default.
        txt_category.setVisibility(View.VISIBLE);

        // set subject
        if(offence.getOthersViolationType() == null){
            // When no free-text violation type is given, the standard type fills the subject line,
            // or the subject is hidden if that is missing too, and the "other" view stays hidden.
            if(offence.getViolationType() != null){
                txt_subject.setText(offence.getViolationType());
                txt_subject.setVisibility(View.VISIBLE);
            }
            else {
                txt_subject.setVisibility(View.GONE);
            }

            txt_other.setVisibility(View.GONE);
        }
        else {
            // When a free-text type exists, it replaces the subject: the "other" view shows the
            // label and then the free text on its own line, because of the newline in the append.
            txt_subject.setVisibility(View.GONE);
            txt_other.setText(getString(R.string.violation_type_other));
            txt_other.append("\n" + offence.getOthersViolationType());
            txt_other.setVisibility(View.VISIBLE);
        }

        // set title
        if(offence.getBehavioralOffenceType() != null){
            txt_title.setText(offence.getBehavioralOffenceType());
            txt_title.setVisibility(View.VISIBLE);
        }
        else {
            txt_title.setVisibility(View.GONE);
        }

        // set body text html
        if(offence.getBodyText() != null) {
            // body text html
            String html = "<body dir=\"auto\">" + offence.getBodyText() + "</body>";

            // Wrapping the body in a body tag with dir="auto" lets the web view choose the text
            // direction from the content. The null base URL means relative links in the body have
            // nothing to resolve against.
            wv_body.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

        // action listeners
        txt_approve.setOnClickListener(v -> approveClicked());
        txt_reject.setOnClickListener(v -> rejectClicked());
    }

    /**
     * Sends nothing while offline and only shows a no-connection toast. Online, it shows the
     * loading view until the callback answers.
     */
    private void rejectClicked(){
        if (Utility.checkInternetConnection(this)) {
            // show loading view
            loadingView.setVisibility(View.VISIBLE);

            // request params
            List<Integer> ids = new ArrayList<>();
            // The API takes a list of ids, but this screen always sends exactly one, the id of the
            // offence shown.
            ids.add(offence.getId());

            // enqueue runs the call off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, so they can update views and show toasts directly.
            Application.getApiService().rejectBehaviouralOffence(Utility.getAccessToken(this), ids).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // handle response result
                    if (response.isSuccessful()) {
                        // success
                        Toast.makeText(OffenceReviewActivity.this, R.string.done_successfully,
                                Toast.LENGTH_SHORT).show();

                        // finish activity
                        finish();
                    } else {
                        // On a non-success status the screen stays open, so the reviewer can try
                        // again.
                        Toast.makeText(OffenceReviewActivity.this, R.string.something_went_wrong,
                                Toast.LENGTH_SHORT).show();
                    }

                    // hide loading view
                    loadingView.setVisibility(View.GONE);
                }

                // Covers transport errors such as timeouts or a lost connection, and shows the
                // same message as a server error.
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // handle failure
                    Toast.makeText(OffenceReviewActivity.this, R.string.something_went_wrong,
                            Toast.LENGTH_SHORT).show();

                    // hide loading view
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches rejectClicked except for the API method it calls. It has the same offline check, the
     * same single-id list, and also closes the screen on success.
     */
    private void approveClicked(){
        if (Utility.checkInternetConnection(this)) {
            // show loading view
            loadingView.setVisibility(View.VISIBLE);

            // request params
            List<Integer> ids = new ArrayList<>();
            ids.add(offence.getId());

            // A successful response closes the screen. The loading view is hidden in both
            // outcomes, after the toast.
            Application.getApiService().approveBehaviouralOffence(Utility.getAccessToken(this), ids).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // handle response result
                    if (response.isSuccessful()) {
                        // success
                        Toast.makeText(OffenceReviewActivity.this, R.string.done_successfully,
                                Toast.LENGTH_SHORT).show();

                        // finish activity
                        finish();
                    } else {
                        Toast.makeText(OffenceReviewActivity.this, R.string.something_went_wrong,
                                Toast.LENGTH_SHORT).show();
                    }

                    // hide loading view
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    // handle failure
                    Toast.makeText(OffenceReviewActivity.this, R.string.something_went_wrong,
                            Toast.LENGTH_SHORT).show();

                    // hide loading view
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the raw body HTML in MessageBodyReviewActivity under the "message_body_html" extra.
     * When there is no body it does nothing, just as initViews loads nothing in that case.
     */
    private void expandMessage(){
        if(offence.getBodyText() != null){
            Intent intent = new Intent(this, MessageBodyReviewActivity.class);
            intent.putExtra("message_body_html", offence.getBodyText());
            startActivity(intent);
        }
    }
}
