/*
 * Lets the user pick a class, then a subject and a term, loads the students' marks for that
 * combination, and saves them or submits them for review. onCreate wires the views and fetches the
 * classes. Picking a class fetches that class's subjects and terms. Picking a subject or a term
 * calls initMark, which only requests marks once all three selections are set. The resulting
 * MarksAdapter feeds the list and decides the button visibility, and the save and review buttons
 * go through a confirmation dialog to insertMarks, which closes the screen on success.
 */
package com.mitanex.b12educator.activities.marks;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.marks.adapter.MarksAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.AssessmentElement;
import com.mitanex.b12educator.main.api.objects.ClassSubjectMarks;
import com.mitanex.b12educator.main.api.objects.GetAssessmentElementResponse;
import com.mitanex.b12educator.main.api.objects.GetSubjectByClassIdResponse;
import com.mitanex.b12educator.main.api.objects.GetUserClassesResponse;
import com.mitanex.b12educator.main.api.objects.InitClassSubjectMarkResponse;
import com.mitanex.b12educator.main.api.objects.MarksRequest;
import com.mitanex.b12educator.main.api.objects.StudentMark;
import com.mitanex.b12educator.main.api.objects.Subject;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.android.material.button.MaterialButton;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three selections and marksAdapter are mutable state shared by asynchronous Retrofit
 * callbacks, so each callback sees whatever values they hold when it runs, not when its request
 * was sent.
 */
public class MarksActivity extends AppCompatActivity {

    private SlidingUpPanelLayout sliding_layout;
    private MaterialSpinner sp_classes, sp_subject, sp_term;
    private ListView lv_marks;
    private MaterialButton btn_save, btn_sendToReview;

    /**
     * Overlay shown while a request is pending; every request path here makes it visible before
     * enqueueing and hides it in both the response and the failure callback.
     */
    private View loadingView;

    /**
     * Fully qualified because a bare Class would resolve to java.lang.Class.
     */
    private com.mitanex.b12educator.main.api.objects.Class selectedClass;
    private Subject selectedSubject;
    private AssessmentElement selectedTerm;
    /**
     * Null until initMark receives marks; the save and review handlers do nothing while it is
     * null, and insertMarks reads the edited marks from it.
     */
    private MarksAdapter marksAdapter;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks);

        // Must run before getClasses, which immediately uses loadingView and sp_classes.
        initViews();
        getClasses();
    }

    // Leaving is only possible through the back button's confirmation dialog.
    @Override
    public void onBackPressed() {
    }

    private void getClasses() {
        loadingView.setVisibility(View.VISIBLE);
        Application.getApiService().getAuthorizedAcademicClasses(Utility.getAccessToken(this)).enqueue(new Callback<GetUserClassesResponse>() {
            @Override
            public void onResponse(Call<GetUserClassesResponse> call, Response<GetUserClassesResponse> response) {
                // A failed status, a null body, a null result or a null item list all fall through
                // to the generic error dialog that closes the screen.
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {
                    // With no classes nothing else on the screen can be used, so the dialog's OK
                    // button finishes the activity.
                    if (response.body().getResult().getItems().isEmpty()) {
                        Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.dont_have_classes), getString(R.string.ok),
                                (dialog, which) -> finish(), null, null);
                    } else {
                        MaterialSpinnerAdapter adapter = new MaterialSpinnerAdapter(MarksActivity.this, response.body().getResult().getItems());
                        sp_classes.setAdapter(adapter);

                        // The listener is attached only after the spinner has items, so a class
                        // can only be chosen from a successful response.
                        sp_classes.setOnItemSelectedListener((view, position, id, item) -> {
                            selectedClass = (com.mitanex.b12educator.main.api.objects.Class) item;

                            if (selectedClass != null) {
                                // Dependent selections are cleared so initMark cannot pair the new
                                // class with the previous class's subject or term. Nulling
                                // marksAdapter disables save and review until new marks arrive.
                                selectedTerm = null;
                                selectedSubject = null;
                                marksAdapter = null;

                                // Both requests are enqueued together and may complete in either
                                // order; each only fills its own spinner.
                                getSubjectsForClass(selectedClass.getClassId());
                                getAssessmentElementsForClass(selectedClass.getClassId());

                                // The subject and term spinners are first revealed on the first
                                // class selection.
                                sp_subject.setVisibility(View.VISIBLE);
                                sp_term.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    selectedClass = null;
                    Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), getString(R.string.ok),
                            (dialog, which) -> finish(), null, null);
                }

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GetUserClassesResponse> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                // A connection failure clears all three selections before the dialog closes the
                // activity.
                selectedClass = null;
                selectedTerm = null;
                selectedSubject = null;
                Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.connection_failure), getString(R.string.ok),
                        (dialog, which) -> finish(), null, null);
            }
        });
    }

    private void getAssessmentElementsForClass(Integer classId) {
        loadingView.setVisibility(View.VISIBLE);

        Application.getApiService().getAssessmentElementByClass(Utility.getAccessToken(this), classId).enqueue(new Callback<GetAssessmentElementResponse>() {
            @Override
            public void onResponse(Call<GetAssessmentElementResponse> call, Response<GetAssessmentElementResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    if (response.body().getResult().isEmpty()) {
                        // Removing the listener means picking an item still shown from the
                        // previous class's term adapter no longer sets selectedTerm, so initMark
                        // stays blocked.
                        sp_term.setOnItemSelectedListener(null);
                        Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.no_terms_for_class), getString(R.string.ok),
                                null, null, null);
                    } else {
                        MaterialSpinnerAdapter adapter = new MaterialSpinnerAdapter(MarksActivity.this, response.body().getResult());
                        sp_term.setAdapter(adapter);
                        // Clears the text left from an earlier class so the hint shows instead.
                        sp_term.setText("");
                        sp_term.setHint(getString(R.string.select_term));

                        sp_term.setOnItemSelectedListener((view, position, id, item) -> {
                            // Each term pick calls initMark; if no subject has been chosen yet,
                            // that call does nothing.
                            selectedTerm = (AssessmentElement) item;
                            initMark();
                        });
                    }
                } else {
                    // Leaving selectedTerm null keeps initMark from requesting marks until a later
                    // successful load and pick.
                    selectedTerm = null;
                    Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), getString(R.string.ok),
                            null, null, null);
                }

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GetAssessmentElementResponse> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                selectedTerm = null;
                Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.connection_failure), getString(R.string.ok),
                        null, null, null);
            }
        });
    }

    private void getSubjectsForClass(Integer classId) {
        loadingView.setVisibility(View.VISIBLE);

        Application.getApiService().getSubjectsByClassId(Utility.getAccessToken(this), classId).enqueue(new Callback<GetSubjectByClassIdResponse>() {
            @Override
            public void onResponse(Call<GetSubjectByClassIdResponse> call, Response<GetSubjectByClassIdResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                    if (response.body().getResult().isEmpty()) {
                        // Same as the term spinner: a class with no subjects detaches the listener
                        // so stale items cannot set selectedSubject.
                        sp_subject.setOnItemSelectedListener(null);
                        Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.no_subject_for_class), getString(R.string.ok),
                                null, null, null);
                    } else {
                        MaterialSpinnerAdapter adapter = new MaterialSpinnerAdapter(MarksActivity.this, response.body().getResult());
                        sp_subject.setAdapter(adapter);
                        sp_subject.setText("");
                        sp_subject.setHint(getString(R.string.select_subject));

                        sp_subject.setOnItemSelectedListener((view, position, id, item) -> {
                            // Subject and term picks can happen in either order; whichever
                            // completes the trio triggers the marks request.
                            selectedSubject = (Subject) item;
                            initMark();
                        });
                    }
                } else {
                    selectedSubject = null;
                    Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), getString(R.string.ok),
                            null, null, null);
                }

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<GetSubjectByClassIdResponse> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                selectedSubject = null;
                Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.connection_failure), getString(R.string.ok),
                        null, null, null);
            }
        });
    }

    /**
     * Requests the mark sheet for the current class, subject and term, and builds the list adapter
     * and button state from the response.
     */
    private void initMark() {
        // Silently returns unless all three are set. For example, a term picked while
        // selectedSubject is still null sends no request.
        if (selectedClass != null && selectedSubject != null && selectedTerm != null) {
            // Collapses the sliding panel once a full selection is made.
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            loadingView.setVisibility(View.VISIBLE);

            // Argument order is term id, subject id, then class id.
            Application.getApiService().initClassSubjectMarks(Utility.getAccessToken(this), selectedTerm.getId(),
                    selectedSubject.getId(), selectedClass.getClassId()).enqueue(new Callback<InitClassSubjectMarkResponse>() {
                @Override
                public void onResponse(Call<InitClassSubjectMarkResponse> call, Response<InitClassSubjectMarkResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        // The student marks and the minimum and maximum bounds all come from the
                        // same response result. The new adapter replaces any earlier one, so
                        // previous edits are dropped.
                        marksAdapter = new MarksAdapter(MarksActivity.this,
                                response.body().getResult().getStudentMarks(),
                                response.body().getResult().getMinMark(),
                                response.body().getResult().getMaxMark());
                        lv_marks.setAdapter(marksAdapter);

                        // Runs only on success, so a failed load leaves the buttons as they were.
                        updateButtonViews(response.body().getResult());
                    } else {
                        Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), getString(R.string.ok),
                                null, null, null);
                    }

                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<InitClassSubjectMarkResponse> call, Throwable throwable) {
                    // On failure marksAdapter and the list keep whatever they held before this
                    // request.
                    Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.connection_failure), getString(R.string.ok),
                            null, null, null);
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    // Editing buttons are hidden once every mark is reviewed or finalized.
    private void updateButtonViews(ClassSubjectMarks classSubjectMarks) {
        // Starts true, so an empty mark list counts as fully reviewed and hides both buttons. With
        // one mark reviewed and a second neither reviewed nor finalized, the loop reaches the
        // second, sets false and breaks, so both buttons show.
        boolean reviewedOrFinal = true;

        for (StudentMark studentMark : classSubjectMarks.getStudentMarks()) {
            if (!studentMark.getIsReviewed() && !studentMark.getIsFinalized()) {
                reviewedOrFinal = false;
                break;
            }
        }

        if (reviewedOrFinal) {
            btn_save.setVisibility(View.GONE);
            btn_sendToReview.setVisibility(View.GONE);
        } else {
            btn_save.setVisibility(View.VISIBLE);
            btn_sendToReview.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.loadingView);

        sliding_layout = findViewById(R.id.sliding_layout);
        sp_classes = findViewById(R.id.sp_classes);
        sp_subject = findViewById(R.id.sp_subject);
        sp_term = findViewById(R.id.sp_term);
        btn_save = findViewById(R.id.btn_save);
        btn_sendToReview = findViewById(R.id.btn_sendToReview);
        lv_marks = findViewById(R.id.lv_marks);

        ImageView iv_arrow = findViewById(R.id.iv_arrow);
        ImageView btn_back = findViewById(R.id.btn_back);

        // The yes listener finishes the activity; cancel passes a null listener, so it only closes
        // the dialog.
        btn_back.setOnClickListener(v -> Utility.showDialog(MarksActivity.this, getString(R.string.warning), getString(R.string.warning_exit),
                getString(R.string.yes), (dialog, which) -> finish(), getString(R.string.cancel), null));

        // The null check makes the button inert until a mark sheet has loaded, because insertMarks
        // relies on marksAdapter and the selections.
        btn_save.setOnClickListener(v -> {
            if (marksAdapter != null) {
                Utility.showDialog(MarksActivity.this, getString(R.string.warning), getString(R.string.are_sure_save_changes),
                        getString(R.string.yes), (dialog, which) -> insertMarks(false), getString(R.string.cancel), null);
            }
        });

        // Same flow as save, but passes true so the marks are also submitted for review.
        btn_sendToReview.setOnClickListener(v -> {
            if (marksAdapter != null) {
                Utility.showDialog(MarksActivity.this, getString(R.string.warning), getString(R.string.are_sure_submit_to_review),
                        getString(R.string.yes), (dialog, which) -> insertMarks(true), getString(R.string.cancel), null);
            }
        });

        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Reads the layout's current state rather than newState; the arrow points one way
                // only when the state is COLLAPSED and is flipped 180 degrees for every other
                // state.
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    iv_arrow.setRotation(0);
                } else {
                    iv_arrow.setRotation(180);
                }
            }
        });

        // The panel starts expanded; initMark collapses it after a complete selection.
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Sends the marks edited in marksAdapter for the current selection; the flag tells the server
     * whether to only save them or also submit them for review.
     */
    private void insertMarks(boolean isSubmittedForReview) {
        // Without connectivity no request is built, and only a toast is shown.
        if (Utility.checkInternetConnection(this)) {
            loadingView.setVisibility(View.VISIBLE);

            MarksRequest marksRequest = new MarksRequest();
            // Dereferences all three selections and marksAdapter without null checks. It is
            // reached only through the save and review handlers, which first require marksAdapter,
            // created by initMark after all three selections were set.
            marksRequest.setClassId(selectedClass.getClassId());
            marksRequest.setEducationalAssessmentElementId(selectedTerm.getId());
            marksRequest.setSubjectId(selectedSubject.getId());
            marksRequest.setSubmitForReview(isSubmittedForReview);
            // getMarks supplies the marks as currently edited in the list.
            marksRequest.setStudentsMarksForInsert(marksAdapter.getMarks());

            Application.getApiService().insertMarks(Utility.getAccessToken(this), marksRequest).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {

                        Toast.makeText(MarksActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                        // Both save and submit close the screen on success, so the user must
                        // reopen it to see the updated state.
                        finish();

                    } else {
                        Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), getString(R.string.ok),
                                null, null, null);
                    }

                    // Also runs after finish(), which only hides an overlay on a closing activity.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(MarksActivity.this, getString(R.string.error), getString(R.string.connection_failure), getString(R.string.ok),
                            null, null, null);
                }
            });
        } else {
            // Nothing is sent and the screen stays open, so the user can retry after reconnecting.
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
