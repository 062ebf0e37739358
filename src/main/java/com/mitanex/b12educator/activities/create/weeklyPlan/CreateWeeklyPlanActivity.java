/*
 * Lets the user pick a class, subject and week, loads a per-day weekly plan form for that choice,
 * and submits it along with any other classes the user ticks. onCreate starts two independent
 * loads: the class list, and the week ranges, which preselect the week the server flags as
 * default. Choosing a class loads its subjects, and choosing a subject or week loads the list of
 * other classes and the plan form; each of these runs only once class, subject and week are all
 * set. The three selection fields are read by every loader, and the two adapters built from
 * responses are read by getWeeklyPlanRequest when send posts the plan.
 */
package com.mitanex.b12educator.activities.create.weeklyPlan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.weeklyPlan.adapter.OtherClassesAdapter;
import com.mitanex.b12educator.activities.review.weeklyPlan.adapter.WeeklyPlanAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.Class;
import com.mitanex.b12educator.main.api.objects.GetOtherClassesResponse;
import com.mitanex.b12educator.main.api.objects.GetSubjectByClassIdResponse;
import com.mitanex.b12educator.main.api.objects.GetUserClassesResponse;
import com.mitanex.b12educator.main.api.objects.GetWeekRangeResponse;
import com.mitanex.b12educator.main.api.objects.InitWeeklyPlanResponse;
import com.mitanex.b12educator.main.api.objects.InitWeeklyPlanResult;
import com.mitanex.b12educator.main.api.objects.OtherClass;
import com.mitanex.b12educator.main.api.objects.Subject;
import com.mitanex.b12educator.main.api.objects.WeekDaysConfiguration;
import com.mitanex.b12educator.main.api.objects.WeekRange;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanDetails;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanDetailsModel;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanModel;
import com.mitanex.b12educator.main.api.objects.WeeklyPlanRequest;
import com.mitanex.b12educator.main.customViews.CustomExpandableListView;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateWeeklyPlanActivity extends AppCompatActivity {
    private View loadingView;
    private MaterialSpinner sp_classes, sp_subject, sp_weekRange;
    private ListView lv_otherClasses;
    /**
     * Holds the per-day plan editor; it is hidden whenever a plan reload starts and shown again
     * only after a new adapter is built.
     */
    private CustomExpandableListView lv_data;
    /**
     * Null until showWeeklyPlanLayout builds it, and reset to null at the start of every
     * initWeeklyPlan, so send includes plan records only while a plan is on screen.
     */
    private WeeklyPlanAdapter weeklyPlanAdapter;
    /**
     * Null unless the last getOtherClasses call returned a non-empty list; while null,
     * getWeeklyPlanRequest sends an empty id list.
     */
    private OtherClassesAdapter otherClassesAdapter;
    /**
     * The three selections start null and are set only from spinner callbacks or the default week;
     * send, getOtherClasses and initWeeklyPlan all require every one of them to be non-null.
     */
    private Class selectedClass;
    private Subject selectedSubject;
    private WeekRange selectedWeekRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_weekly_plan);

        // The back icon closes the screen without saving anything.
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        initViews();

        // Both loads run at once and use the same loadingView, each showing it when it starts and
        // hiding it when its callback ends.
        getClasses();
        getWeekRange();
    }

    private void initViews() {
        loadingView = findViewById(R.id.loadingView);
        sp_classes = findViewById(R.id.sp_classes);
        sp_subject = findViewById(R.id.sp_subject);
        sp_weekRange = findViewById(R.id.sp_weekRange);
        lv_otherClasses = findViewById(R.id.lv_otherClasses);
        lv_data = findViewById(R.id.lv_data);

        findViewById(R.id.btn_send).setOnClickListener(view -> send());
    }

    private void send() {
        // Only the three selections are required; other classes and plan contents are optional. A
        // missing selection shows a toast and makes no network call.
        if (selectedWeekRange == null || selectedSubject == null || selectedClass == null) {
            Toast.makeText(CreateWeeklyPlanActivity.this, R.string.fill_required_data, Toast.LENGTH_SHORT).show();
        } else {
            // Connectivity is checked before the request is built, so nothing is sent while
            // offline and the dialog is shown instead.
            if (Utility.checkInternetConnection(this)) {
                WeeklyPlanRequest request = getWeeklyPlanRequest();
                loadingView.setVisibility(View.VISIBLE);
                // The response body is not read; success is judged by the HTTP status alone.
                // Success closes the activity, and any other status keeps the screen open so the
                // user can try again.
                Application.getApiService().createOrUpdateWeeklyPlan(Utility.getAccessToken(this), request).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(CreateWeeklyPlanActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), null);
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);
                    }
                });
            } else {
                Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), null);
            }
        }
    }

    /**
     * Builds the request from the current selection fields and the two adapters. The caller must
     * ensure all three selections are non-null, as send does, because their ids are read without
     * checks.
     */
    private WeeklyPlanRequest getWeeklyPlanRequest() {
        WeeklyPlanRequest request = new WeeklyPlanRequest();

        request.setClassId(selectedClass.getClassId());
        request.setSubjectId(selectedSubject.getId());
        // The week is sent as the range's week number, the same value used to load the other
        // classes and the plan form.
        request.setWeekRange(selectedWeekRange.getWeekNumber());

        // If any of these checks fails, an empty list is sent rather than null, so the request
        // always carries a list. For example, an adapter with three rows and two of them ticked
        // yields two ids, in the order getSelectedClasses returns them.
        if (otherClassesAdapter != null && otherClassesAdapter.getCount() > 0 && otherClassesAdapter.getSelectedClasses() != null && !otherClassesAdapter.getSelectedClasses().isEmpty()) {
            List<Integer> otherClassesIdsList = new ArrayList<>();
            List<OtherClass> otherClasses = otherClassesAdapter.getSelectedClasses();
            for (OtherClass otherClass : otherClasses) {
                otherClassesIdsList.add(otherClass.getClassId());
            }
            request.setOtherClassesIds(otherClassesIdsList);
        } else {
            request.setOtherClassesIds(new ArrayList<>());
        }

        // If the plan never loaded, or a reload is still in flight, the records are left unset on
        // the request.
        if (weeklyPlanAdapter != null) {
            request.setClassSubjectWeeklyPlanRecords(weeklyPlanAdapter.getWeeklyPlanDetails());
        }

        return request;
    }

    private void getWeekRange() {
        // Cleared first so that a failed load leaves no earlier week selected.
        selectedWeekRange = null;
        if (Utility.checkInternetConnection(this)) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getWeekRange(Utility.getAccessToken(this)).enqueue(new Callback<GetWeekRangeResponse>() {
                @Override
                public void onResponse(Call<GetWeekRangeResponse> call, Response<GetWeekRangeResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                        MaterialSpinnerAdapter adapter = new MaterialSpinnerAdapter(CreateWeeklyPlanActivity.this, response.body().getResult());
                        sp_weekRange.setAdapter(adapter);
                        // Takes the first range flagged as default and stops there. If no range is
                        // flagged, selectedWeekRange stays null and the user must pick a week
                        // before send will accept the form.
                        for (int i = 0; i <= response.body().getResult().size() - 1; i++) {
                            if (((WeekRange) adapter.get(i)).getDefault()) {
                                sp_weekRange.setSelectedIndex(i);
                                selectedWeekRange = (WeekRange) adapter.get(i);
                                break;
                            }
                        }
                        // At startup the class and subject are normally still null, so these two
                        // calls only hide the lists. They load data when this response arrives
                        // after the user has already picked a class and subject.
                        getOtherClasses();
                        initWeeklyPlan();
                        // The listener is attached after the default index is set. Changing the
                        // week reloads other classes and the plan for the new week.
                        sp_weekRange.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<WeekRange>) (view, position, id, item) -> {
                            selectedWeekRange = item;
                            getOtherClasses();
                            initWeeklyPlan();
                        });
                    } else {
                        // An unsuccessful or empty week list is treated as fatal: the dialog's
                        // callback finishes the activity, since no plan can be sent without a
                        // week.
                        Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetWeekRangeResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) -> finish());
                }
            });
        } else {
            // Being offline at startup also ends the screen through the dialog callback.
            Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), (dialog, which) -> finish());
        }
    }

    private void getClasses() {
        // No class is preselected; selectedClass is set only when the user picks one from the
        // spinner.
        selectedClass = null;
        if (Utility.checkInternetConnection(this)) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getAuthorizedAcademicClasses(Utility.getAccessToken(this)).enqueue(new Callback<GetUserClassesResponse>() {
                @Override
                public void onResponse(Call<GetUserClassesResponse> call, Response<GetUserClassesResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {
                        // With zero classes there is nothing to plan, so the dialog closes the
                        // screen and the spinner is never filled.
                        if (response.body().getResult().getItems().isEmpty())
                            Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.dont_have_classes), null, null, getString(R.string.ok), (dialog, which) -> finish());
                        else {
                            MaterialSpinnerAdapter adapter = new MaterialSpinnerAdapter(CreateWeeklyPlanActivity.this, response.body().getResult().getItems());
                            sp_classes.setAdapter(adapter);
                            // Picking a class calls getSubjectsByClassId, which clears
                            // selectedSubject before its request even starts. The initWeeklyPlan
                            // that follows therefore sees a null subject and only hides the plan,
                            // and the plan comes back once a subject is chosen.
                            sp_classes.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<Class>) (view, position, id, item) -> {
                                selectedClass = item;
                                getSubjectsByClassId();
                                initWeeklyPlan();
                            });
                        }
                    } else {
                        Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetUserClassesResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) -> finish());
                }
            });
        } else {
            Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), (dialog, which) -> finish());
        }
    }

    private void getSubjectsByClassId() {
        // The other-classes list belonged to the previous class, so it is hidden. The subject
        // spinner is shown again in case an earlier class had no subjects and hid it.
        lv_otherClasses.setVisibility(View.GONE);
        sp_subject.setVisibility(View.VISIBLE);

        selectedSubject = null;
        if (Utility.checkInternetConnection(CreateWeeklyPlanActivity.this)) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getSubjectsByClassId(Utility.getAccessToken(CreateWeeklyPlanActivity.this), selectedClass.getClassId()).enqueue(new Callback<GetSubjectByClassIdResponse>() {
                @Override
                public void onResponse(Call<GetSubjectByClassIdResponse> call, Response<GetSubjectByClassIdResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        // For a class with no subjects the spinner is hidden and selectedSubject
                        // stays null, so send refuses the form.
                        if (response.body().getResult().isEmpty()) {
                            Toast.makeText(CreateWeeklyPlanActivity.this, R.string.no_subject_for_class, Toast.LENGTH_LONG).show();
                            sp_subject.setVisibility(View.GONE);
                        } else {
                            MaterialSpinnerAdapter adapter = new MaterialSpinnerAdapter(CreateWeeklyPlanActivity.this, response.body().getResult());
                            sp_subject.setAdapter(adapter);
                            // Clearing the text and restoring the hint stops the previous class's
                            // subject from looking selected, which matches selectedSubject being
                            // null.
                            sp_subject.setText("");
                            sp_subject.setHint(getString(R.string.select_subject));
                            // A new subject reloads both the other classes and the plan, since
                            // both depend on class, subject and week together.
                            sp_subject.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<Subject>) (view, position, id, item) -> {
                                selectedSubject = item;
                                getOtherClasses();
                                initWeeklyPlan();
                            });
                        }
                    } else {
                        // A failed subject load finishes the activity through the dialog callback,
                        // the same way the class and week loads do.
                        Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetSubjectByClassIdResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), (dialog, which) -> finish());
                }
            });
        } else {
            Utility.showDialog(CreateWeeklyPlanActivity.this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), (dialog, which) -> finish());
        }
    }

    private void getOtherClasses() {
        // Hiding the list and nulling the adapter first means that an empty, unsuccessful or
        // failed response leaves no other classes selected, and the request then carries an empty
        // id list.
        lv_otherClasses.setVisibility(View.GONE);
        otherClassesAdapter = null;
        // Unlike the other loaders, being offline or having an incomplete selection skips the call
        // silently, with no dialog.
        if (Utility.checkInternetConnection(CreateWeeklyPlanActivity.this) && selectedClass != null && selectedSubject != null && selectedWeekRange != null) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getOtherClassesInGroup(Utility.getAccessToken(CreateWeeklyPlanActivity.this), selectedClass.getClassId(), selectedSubject.getId(), selectedWeekRange.getWeekNumber()).enqueue(new Callback<GetOtherClassesResponse>() {
                @Override
                public void onResponse(Call<GetOtherClassesResponse> call, Response<GetOtherClassesResponse> response) {
                    // Only a non-empty list shows the ListView; every other outcome leaves it
                    // hidden without a message.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                        otherClassesAdapter = new OtherClassesAdapter(CreateWeeklyPlanActivity.this, response.body().getResult());
                        lv_otherClasses.setAdapter(otherClassesAdapter);

                        lv_otherClasses.setVisibility(View.VISIBLE);

                        // The caller has already started initWeeklyPlan, so a non-empty result
                        // sends a second plan request. Each successful response rebuilds
                        // weeklyPlanAdapter, and send reads whichever one arrived last.
                        initWeeklyPlan();
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetOtherClassesResponse> call, Throwable t) {
                    // A failure here is silent; the form can still be sent without other classes.
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initWeeklyPlan() {
        // Cleared before the request so send cannot post records from a previous class, subject or
        // week while the new plan is loading.
        weeklyPlanAdapter = null;
        lv_data.setVisibility(View.GONE);
        // No connectivity check is made here. When offline the call goes to onFailure, which only
        // hides the loading view and leaves the plan hidden.
        if (selectedClass != null && selectedSubject != null && selectedWeekRange != null) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().initWeeklyPlan(Utility.getAccessToken(this), selectedClass.getClassId(), selectedSubject.getId(), selectedWeekRange.getWeekNumber()).enqueue(new Callback<InitWeeklyPlanResponse>() {
                @Override
                public void onResponse(Call<InitWeeklyPlanResponse> call, Response<InitWeeklyPlanResponse> response) {
                    // An unsuccessful or empty response leaves the plan hidden and
                    // weeklyPlanAdapter null, so send then posts no plan records.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        showWeeklyPlanLayout(response.body().getResult());
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<InitWeeklyPlanResponse> call, Throwable t) {
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            lv_data.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the server records into one model per visible weekday and hands the ordered day
     * labels, with their models, to WeeklyPlanAdapter. Each record has a type and one text per
     * weekday.
     */
    private void showWeeklyPlanLayout(InitWeeklyPlanResult result) {
        // Enabled days come from the stored permissions. When either the permissions or their day
        // configuration is null, all seven days are shown, starting from Sunday.
        WeekDaysConfiguration weekDays = null;
        if (LocalPreferences.getPermissions(this) != null)
            weekDays = LocalPreferences.getPermissions(this).getWeekDaysConfiguration();

        List<WeeklyPlanDetailsModel> weeklyPlanDetails = new ArrayList<>();
        if (weekDays != null) {
            if (weekDays.getSunday())
                weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.sunday), null));
            if (weekDays.getMonday())
                weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.monday), null));
            if (weekDays.getTuesday())
                weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.tuesday), null));
            if (weekDays.getWednesday())
                weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.wednesday), null));
            if (weekDays.getThursday())
                weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.thursday), null));
            if (weekDays.getFriday())
                weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.friday), null));
            if (weekDays.getSaturday())
                weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.saturday), null));
        } else {
            weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.sunday), null));
            weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.monday), null));
            weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.tuesday), null));
            weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.wednesday), null));
            weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.thursday), null));
            weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.friday), null));
            weeklyPlanDetails.add(new WeeklyPlanDetailsModel(getString(R.string.saturday), null));
        }

        // One model is created for every weekday, but models for days missing from
        // weeklyPlanDetails are never filled or attached.
        WeeklyPlanModel sundayPlanModel = new WeeklyPlanModel();
        WeeklyPlanModel mondayPlanModel = new WeeklyPlanModel();
        WeeklyPlanModel tuesdayPlanModel = new WeeklyPlanModel();
        WeeklyPlanModel wednesdayPlanModel = new WeeklyPlanModel();
        WeeklyPlanModel thursdayPlanModel = new WeeklyPlanModel();
        WeeklyPlanModel fridayPlanModel = new WeeklyPlanModel();
        WeeklyPlanModel saturdayPlanModel = new WeeklyPlanModel();
        // Each record's type picks which field receives its per-day texts: topic, assignment, exam
        // or notes. For example, with only Sunday and Monday enabled, a topic record sets the
        // Sunday and Monday topics, and its Tuesday text is dropped because there is no Tuesday
        // entry. A record of any other type matches no case and is skipped, and a later record of
        // the same type overwrites an earlier one.
        for (WeeklyPlanDetails details : result.getClassSubjectWeeklyPlanRecords()) {
            switch (details.getWeeklyPlanRecordType()) {
                case Constants.WEEKLY_PLAN_TOPIC: {
                    // Entries are matched by their localized labels from getString, so this only
                    // works while the list is built from the same string resources. Each continue
                    // skips the remaining comparisons once a day has matched.
                    for (WeeklyPlanDetailsModel model : weeklyPlanDetails) {
                        if (model.getDay().equals(getString(R.string.sunday))) {
                            sundayPlanModel.setTopic(details.getSundayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.monday))) {
                            mondayPlanModel.setTopic(details.getMondayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.tuesday))) {
                            tuesdayPlanModel.setTopic(details.getTuesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.wednesday))) {
                            wednesdayPlanModel.setTopic(details.getWednesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.thursday))) {
                            thursdayPlanModel.setTopic(details.getThursdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.friday))) {
                            fridayPlanModel.setTopic(details.getFridayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.saturday))) {
                            saturdayPlanModel.setTopic(details.getSaturdayPlan());
                        }
                    }
                    break;
                }
                case Constants.WEEKLY_PLAN_ASSIGNMENT: {
                    for (WeeklyPlanDetailsModel model : weeklyPlanDetails) {
                        if (model.getDay().equals(getString(R.string.sunday))) {
                            sundayPlanModel.setAssignment(details.getSundayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.monday))) {
                            mondayPlanModel.setAssignment(details.getMondayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.tuesday))) {
                            tuesdayPlanModel.setAssignment(details.getTuesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.wednesday))) {
                            wednesdayPlanModel.setAssignment(details.getWednesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.thursday))) {
                            thursdayPlanModel.setAssignment(details.getThursdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.friday))) {
                            fridayPlanModel.setAssignment(details.getFridayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.saturday))) {
                            saturdayPlanModel.setAssignment(details.getSaturdayPlan());
                        }
                    }
                    break;
                }
                case Constants.WEEKLY_PLAN_EXAM: {
                    for (WeeklyPlanDetailsModel model : weeklyPlanDetails) {
                        if (model.getDay().equals(getString(R.string.sunday))) {
                            sundayPlanModel.setExam(details.getSundayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.monday))) {
                            mondayPlanModel.setExam(details.getMondayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.tuesday))) {
                            tuesdayPlanModel.setExam(details.getTuesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.wednesday))) {
                            wednesdayPlanModel.setExam(details.getWednesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.thursday))) {
                            thursdayPlanModel.setExam(details.getThursdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.friday))) {
                            fridayPlanModel.setExam(details.getFridayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.saturday))) {
                            saturdayPlanModel.setExam(details.getSaturdayPlan());
                        }
                    }
                    break;
                }
                case Constants.WEEKLY_PLAN_NOTES: {
                    for (WeeklyPlanDetailsModel model : weeklyPlanDetails) {
                        if (model.getDay().equals(getString(R.string.sunday))) {
                            sundayPlanModel.setNotes(details.getSundayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.monday))) {
                            mondayPlanModel.setNotes(details.getMondayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.tuesday))) {
                            tuesdayPlanModel.setNotes(details.getTuesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.wednesday))) {
                            wednesdayPlanModel.setNotes(details.getWednesdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.thursday))) {
                            thursdayPlanModel.setNotes(details.getThursdayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.friday))) {
                            fridayPlanModel.setNotes(details.getFridayPlan());
                            continue;
                        }
                        if (model.getDay().equals(getString(R.string.saturday))) {
                            saturdayPlanModel.setNotes(details.getSaturdayPlan());
                        }
                    }
                    break;
                }
            }
        }

        // Attaches each filled model to its visible day entry, again matching by label.
        for (WeeklyPlanDetailsModel model : weeklyPlanDetails) {
            if (model.getDay().equals(getString(R.string.sunday))) {
                model.setWeeklyPlanModel(sundayPlanModel);
                continue;
            }
            if (model.getDay().equals(getString(R.string.monday))) {
                model.setWeeklyPlanModel(mondayPlanModel);
                continue;
            }
            if (model.getDay().equals(getString(R.string.tuesday))) {
                model.setWeeklyPlanModel(tuesdayPlanModel);
                continue;
            }
            if (model.getDay().equals(getString(R.string.wednesday))) {
                model.setWeeklyPlanModel(wednesdayPlanModel);
                continue;
            }
            if (model.getDay().equals(getString(R.string.thursday))) {
                model.setWeeklyPlanModel(thursdayPlanModel);
                continue;
            }
            if (model.getDay().equals(getString(R.string.friday))) {
                model.setWeeklyPlanModel(fridayPlanModel);
                continue;
            }
            if (model.getDay().equals(getString(R.string.saturday))) {
                model.setWeeklyPlanModel(saturdayPlanModel);
            }
        }

        // The keys are the same labels that are placed in days, so every entry in days has a model
        // in the map.
        HashMap<String, WeeklyPlanModel> weeklyPlanModelHashMap = new HashMap<>();
        for (WeeklyPlanDetailsModel model : weeklyPlanDetails) {
            weeklyPlanModelHashMap.put(model.getDay(), model.getWeeklyPlanModel());
        }

        // Rebuilt with the same rules and order as weeklyPlanDetails, so the groups follow the map
        // keys. For example, a configuration with only Sunday and Tuesday enabled gives the list
        // Sunday, Tuesday.
        List<String> days = new ArrayList<>();
        if (weekDays != null) {
            if (weekDays.getSunday())
                days.add(getString(R.string.sunday));
            if (weekDays.getMonday())
                days.add(getString(R.string.monday));
            if (weekDays.getTuesday())
                days.add(getString(R.string.tuesday));
            if (weekDays.getWednesday())
                days.add(getString(R.string.wednesday));
            if (weekDays.getThursday())
                days.add(getString(R.string.thursday));
            if (weekDays.getFriday())
                days.add(getString(R.string.friday));
            if (weekDays.getSaturday())
                days.add(getString(R.string.saturday));
        } else {
            days.add(getString(R.string.sunday));
            days.add(getString(R.string.monday));
            days.add(getString(R.string.tuesday));
            days.add(getString(R.string.wednesday));
            days.add(getString(R.string.thursday));
            days.add(getString(R.string.friday));
            days.add(getString(R.string.saturday));
        }

        weeklyPlanAdapter = new WeeklyPlanAdapter(CreateWeeklyPlanActivity.this, days, weeklyPlanModelHashMap, true);
        lv_data.setAdapter(weeklyPlanAdapter);

        lv_data.setExpanded(true);

        // Groups exist only once the adapter is set, so every group is expanded after setAdapter.
        for (int i = 0; i < weeklyPlanAdapter.getGroupCount(); i++)
            lv_data.expandGroup(i);

        // Groups stay expanded; clicks on group headers are consumed
        lv_data.setOnGroupClickListener((parent, v, group, id) -> true);

        // The editor is shown only after its adapter is in place and every group is expanded.
        lv_data.setVisibility(View.VISIBLE);
    }
}
