/*
 * Lists items awaiting the user's approval in three collapsible sections: messages, weekly plans
 * and behavioural offences. Each onResume calls getData, which fetches all three lists in one
 * getApprovalMessages request and passes the result to handleData. handleData rebuilds each
 * section's adapter or shows that section's empty-state text. One search box filters every adapter
 * that exists, and tapping a row serializes its item to JSON with Gson and opens the matching
 * review screen. Header taps toggle sections, and a floating button scrolls back to the top.
 */
package com.mitanex.b12educator.activities.approvals;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.additional.NoInternetActivity;
import com.mitanex.b12educator.activities.approvals.adapter.ApprovalsBehaviouralOffenceAdapter;
import com.mitanex.b12educator.activities.approvals.adapter.ApprovalsMessagesAdapter;
import com.mitanex.b12educator.activities.approvals.adapter.ApprovalsWeeklyPlanAdapter;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.activities.review.offence.OffenceReviewActivity;
import com.mitanex.b12educator.activities.review.weeklyPlan.WeeklyPlanReviewActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.GetMessagesResponse;
import com.mitanex.b12educator.main.api.objects.GetMessagesResult;
import com.mitanex.b12educator.main.customViews.ExpandableHeightListView;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApprovalsActivity extends AppCompatActivity {
    private ImageView iv_scrollTop;
    private ScrollView scroll;
    private View loadingView;

    private ExpandableHeightListView lv_messages;
    private ExpandableHeightListView lv_offences;
    private ExpandableHeightListView lv_weeklyPLan;

    private TextView txt_noMessages;
    private TextView txt_noWeeklyPlans;
    private TextView txt_noOffences;

    /**
     * Each adapter stays null until a response brings a non-empty list for its section; the search
     * and click listeners check for null before using it.
     */
    private ApprovalsMessagesAdapter messagesAdapter;
    private ApprovalsWeeklyPlanAdapter weeklyPlanAdapter;
    private ApprovalsBehaviouralOffenceAdapter behaviouralOffenceAdapter;

    /**
     * Sections start expanded, matching their initial visibility. Each flag flips on every header
     * tap and decides which arrow icon is shown.
     */
    private Boolean isMessagesExpanded = true;
    private Boolean isWeeklyPlanExpanded = true;
    private Boolean isOffencesExpanded = true;

    private TextView txt_messages;
    private TextView txt_weeklyPlans;
    private TextView txt_offence;

    /**
     * Data is refetched on every resume, so coming back from a review screen shows the current
     * approval lists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals);
        // finish() does not return from this method, so initViews still runs after
        // NoInternetActivity is started.
        if (!Utility.checkInternetConnection(this)){
            startActivity(new Intent(this, NoInternetActivity.class));
            finish();
        }
        initViews();
    }

    public void initViews() {
        SearchView search = findViewById(R.id.search);
        lv_messages = findViewById(R.id.lv_messages);
        lv_weeklyPLan = findViewById(R.id.lv_weeklyPLan);
        lv_offences = findViewById(R.id.lv_offences);
        txt_noMessages = findViewById(R.id.txt_noMessages);
        txt_noWeeklyPlans = findViewById(R.id.txt_noWeeklyPlans);
        txt_noOffences = findViewById(R.id.txt_noOffences);
        iv_scrollTop = findViewById(R.id.iv_scrollTop);
        scroll = findViewById(R.id.scroll);
        ImageView btn_back = findViewById(R.id.btn_back);
        txt_messages = findViewById(R.id.txt_messages);
        txt_weeklyPlans = findViewById(R.id.txt_weeklyPlans);
        txt_offence = findViewById(R.id.txt_offence);
        loadingView = findViewById(R.id.loadingView);

        txt_weeklyPlans.setOnClickListener(v-> expandWeeklyPlan());
        txt_messages.setOnClickListener(v-> expandMessages());
        txt_offence.setOnClickListener(v-> expandOffences());

        iv_scrollTop.setOnClickListener(v-> scrollToTop());
        btn_back.setOnClickListener(v-> finish());

        // View.setOnScrollChangeListener exists only from API 23, so on older devices nothing here
        // shows or hides the scroll-to-top button. The button appears once the content is scrolled
        // down and hides again at the very top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY > 0) {
                    iv_scrollTop.setVisibility(View.VISIBLE);
                } else if (scrollY == 0) {
                    iv_scrollTop.setVisibility(View.GONE);
                }
            });
        }

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves submission to SearchView's default handling; filtering
            // already happens as the text changes.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // The same text is applied to all three sections at once. Null or empty text resets
            // each adapter's filter to the empty string and clears the list's text filter.
            // Returning true marks the change as handled.
            @Override
            public boolean onQueryTextChange(String newText) {
                if (messagesAdapter != null) {
                    if (newText != null && !TextUtils.isEmpty(newText)) {
                        messagesAdapter.filter(newText);
                    }else {
                        messagesAdapter.filter("");
                        lv_messages.clearTextFilter();
                    }
                }
                if (weeklyPlanAdapter != null) {
                    if (newText != null && !TextUtils.isEmpty(newText)) {
                        weeklyPlanAdapter.filter(newText);
                    }else {
                        weeklyPlanAdapter.filter("");
                        lv_weeklyPLan.clearTextFilter();
                    }
                }
                if (behaviouralOffenceAdapter != null) {
                    if (newText != null && !TextUtils.isEmpty(newText)) {
                        behaviouralOffenceAdapter.filter(newText);
                    }else {
                        behaviouralOffenceAdapter.filter("");
                        lv_offences.clearTextFilter();
                    }
                }
                return true;
            }
        });

        // The review screen receives the whole tapped item serialized to JSON rather than an id.
        // from_page marks the approvals list as the source for the shared MessageReviewActivity.
        lv_messages.setOnItemClickListener((parent, view, position, id) -> {
            if (messagesAdapter != null) {
                Gson gson = new Gson();
                String messageJson = gson.toJson(messagesAdapter.getItem(position));
                startActivity(new Intent(this, MessageReviewActivity.class).putExtra("from_page", Constants.FROM_APPROVAL).putExtra("message_json", messageJson));
            }
        });
        lv_weeklyPLan.setOnItemClickListener((parent, view, position, id) -> {
            if (weeklyPlanAdapter != null) {
                Gson gson = new Gson();
                String weeklyPlanJson = gson.toJson(weeklyPlanAdapter.getItem(position));
                startActivity(new Intent(this, WeeklyPlanReviewActivity.class).putExtra("weekly_plan_json", weeklyPlanJson));
            }
        });
        lv_offences.setOnItemClickListener((parent, view, position, id) -> {
            if (behaviouralOffenceAdapter != null) {
                Gson gson = new Gson();
                String behaviouralJson = gson.toJson(behaviouralOffenceAdapter.getItem(position));
                startActivity(new Intent(this, OffenceReviewActivity.class).putExtra("behavioural_offence", behaviouralJson));
            }
        });
    }

    /**
     * isShowLoadingView only decides whether the loading overlay is shown first; onResume passes
     * true. The overlay is hidden again on both success and failure. When offline,
     * NoInternetActivity is started without finishing this screen, so this screen resumes and
     * refetches when that one closes.
     */
    public void getData(boolean isShowLoadingView){
        if (Utility.checkInternetConnection(this)){
            if (isShowLoadingView){
                loadingView.setVisibility(View.VISIBLE);
            }
            Application.getApiService().getApprovalMessages(Utility.getAccessToken(this)).enqueue(new Callback<GetMessagesResponse>() {
                @Override
                public void onResponse(Call<GetMessagesResponse> call, Response<GetMessagesResponse> response) {
                    // A non-2xx status, an empty body or a missing result leaves the current lists
                    // untouched and only hides the overlay.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null){
                        handleData(response.body().getResult());
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetMessagesResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    // Transport failures show an error dialog with a single OK button and keep
                    // whatever lists are already shown.
                    Utility.showDialog(ApprovalsActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);
                }
            });
        }else {
            startActivity(new Intent(this, NoInternetActivity.class));
        }
    }

    /**
     * The three sections follow the same pattern independently. A non-null, non-empty list gets a
     * fresh adapter that replaces any earlier one and hides the empty-state text; otherwise the
     * empty-state text is shown. For example, two messages, an empty weekly-plan list and a null
     * offence list fill only the messages section and show the other two empty texts.
     */
    private void handleData(GetMessagesResult result) {
        if (result.getApprovalMessages() != null && !result.getApprovalMessages().isEmpty()){
            messagesAdapter = new ApprovalsMessagesAdapter(this, result.getApprovalMessages());
            lv_messages.setAdapter(messagesAdapter);
            lv_messages.setExpanded(true);
            txt_noMessages.setVisibility(View.GONE);
        }else {
            txt_noMessages.setVisibility(View.VISIBLE);
            // An adapter from an earlier response is detached so its rows do not stay on screen;
            // the adapter field itself keeps its last value.
            if (messagesAdapter != null){
                lv_messages.setAdapter(null);
            }
        }

        if (result.getClassSubjectWeeklyPlans() != null && !result.getClassSubjectWeeklyPlans().isEmpty()){
            weeklyPlanAdapter = new ApprovalsWeeklyPlanAdapter(this, result.getClassSubjectWeeklyPlans());
            lv_weeklyPLan.setAdapter(weeklyPlanAdapter);
            lv_weeklyPLan.setExpanded(true);
            txt_noWeeklyPlans.setVisibility(View.GONE);
        }else {
            txt_noWeeklyPlans.setVisibility(View.VISIBLE);
            if (weeklyPlanAdapter != null){
                lv_weeklyPLan.setAdapter(null);
            }
        }

        if (result.getBehavioralOffences() != null && !result.getBehavioralOffences().isEmpty()){
            behaviouralOffenceAdapter = new ApprovalsBehaviouralOffenceAdapter(this, result.getBehavioralOffences());
            lv_offences.setAdapter(behaviouralOffenceAdapter);
            lv_offences.setExpanded(true);
            txt_noOffences.setVisibility(View.GONE);
        }else {
            txt_noOffences.setVisibility(View.VISIBLE);
            if (behaviouralOffenceAdapter != null){
                lv_offences.setAdapter(null);
            }
        }
    }

    /**
     * GONE makes the scroll view reclaim the section's space. The right-hand compound drawable
     * shows a down arrow while collapsed and an up arrow while expanded.
     */
    private void expandMessages(){
        if (isMessagesExpanded){
            isMessagesExpanded = false;
            lv_messages.setVisibility(View.GONE);
            txt_messages.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down,0);
        }else {
            isMessagesExpanded = true;
            lv_messages.setVisibility(View.VISIBLE);
            txt_messages.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_up,0);
        }
    }

    /**
     * Same toggle for the weekly-plan section, driven by isWeeklyPlanExpanded.
     */
    private void expandWeeklyPlan(){
        if (isWeeklyPlanExpanded){
            isWeeklyPlanExpanded = false;
            lv_weeklyPLan.setVisibility(View.GONE);
            txt_weeklyPlans.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down,0);
        }else {
            txt_weeklyPlans.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_up,0);
            isWeeklyPlanExpanded = true;
            lv_weeklyPLan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle for the offences section, driven by isOffencesExpanded.
     */
    private void expandOffences(){
        if (isOffencesExpanded){
            txt_offence.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down,0);
            isOffencesExpanded = false;
            lv_offences.setVisibility(View.GONE);
        }else {
            txt_offence.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_up,0);
            isOffencesExpanded = true;
            lv_offences.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setScrollY moves the position directly, so the jump to the top is not animated.
     */
    private void scrollToTop(){
        if (scroll != null){
            scroll.setScrollY(0);
        }
    }
}
