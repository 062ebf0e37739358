/*
 * Shows one class subject's weekly plan as an expandable list of weekdays and lets the user
 * approve it, reject it, or edit and resubmit it. The plan comes either as JSON in the launching
 * intent or, when opened from a notification, is fetched by plan id and subject id. handleData
 * gathers the plan's typed records into one model per shown weekday. initViews keys those models
 * by day label in hashMap, builds daysList in the same configured order and binds them through
 * WeeklyPlanAdapter. The edit and cancel buttons rebuild the adapter in editable or read-only mode
 * over that same map, and editWeeklyPlan reads the edited records back from whichever adapter is
 * current.
 */
package com.mitanex.b12educator.activities.review.weeklyPlan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.review.weeklyPlan.adapter.WeeklyPlanAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.ClassSubjectWeeklyPlan;
import com.mitanex.b12educator.main.api.objects.GetWeeklyPlanByIdResponse;
import com.mitanex.b12educator.main.api.objects.WeekDaysConfiguration;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanDetails;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanDetailsModel;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanModel;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanRequest;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the loaded plan and the list state that the click listeners and the resubmit call share
 * after the first render.
 */
public class WeeklyPlanReviewActivity extends AppCompatActivity {
    //region Fields
    private WeeklyPlanAdapter adapter;
    /**
     * Keys are localized day labels from getString, so adapter lookups only work while the labels
     * here match those in daysList. It stays null until initViews runs, which the edit and cancel
     * listeners check for.
     */
    private HashMap<String,WeeklyPlanModel> hashMap;
    /**
     * Its order sets the group order in the adapter. It holds the configured days, or all seven
     * from Sunday to Saturday when there is no configuration.
     */
    private List<String> daysList;
    /**
     * Shown while the fetch-by-id and create-or-update requests are in flight, and hidden in each
     * of their callbacks.
     */
    private View loadingView;
    /**
     * Assigned in onCreate, from the intent JSON or from the plan fetched by id; editWeeklyPlan
     * reads this field, not the plan passed to handleData.
     */
    private ClassSubjectWeeklyPlan weeklyPlan;
    //endregion

    //region Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_plan_review);

        // The notification flag picks the data path: true means only ids are in the extras and the
        // plan must be fetched; false means the whole plan is expected as JSON.
        Intent intent = getIntent();
        boolean bln_is_notification = intent.getBooleanExtra("from_notification",false);

        // Looked up before either path so the asynchronous callbacks below can toggle it.
        loadingView = findViewById(R.id.loadingView);

        if (bln_is_notification){

            // The defaults 0 and -1 act as "missing" markers for the check below, so a real plan
            // id of 0 or subject id of -1 would be treated as absent.
            int msg_id = intent.getIntExtra("weekly_plan_id", 0);
            int subject_id = intent.getIntExtra("subject_id", -1);

            // Both ids are required; if either is missing the screen shows an error toast and
            // closes at once.
            if(msg_id != 0 && subject_id != -1){

                //Call API
                loadingView.setVisibility(View.VISIBLE);

                // The request runs asynchronously. Retrofit on Android delivers these callbacks on
                // the main thread, so they may touch views directly.
                Application.getApiService().getWeeklyPlanById(Utility.getAccessToken(this), msg_id, subject_id).enqueue(new Callback<GetWeeklyPlanByIdResponse>() {
                    @Override
                    public void onResponse(Call<GetWeeklyPlanByIdResponse> call, Response<GetWeeklyPlanByIdResponse> response) {
                        // A null body or a null result counts as failure in the same way as an
                        // unsuccessful status, and both close the screen.
                        if(response.isSuccessful() && response.body() != null && response.body().getResult() != null){

                            // Stored in the field before rendering because editWeeklyPlan reads
                            // the field, not the handleData parameter.
                            weeklyPlan = response.body().getResult();

                            handleData(weeklyPlan);

                        } else {

                            Toast.makeText(WeeklyPlanReviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

                            finish();
                        }

                        // Runs after both branches. On the error branch the activity is already
                        // finishing, so this only tidies the view.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<GetWeeklyPlanByIdResponse> call, Throwable t) {

                        // A transport failure is handled like a bad response: toast, then close.
                        loadingView.setVisibility(View.GONE);

                        Toast.makeText(WeeklyPlanReviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

                        finish();
                    }
                });

            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

                finish();
            }

        } else {
            // Non-notification path. If the extra is absent or Gson yields null, nothing is
            // rendered and no click listeners are set, so only the bare layout is shown.
            String weeklyPlanJson = intent.getStringExtra("weekly_plan_json");
            if (weeklyPlanJson != null){
                weeklyPlan = new Gson().fromJson(weeklyPlanJson, ClassSubjectWeeklyPlan.class);
                if(weeklyPlan != null){

                    handleData(weeklyPlan);
                }
            }
        }

    }
    //endregion

    private void handleData(ClassSubjectWeeklyPlan weeklyPlan) {
        // getPermissions is called twice here. A null permissions object or a null configuration
        // falls through to showing all seven days.
        WeekDaysConfiguration weekDaysConfiguration = null;
        if (LocalPreferences.getPermissions(this)!=null){
            weekDaysConfiguration = LocalPreferences.getPermissions(this).getWeekDaysConfiguration();
        }

        // Holds one entry per shown day, in display order. Each entry's plan model starts as null
        // and is attached after the records are sorted below.
        final List<WeeklyPlanDetailsModel> newList = new ArrayList<>();

        if (weekDaysConfiguration != null){
            //add to list
            if (weekDaysConfiguration.getSunday())
                newList.add(new WeeklyPlanDetailsModel(getString(R.string.sunday), null));

            if (weekDaysConfiguration.getMonday())
                newList.add(new WeeklyPlanDetailsModel(getString(R.string.monday), null));

            if (weekDaysConfiguration.getTuesday())
                newList.add(new WeeklyPlanDetailsModel(getString(R.string.tuesday), null));

            if (weekDaysConfiguration.getWednesday())
                newList.add(new WeeklyPlanDetailsModel(getString(R.string.wednesday), null));

            if (weekDaysConfiguration.getThursday())
                newList.add(new WeeklyPlanDetailsModel(getString(R.string.thursday), null));

            if (weekDaysConfiguration.getFriday())
                newList.add(new WeeklyPlanDetailsModel(getString(R.string.friday), null));

            if (weekDaysConfiguration.getSaturday())
                newList.add(new WeeklyPlanDetailsModel(getString(R.string.saturday), null));

        } else {
            // Default when there is no configuration: every day, Sunday first.
            newList.add(new WeeklyPlanDetailsModel(getString(R.string.sunday), null));
            newList.add(new WeeklyPlanDetailsModel(getString(R.string.monday), null));
            newList.add(new WeeklyPlanDetailsModel(getString(R.string.tuesday), null));
            newList.add(new WeeklyPlanDetailsModel(getString(R.string.wednesday), null));
            newList.add(new WeeklyPlanDetailsModel(getString(R.string.thursday), null));
            newList.add(new WeeklyPlanDetailsModel(getString(R.string.friday), null));
            newList.add(new WeeklyPlanDetailsModel(getString(R.string.saturday), null));
        }




        // All seven models are created in every case, but only those whose day is in newList get
        // filled and attached; the others are dropped.
        WeeklyPlanModel weeklyPlanSundayModel = new WeeklyPlanModel();
        WeeklyPlanModel weeklyPlanMondayModel = new WeeklyPlanModel();
        WeeklyPlanModel weeklyPlanTuesdayModel = new WeeklyPlanModel();
        WeeklyPlanModel weeklyPlanWednesdayModel = new WeeklyPlanModel();
        WeeklyPlanModel weeklyPlanThursdayModel = new WeeklyPlanModel();
        WeeklyPlanModel weeklyPlanFridayModel = new WeeklyPlanModel();
        WeeklyPlanModel weeklyPlanSaturdayModel = new WeeklyPlanModel();



        // Each record has one type and a value for each weekday. Its type decides which field
        // (topic, assignment, exam or notes) of every shown day's model gets that day's value. For
        // example, an exam record whose Monday value is "Quiz" sets the Monday model's exam to
        // "Quiz" only if Monday is in newList. A later record of the same type overwrites an
        // earlier one, and types matching none of the four cases are skipped.
        for (WeeklyPlanDetails details : weeklyPlan.getWeeklyPlanDetails()){
            switch (details.getWeeklyPlanRecordType()){
                case Constants.WEEKLY_PLAN_TOPIC:{
                    // Matching is by localized label because a newList entry carries only its day
                    // label.
                    for (WeeklyPlanDetailsModel dayModel : newList){
                        if (dayModel.getDay().equals(getString(R.string.sunday))) {
                            weeklyPlanSundayModel.setTopic(details.getSundayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.monday))) {
                            weeklyPlanMondayModel.setTopic(details.getMondayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.tuesday))) {
                            weeklyPlanTuesdayModel.setTopic(details.getTuesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.wednesday))) {
                            weeklyPlanWednesdayModel.setTopic(details.getWednesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.thursday))) {
                            weeklyPlanThursdayModel.setTopic(details.getThursdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.friday))) {
                            weeklyPlanFridayModel.setTopic(details.getFridayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.saturday))) {
                            weeklyPlanSaturdayModel.setTopic(details.getSaturdayPlan());
                        }
                    }

                    break;
                }
                // Same day matching as the topic case, writing the assignment field.
                case Constants.WEEKLY_PLAN_ASSIGNMENT: {
                    for (WeeklyPlanDetailsModel dayModel : newList){
                        if (dayModel.getDay().equals(getString(R.string.sunday))) {
                            weeklyPlanSundayModel.setAssignment(details.getSundayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.monday))) {
                            weeklyPlanMondayModel.setAssignment(details.getMondayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.tuesday))) {
                            weeklyPlanTuesdayModel.setAssignment(details.getTuesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.wednesday))) {
                            weeklyPlanWednesdayModel.setAssignment(details.getWednesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.thursday))) {
                            weeklyPlanThursdayModel.setAssignment(details.getThursdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.friday))) {
                            weeklyPlanFridayModel.setAssignment(details.getFridayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.saturday))) {
                            weeklyPlanSaturdayModel.setAssignment(details.getSaturdayPlan());
                        }
                    }
                    break;

                }
                // Same day matching, writing the exam field.
                case Constants.WEEKLY_PLAN_EXAM: {
                    for (WeeklyPlanDetailsModel dayModel : newList){
                        if (dayModel.getDay().equals(getString(R.string.sunday))) {
                            weeklyPlanSundayModel.setExam(details.getSundayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.monday))) {
                            weeklyPlanMondayModel.setExam(details.getMondayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.tuesday))) {
                            weeklyPlanTuesdayModel.setExam(details.getTuesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.wednesday))) {
                            weeklyPlanWednesdayModel.setExam(details.getWednesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.thursday))) {
                            weeklyPlanThursdayModel.setExam(details.getThursdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.friday))) {
                            weeklyPlanFridayModel.setExam(details.getFridayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.saturday))) {
                            weeklyPlanSaturdayModel.setExam(details.getSaturdayPlan());
                        }
                    }
                    break;

                }
                // Same day matching, writing the notes field.
                case Constants.WEEKLY_PLAN_NOTES: {
                    for (WeeklyPlanDetailsModel dayModel : newList){
                        if (dayModel.getDay().equals(getString(R.string.sunday))) {
                            weeklyPlanSundayModel.setNotes(details.getSundayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.monday))) {
                            weeklyPlanMondayModel.setNotes(details.getMondayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.tuesday))) {
                            weeklyPlanTuesdayModel.setNotes(details.getTuesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.wednesday))) {
                            weeklyPlanWednesdayModel.setNotes(details.getWednesdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.thursday))) {
                            weeklyPlanThursdayModel.setNotes(details.getThursdayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.friday))) {
                            weeklyPlanFridayModel.setNotes(details.getFridayPlan());
                        }
                        else if (dayModel.getDay().equals(getString(R.string.saturday))) {
                            weeklyPlanSaturdayModel.setNotes(details.getSaturdayPlan());
                        }
                    }

                    break;
                }

            }
        }

        //setting the above weekly plan data to every weekday to help retrieve data in the ui
        for (WeeklyPlanDetailsModel dayModel : newList){
            if (dayModel.getDay().equals(getString(R.string.sunday))) {
                dayModel.setWeeklyPlanModel(weeklyPlanSundayModel);
            }
            else if (dayModel.getDay().equals(getString(R.string.monday))) {
                dayModel.setWeeklyPlanModel(weeklyPlanMondayModel);
            }
            else if (dayModel.getDay().equals(getString(R.string.tuesday))) {
                dayModel.setWeeklyPlanModel(weeklyPlanTuesdayModel);
            }
            else if (dayModel.getDay().equals(getString(R.string.wednesday))) {
                dayModel.setWeeklyPlanModel(weeklyPlanWednesdayModel);
            }
            else if (dayModel.getDay().equals(getString(R.string.thursday))) {
                dayModel.setWeeklyPlanModel(weeklyPlanThursdayModel);
            }
            else if (dayModel.getDay().equals(getString(R.string.friday))) {
                dayModel.setWeeklyPlanModel(weeklyPlanFridayModel);
            }
            else if (dayModel.getDay().equals(getString(R.string.saturday))) {
                dayModel.setWeeklyPlanModel(weeklyPlanSaturdayModel);
            }
        }

        // Rendering reads the models through newList, so this must run after the attach loop.
        initViews(weeklyPlan, newList);
    }

    /**
     * Binds header text and buttons, then builds hashMap and daysList from the prepared entries
     * and shows them read-only. The listeners registered first depend on state set later in this
     * method.
     */
    private void initViews(ClassSubjectWeeklyPlan weeklyPlan, List<WeeklyPlanDetailsModel> weeklyPlanDetailsModelList) {
        TextView txt_weekRange = findViewById(R.id.txt_weekRange);
        ImageView iv_back = findViewById(R.id.iv_back);
        final ImageView iv_edit = findViewById(R.id.iv_edit);
        TextView txtSenderName = findViewById(R.id.txt_senderName);
        TextView txt_approve = findViewById(R.id.txt_approve);
        TextView txt_reject = findViewById(R.id.txt_reject);
        TextView txt_subjectName = findViewById(R.id.txt_subjectName);
        final TextView txt_edit = findViewById(R.id.txt_edit);
        final TextView txt_cancel = findViewById(R.id.txt_cancel);

        final ExpandableListView listView = findViewById(R.id.lv_data);

        // Back simply closes, with no prompt about unsaved edits.
        iv_back.setOnClickListener(view -> finish());

        // Enters edit mode by swapping in a new editable adapter (last argument true) over the
        // same daysList and hashMap. Approve and reject are hidden while the submit text and
        // cancel are shown.
        iv_edit.setOnClickListener(v -> {
            // Guards against a click before this method has filled hashMap and daysList further
            // down.
            if (daysList==null || hashMap==null)return;
            txt_cancel.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.GONE);
            txt_approve.setVisibility(View.GONE);
            txt_reject.setVisibility(View.GONE);
            txt_edit.setVisibility(View.VISIBLE);

            adapter = new WeeklyPlanAdapter(this, daysList, hashMap, true);
            listView.setAdapter(adapter);

            // A freshly set adapter starts with its groups collapsed, so every day is expanded
            // again to keep all content visible.
            for (int i = 0; i < adapter.getGroupCount(); ++i) {
                listView.expandGroup(i);
            }
        });

        // Returns to read-only mode with a new non-editable adapter over the same map and restores
        // approve and reject. Whether typed edits survive depends on what the editable adapter
        // wrote into the shared map.
        txt_cancel.setOnClickListener(v -> {
            if (daysList==null || hashMap==null)return;
            txt_cancel.setVisibility(View.GONE);
            iv_edit.setVisibility(View.VISIBLE);
            txt_approve.setVisibility(View.VISIBLE);
            txt_reject.setVisibility(View.VISIBLE);
            txt_edit.setVisibility(View.GONE);

            adapter = new WeeklyPlanAdapter(this, daysList, hashMap, false);
            listView.setAdapter(adapter);

            for (int i = 0; i < adapter.getGroupCount(); ++i) {
                listView.expandGroup(i);
            }
        });

        // Submit is visible only in edit mode, so editWeeklyPlan reads records from the editable
        // adapter.
        txt_edit.setOnClickListener(v -> editWeeklyPlan());

        // A null range, sender or subject name leaves the layout's default text in place.
        if (weeklyPlan.getClassSubjectWeeklyPlanWeekRange() != null){
            txt_weekRange.setText(weeklyPlan.getClassSubjectWeeklyPlanWeekRange());
        }

        if (weeklyPlan.getCreatorUserName() != null){
            txtSenderName.setText(weeklyPlan.getCreatorUserName());
        }

        if (weeklyPlan.getSubjectName() != null){
            txt_subjectName.setText(weeklyPlan.getSubjectName());
        }


        // Rebuilt on each call. Labels are unique per day, so each shown day maps to exactly one
        // model.
        hashMap = new HashMap<>();
        for (WeeklyPlanDetailsModel weeklyPlanDetailsModel : weeklyPlanDetailsModelList){
            hashMap.put(weeklyPlanDetailsModel.getDay(), weeklyPlanDetailsModel.getWeeklyPlanModel());
        }

        // The configuration is read again here. Because it yields the same days in the same order
        // as in handleData, every label in daysList has a matching key in hashMap.
        WeekDaysConfiguration weekDaysConfiguration = null;
        if (LocalPreferences.getPermissions(this)!=null){
            weekDaysConfiguration = LocalPreferences.getPermissions(this).getWeekDaysConfiguration();
        }
        daysList = new ArrayList<>();
        if (weekDaysConfiguration!=null){
                if (weekDaysConfiguration.getSunday())
                    daysList.add(getString(R.string.sunday));

                if (weekDaysConfiguration.getMonday())
                    daysList.add(getString(R.string.monday));

                if (weekDaysConfiguration.getTuesday())
                    daysList.add(getString(R.string.tuesday));

                if (weekDaysConfiguration.getWednesday())
                    daysList.add(getString(R.string.wednesday));

                if (weekDaysConfiguration.getThursday())
                    daysList.add(getString(R.string.thursday));

                if (weekDaysConfiguration.getFriday())
                    daysList.add(getString(R.string.friday));

                if (weekDaysConfiguration.getSaturday())
                    daysList.add(getString(R.string.saturday));

        }else {
            daysList.add(getString(R.string.sunday));
            daysList.add(getString(R.string.monday));
            daysList.add(getString(R.string.tuesday));
            daysList.add(getString(R.string.wednesday));
            daysList.add(getString(R.string.thursday));
            daysList.add(getString(R.string.friday));
            daysList.add(getString(R.string.saturday));

        }

        // Initial read-only view. Edit and cancel later replace this adapter instance.
        adapter = new WeeklyPlanAdapter(this, daysList, hashMap, false);
        listView.setAdapter(adapter);

        // Expands every day so the whole week is visible without tapping.
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            listView.expandGroup(i);
        }

        // Approve uses the ids of the plan passed to this method, which in both entry paths is the
        // same object as the field. Connectivity is checked first so no request is queued when
        // offline.
        txt_approve.setOnClickListener(v -> {

            if (Utility.checkInternetConnection(WeeklyPlanReviewActivity.this)){

                Application.getApiService().approveWeeklyPlan(Utility.getAccessToken(WeeklyPlanReviewActivity.this), weeklyPlan.getClassWeeklyPlanId(), weeklyPlan.getSubjectId()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a successful status closes the screen. A server error leaves it
                        // open so the user can retry.
                        if(response.isSuccessful()){

                            Toast.makeText(WeeklyPlanReviewActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();

                            finish();

                        } else {

                            Toast.makeText(WeeklyPlanReviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        // Reached on network or conversion errors, which gives a different message
                        // from a non-success status.
                        Toast.makeText(WeeklyPlanReviewActivity.this, R.string.connection_failure, Toast.LENGTH_SHORT).show();

                    }
                });

            }else {

                Toast.makeText(WeeklyPlanReviewActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();

            }
        });

        // Mirrors approve with the reject endpoint: same ids, the same connectivity check and the
        // same success and error handling.
        txt_reject.setOnClickListener(view -> {

            if (Utility.checkInternetConnection(WeeklyPlanReviewActivity.this)){

                Application.getApiService().rejectWeeklyPlan(Utility.getAccessToken(WeeklyPlanReviewActivity.this), weeklyPlan.getClassWeeklyPlanId(), weeklyPlan.getSubjectId()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()){

                            Toast.makeText(WeeklyPlanReviewActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();

                            finish();

                        } else {

                            Toast.makeText(WeeklyPlanReviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        Toast.makeText(WeeklyPlanReviewActivity.this, R.string.connection_failure, Toast.LENGTH_SHORT).show();
                    }
                });

            }else {

                Toast.makeText(WeeklyPlanReviewActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the edited plan through the create-or-update endpoint. Does nothing when the
     * weeklyPlan field is null, that is before a plan has been loaded.
     */
    private void editWeeklyPlan() {
        //callAPI

        if (weeklyPlan != null){
           // Offline shows an error dialog and sends nothing, leaving the screen in edit mode.
           if (Utility.checkInternetConnection(this)){
                WeeklyPlanRequest weeklyPlanRequest = new WeeklyPlanRequest();
                // Class, subject and week range come from the loaded plan; only the records come
                // from the adapter. Note that getWeekRange is a different getter from the range
                // shown in the header.
                weeklyPlanRequest.setClassId(weeklyPlan.getClassId());
                weeklyPlanRequest.setSubjectId(weeklyPlan.getSubjectId());
                weeklyPlanRequest.setWeekRange(weeklyPlan.getWeekRange());
                // Read from the current adapter field, so this depends on the edit-mode adapter
                // being the one in place when submit is tapped.
                weeklyPlanRequest.setClassSubjectWeeklyPlanRecords(adapter.getWeeklyPlanDetails());
                // An empty list means the update goes to this class only.
                weeklyPlanRequest.setOtherClassesIds(new ArrayList<>());

                // The loading view covers the screen until either callback hides it.
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().createOrUpdateWeeklyPlan(Utility.getAccessToken(this), weeklyPlanRequest).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Success closes the screen. On a failed status an error dialog is shown
                        // and the activity stays open, so the edits are still there to resubmit.
                        if (response.isSuccessful()){
                            Toast.makeText(WeeklyPlanReviewActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Utility.showDialog(WeeklyPlanReviewActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), null);
                        }
                        // Hidden after both outcomes. On success the activity is already
                        // finishing.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Hidden before the dialog so it does not stay over the error message.
                        loadingView.setVisibility(View.GONE);
                        Utility.showDialog(WeeklyPlanReviewActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);
                    }
                });
           }else Utility.showDialog(this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), null);
        }
    }
}
