/*
 * Lets a user change a message that was already saved. It loads the message, fills a form with its
 * title, body, attachments and urgency, and, when opened from the sent page, with its recipients,
 * event times, reminders and audience. It then writes the form back into the same EditableMessage
 * and sends it. initViews starts the tree and individuals requests for the message type and then
 * getMessage; pendingLists and listAnswered make populateData wait until the message and those
 * lists have all arrived, while a message with a subject loads that subject's lists first and is
 * filled afterwards. Saving runs editPressed, then isDataValid, then uploadFiles when there are
 * new local files, and finally proceedToEdit, which closes the screen on success.
 */
package com.mitanex.b12educator.activities.edit;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.message.adapter.CreateMessageIndividualsAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.Attachment;
import com.mitanex.b12educator.main.api.objects.EditableMessage;
import com.mitanex.b12educator.main.api.objects.GetIndividualsResponse;
import com.mitanex.b12educator.main.api.objects.GetMessageForEditResponse;
import com.mitanex.b12educator.main.api.objects.GetSubjectsResponse;
import com.mitanex.b12educator.main.api.objects.GetTreeResponse;
import com.mitanex.b12educator.main.api.objects.Individual;
import com.mitanex.b12educator.main.api.objects.Reminder;
import com.mitanex.b12educator.main.api.objects.SelectedRecipients;
import com.mitanex.b12educator.main.api.objects.Subject;
import com.mitanex.b12educator.main.api.objects.TreeChild;
import com.mitanex.b12educator.main.api.objects.UploadFilesResponse;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.FileUtils;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Everything in the form depends on message being loaded: isDataValid returns false while it is
 * null, so pressing edit before the load answers does nothing. Requests are made with the token
 * from Utility.getAccessToken, and their callbacks run after this activity's setup code has
 * finished.
 */
public class EditMessageActivity extends AppCompatActivity {

    /**
     * Page the screen was opened from. Only Constants.FROM_SENT looks up and uses the recipients,
     * calendar, reminders, subject and audience views, so those fields stay null for any other
     * page.
     */
    private int fromPage;
    /**
     * Message type from the extras. It picks the tree and individuals endpoints, the label of
     * txt_addClasses, whether a subject spinner drives the lists, and whether the audience radios
     * and the individuals button are active.
     */
    private int messageType;
    private int messageId;

    /**
     * Progress overlay that most request paths show before enqueuing and hide in their callbacks,
     * whether the request succeeds or fails.
     */
    private View loadingView;

    private TextInputEditText et_title;
    /**
     * Urgent fields: isDataValid reads et_urgentMinutes and et_urgentSMSText only when isUrgent is
     * true and both are filled. txt_urgentLayout shows the character counter whose maximum
     * setSMSCharacterLimit keeps equal to the field's length filter.
     */
    private EditText et_body, et_urgentMinutes;
    private TextInputEditText et_urgentSMSText;
    private TextInputLayout txt_urgentLayout;

    /**
     * lay_recipients holds one chip per chosen group or individual and is rebuilt by
     * updateRecipientsView. lay_attachments holds one row per kept or new attachment.
     * menu_attachments is the file, gallery and audio menu toggled by showMenu.
     */
    private LinearLayout recipients_view, lay_recipients, message_info_view, lay_attachments, menu_attachments, lay_urgent;
    private SwitchMaterial switch_calendar, switch_reminders, switch_urgent;

    // Calendar view Elements
    private LinearLayout calendar_view, lay_calendar, lay_reminders, added_reminders;
    TextInputEditText et_startTime, et_endTime;
    private TextInputEditText et_reminderTime;
    private MaterialSpinner sp_subject;
    private RadioButton rad_guardians, rad_student, rad_both;

    /**
     * Individuals for the current type or subject, replaced by each successful answer. It stays
     * null until one arrives, and until then the add-individuals button only shows a
     * no_individuals toast.
     */
    private List<Individual> individualList;
    /**
     * Root nodes of the group tree. handleGroups searches the nodes by id to match saved
     * recipients, and addSpinnerView offers them level by level. The field is null until a tree
     * answer arrives, and the add-groups button does nothing while it is null.
     */
    private List<TreeChild> groupsList;
    /**
     * Tree and individuals answers still awaited from the requests made in initViews. A message
     * without a subject is filled in only when none is awaited, so its recipients can be matched.
     */
    private int pendingLists;

    /**
     * Last item picked in the tree dialog, either a leaf or an inner node. groupSelected consumes
     * it; cancel, updateRecipientsView and a pick that is already covered reset it to null.
     */
    private TreeChild selectedGroup;

    /**
     * Groups to be saved as recipients, one chip each. Through the dialog, a pick whose code
     * starts with a code already in this list is skipped, and a selectable pick removes the
     * entries whose codes start with its own before being added.
     */
    private ArrayList<TreeChild> recipientsGroupsList;
    /**
     * Individuals to be saved as recipients. The add dialog offers individualList minus these,
     * removed with List.remove, so the equality of Individual decides what counts as already
     * chosen.
     */
    private ArrayList<Individual> recipientsIndividualsList;
    /**
     * Local files picked, shot or recorded in this session. editPressed uploads them, and the
     * attachments the server returns for them are appended to previousAttachments before the edit
     * request.
     */
    private ArrayList<File> attachedFiles;
    /**
     * Path given to the audio recorder for the recording in progress.
     */
    private String recordedAudioPath;
    /**
     * Server attachments to keep. The list is filled from the loaded message, loses the rows the
     * user deletes, grows with uploadFiles, and is passed whole to proceedToEdit as the message's
     * new attachment list.
     */
    private ArrayList<Attachment> previousAttachments;
    /**
     * Reminder times as UTC strings from DateUtility.getDateFromTimestamp, one per chip in
     * added_reminders and added together with it. isDataValid turns each string into a Reminder.
     */
    private ArrayList<String> remindersList;

    /**
     * A new picker is made on each gallery tap; onActivityResult and onRequestPermissionsResult
     * pass results to the most recent one.
     */
    private ImagePicker imagePicker;

    /**
     * The loaded message. isDataValid and the pickers copy the form into this same object, and it
     * is the body of the edit request, so any field the form doesn't touch is sent back as it was
     * loaded.
     */
    EditableMessage message = null;

    /**
     * Set only when getSubjects receives a non-empty list, which only happens for the academic
     * types on the sent page. getMessage skips choosing a subject in the spinner while this is
     * null.
     */
    private MaterialSpinnerAdapter<Subject> subjectAdapter;

    /**
     * True while menu_attachments is hidden. showMenu, showMenuBelowLollipop and hideMenu read it
     * to choose between opening and closing, and set it so that it matches the view.
     */
    private boolean isAttachmentLayoutHidden = true;
    /**
     * Mirrors switch_urgent through the listener set in initViews. populateData changes the
     * switch, not this field, so that listener must be attached for a loaded urgent message to
     * keep its flag.
     */
    private boolean isUrgent = false;

    /**
     * Number of SMS messages the user may send, taken from the permissions. It stays 0 when the
     * permissions give no number, and setSMSCharacterLimit turns it into a character limit.
     */
    private int maxSMS = 0;

    /**
     * Buttons that open the group tree dialog and the individuals dialog; getGroupsData also gives
     * txt_addClasses a label that depends on the type.
     */
    private TextView txt_addClasses, txt_addIndividuals;

    /**
     * Reads the three extras that say which message to load and how to show it, then builds the
     * form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_message);
        // Restores the path of a recording started before the activity was recreated, so
        // onActivityResult still finds the file.
        if (savedInstanceState != null) {
            recordedAudioPath = savedInstanceState.getString("recorded_audio_path");
        }

        Intent intent = getIntent();
        fromPage = intent.getIntExtra("from_page", -1);
        messageType = intent.getIntExtra("message_type", -1);
        messageId = intent.getIntExtra("message_id", 0);
        // from_page and message_type default to -1 and message_id to 0, so a missing extra is
        // caught here. No request is made, and the dialog's button closes the screen.
        if (fromPage == -1 || messageId == 0 || messageType == -1) {
            Utility.showDialog(this, getString(R.string.error), getString(R.string.something_went_wrong),
                    null, null, getString(R.string.ok), (dialog, which) -> finish());
        } else {
            // These lists are created before initViews, because the requests it starts can answer
            // into populateData, which adds to them.
            recipientsGroupsList = new ArrayList<>();
            recipientsIndividualsList = new ArrayList<>();
            remindersList = new ArrayList<>();
            attachedFiles = new ArrayList<>();
            previousAttachments = new ArrayList<>();
            initViews();
        }
    }

    /**
     * Fetch the message data to be ready to be updated.
     *
     * @param messageId int
     */
    private void getMessage(int messageId) {
        // Without a connection no request is made and the dialog closes the screen, since nothing
        // else in the form can work without the message.
        if (Utility.checkInternetConnection(this)) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getMessageForEdit(Utility.getAccessToken(this), messageId).
                    enqueue(new Callback<GetMessageForEditResponse>() {
                        @Override
                        public void onResponse(Call<GetMessageForEditResponse> call, Response<GetMessageForEditResponse> response) {
                            // When the message has a subject id, that subject's tree and
                            // individuals are loaded first, and populateData runs only after both
                            // arrive so recipients can be matched. Other messages populate once
                            // the lists requested in initViews have answered, here or in
                            // listAnswered.
                            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                                // message is assigned before any list handling, so a later list
                                // answer reaching listAnswered can see it.
                                message = response.body().getResult();
                                if (message.getSubjectId() != null) {
                                    // Loads the tree and individuals for the message's subject,
                                    // replacing groupsList and individualList, and calls
                                    // populateData once both are in, so the saved recipients are
                                    // matched against that subject's lists.
                                    getGroupsAndIndividualsForAcademic(message.getSubjectId(), true);
                                    // subjectAdapter is null when the subjects haven't arrived yet
                                    // or the screen isn't on the sent page; the spinner then keeps
                                    // its current selection.
                                    if (subjectAdapter != null) {
                                        // Linear search for the spinner row whose subject id
                                        // equals the message's, compared with equals. For rows
                                        // with ids 7, 9 and 12 and a message subject of 9, index 1
                                        // is selected.
                                        for (int i = 0; i <= subjectAdapter.getItems().size() - 1; i++) {
                                            Subject nextSubject = subjectAdapter.get(i);
                                            if (nextSubject.getId().equals(message.getSubjectId())) {
                                                sp_subject.setSelectedIndex(i);
                                                break;
                                            }
                                        }
                                    }
                                } else if (pendingLists == 0) {
                                    populateData();
                                }
                            } else {
                                // A failed or empty answer leaves nothing to edit, so the dialog's
                                // button closes the screen.
                                Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                        null, null, getString(R.string.ok), (dialog, which) -> finish());
                            }
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<GetMessageForEditResponse> call, Throwable t) {
                            loadingView.setVisibility(View.GONE);
                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                                    null, null, getString(R.string.ok), (dialog, which) -> finish());
                        }
                    });
        } else {
            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.no_connection),
                    null, null, getString(R.string.ok), (dialog, which) -> finish());
        }
    }

    /**
     * Loads the subjects for the academic types into sp_subject. The spinner is shown only for a
     * non-empty list. An empty list, a failure or no connection leave subjectAdapter null and show
     * no dialog. This request is not counted in pendingLists.
     */
    private void getSubjects() {
        if (Utility.checkInternetConnection(EditMessageActivity.this)) {
            loadingView.setVisibility(View.VISIBLE);
            Application.getApiService().getSubjects(Utility.getAccessToken(EditMessageActivity.this)).
                    enqueue(new Callback<GetSubjectsResponse>() {
                        @Override
                        public void onResponse(Call<GetSubjectsResponse> call, Response<GetSubjectsResponse> response) {
                            if (response.isSuccessful() && response.body() != null &&
                                    response.body().getResult() != null && response.body().getResult().getItems() != null
                                    && !response.body().getResult().getItems().isEmpty()) {
                                subjectAdapter = new MaterialSpinnerAdapter<>(EditMessageActivity.this, response.body().getResult().getItems());
                                sp_subject.setAdapter(subjectAdapter);
                                sp_subject.setVisibility(View.VISIBLE);
                            }
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<GetSubjectsResponse> call, Throwable t) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
        }

    }

    /**
     * Fetch the list of individuals that can be added directly to the message.
     */
    private void getIndividualsData() {
        // In each branch, listAnswered runs after a success, a bad answer or a failure, so
        // pendingLists always gets its decrement. A bad answer or a failure also shows a dialog
        // whose button closes the screen.
        switch (messageType) {
            case Constants.ADMIN_ANNOUNCEMENT:
            case Constants.ADMIN_ABSENCE:
            case Constants.ADMIN_VIOLATION:
                Application.getApiService().getAdminIndividuals(Utility.getAccessToken(EditMessageActivity.this)).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call<GetIndividualsResponse> call, Response<GetIndividualsResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                                && response.body().getResult().getItems() != null) {
                            individualList = response.body().getResult().getItems();
                        } else {
                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                    null, null, getString(R.string.ok), (dialog, which) -> finish());
                        }
                        loadingView.setVisibility(View.GONE);
                        // Called after the list is stored, so populateData sees it when this is
                        // the last awaited answer.
                        listAnswered();
                    }

                    @Override
                    public void onFailure(Call<GetIndividualsResponse> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        // Counted on failure too, so the count still reaches 0; the dialog shown
                        // next closes the screen once dismissed.
                        listAnswered();
                        Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                                null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                });
                break;
            case Constants.ACTIVITY_ANNOUNCEMENT:
                Application.getApiService().getActivitiesIndividuals(Utility.getAccessToken(EditMessageActivity.this)).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call<GetIndividualsResponse> call, Response<GetIndividualsResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                                && response.body().getResult().getItems() != null) {
                            individualList = response.body().getResult().getItems();
                        } else {
                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                    null, null, getString(R.string.ok), (dialog, which) -> finish());
                        }
                        loadingView.setVisibility(View.GONE);
                        listAnswered();
                    }

                    @Override
                    public void onFailure(Call<GetIndividualsResponse> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        listAnswered();
                        Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                                null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                });
                break;
            case Constants.STAFF_ANNOUNCEMENT:
                Application.getApiService().getStaffIndividuals(Utility.getAccessToken(EditMessageActivity.this)).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call<GetIndividualsResponse> call, Response<GetIndividualsResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                                && response.body().getResult().getItems() != null) {
                            individualList = response.body().getResult().getItems();
                        } else {
                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                    null, null, getString(R.string.ok), (dialog, which) -> finish());
                        }
                        loadingView.setVisibility(View.GONE);
                        listAnswered();
                    }

                    @Override
                    public void onFailure(Call<GetIndividualsResponse> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        listAnswered();
                        Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                                null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                });
                break;
            // Every type not named above, the academic types included, uses this request. The
            // category argument is MESSAGE_CATEGORY_FINANCIAL, MESSAGE_CATEGORY_COUNSELING or
            // MESSAGE_CATEGORY_STUDENT_AFFAIRS for the three matching types, and 0 for any other
            // type.
            default:
                Application.getApiService().getAuthorizedNonAcademicClassesMembers(Utility.getAccessToken(EditMessageActivity.this),
                        messageType == Constants.FINANCIAL_ANNOUNCEMENT ? Constants.MESSAGE_CATEGORY_FINANCIAL : messageType == Constants.COUNSELING_ANNOUNCEMENT ? Constants.MESSAGE_CATEGORY_COUNSELING : messageType == Constants.STUDENT_AFFAIRS_ANNOUNCEMENT ? Constants.MESSAGE_CATEGORY_STUDENT_AFFAIRS : 0).enqueue(new Callback<GetIndividualsResponse>() {
                    @Override
                    public void onResponse(Call<GetIndividualsResponse> call, Response<GetIndividualsResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getResult() != null
                                && response.body().getResult().getItems() != null) {
                            individualList = response.body().getResult().getItems();
                        } else {
                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                    null, null, getString(R.string.ok), (dialog, which) -> finish());
                        }
                        loadingView.setVisibility(View.GONE);
                        listAnswered();
                    }

                    @Override
                    public void onFailure(Call<GetIndividualsResponse> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        listAnswered();
                        Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                                null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                });
                break;
        }
    }

    /**
     * Called on every answer or failure of the tree and individuals requests made in initViews. The
     * last one fills in a message without a subject that arrived before the lists.
     */
    private void listAnswered() {
        // Pre-decrement: with two lists awaited, the first answer leaves 1 and the second reaches
        // 0; if the message arrived earlier without a subject, the form is filled now. A message
        // with a subject is filled by getGroupsAndIndividualsForAcademic instead, so it is skipped
        // here.
        if (--pendingLists == 0 && message != null && message.getSubjectId() == null) {
            populateData();
        }
    }

    /**
     * Tree view of groups (classes || activities || trips)
     */
    private void getGroupsData() {
        // The academic types load no tree here, because their tree depends on the subject and
        // comes from getGroupsAndIndividualsForAcademic; initViews counts only one pending list
        // for them. Every other branch sets the add button's label, loads a tree into groupsList
        // and calls listAnswered whatever the outcome.
        switch (messageType) {
            case Constants.ACADEMIC_ANNOUNCEMENT:
            case Constants.ACADEMIC_ASSIGNMENT:
            case Constants.ACADEMIC_EXAM:
                getSubjects();
                break;
            case Constants.ADMIN_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.group);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getAdministrativeTree(Utility.getAccessToken(EditMessageActivity.this)).
                        enqueue(new Callback<GetTreeResponse>() {
                            @Override
                            public void onResponse(Call<GetTreeResponse> call, Response<GetTreeResponse> response) {
                                // A non-successful answer leaves groupsList as it was, and no
                                // dialog is shown for a tree that fails to load.
                                if (response.isSuccessful() && response.body() != null) {
                                    groupsList = response.body().getResult();
                                }
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }

                            @Override
                            public void onFailure(Call<GetTreeResponse> call, Throwable t) {
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }
                        });
                break;
            case Constants.ACTIVITY_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.activities);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getActivitiesTree(Utility.getAccessToken(EditMessageActivity.this)).
                        enqueue(new Callback<GetTreeResponse>() {
                            @Override
                            public void onResponse(Call<GetTreeResponse> call, Response<GetTreeResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    groupsList = response.body().getResult();
                                }
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }

                            @Override
                            public void onFailure(Call<GetTreeResponse> call, Throwable t) {
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }
                        });
                break;
            case Constants.STAFF_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.group);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getStaffGroupsTree(Utility.getAccessToken(EditMessageActivity.this)).
                        enqueue(new Callback<GetTreeResponse>() {
                            @Override
                            public void onResponse(Call<GetTreeResponse> call, Response<GetTreeResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    groupsList = response.body().getResult();
                                }
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }

                            @Override
                            public void onFailure(Call<GetTreeResponse> call, Throwable t) {
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }
                        });
                break;
            case Constants.BUS_ANNOUNCEMENT:
                txt_addClasses.setText(R.string.trips);
                loadingView.setVisibility(View.VISIBLE);
                Application.getApiService().getTripsTree(Utility.getAccessToken(EditMessageActivity.this)).
                        enqueue(new Callback<GetTreeResponse>() {
                            @Override
                            public void onResponse(Call<GetTreeResponse> call, Response<GetTreeResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    groupsList = response.body().getResult();
                                }
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }

                            @Override
                            public void onFailure(Call<GetTreeResponse> call, Throwable t) {
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }
                        });
                break;
            default:
                txt_addClasses.setText(R.string.group);
                loadingView.setVisibility(View.VISIBLE);
                // Same category mapping as the default branch of getIndividualsData: the three
                // named types send their category and any other type sends 0.
                Application.getApiService().getNonAcademicAuthorizedTree(Utility.getAccessToken(EditMessageActivity.this), messageType == Constants.FINANCIAL_ANNOUNCEMENT ? Constants.MESSAGE_CATEGORY_FINANCIAL :
                        messageType == Constants.COUNSELING_ANNOUNCEMENT ? Constants.MESSAGE_CATEGORY_COUNSELING : messageType == Constants.STUDENT_AFFAIRS_ANNOUNCEMENT ? Constants.MESSAGE_CATEGORY_STUDENT_AFFAIRS : 0).
                        enqueue(new Callback<GetTreeResponse>() {
                            @Override
                            public void onResponse(Call<GetTreeResponse> call, Response<GetTreeResponse> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    groupsList = response.body().getResult();
                                }
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }

                            @Override
                            public void onFailure(Call<GetTreeResponse> call, Throwable t) {
                                loadingView.setVisibility(View.GONE);
                                listAnswered();
                            }
                        });
                break;
        }
    }

    /**
     * Assign the layout items to objects.
     */
    private void initViews() {
        // Assigns the views and listeners first and starts the requests afterwards, with
        // getMessage last, so the callbacks that fill the form find every view already assigned.
        loadingView = findViewById(R.id.loadingView);
        ImageView iv_back = findViewById(R.id.iv_back);
        MaterialButton btn_edit = findViewById(R.id.btn_edit);
        iv_back.setOnClickListener(view -> finish());
        // The plain edit button saves with approval false. The second button, shown only to users
        // allowed to approve messages, saves with approval true after a warning.
        btn_edit.setOnClickListener(view -> editPressed(false));
        // Only if user can approve messages he can edit with approval if he choose.
        if (LocalPreferences.getPermissions(this) != null &&
                LocalPreferences.getPermissions(this).getCanApproveMessages() != null
                && LocalPreferences.getPermissions(this).getCanApproveMessages()) {
            MaterialButton btn_editWithApproval = findViewById(R.id.btn_editWithApproval);
            btn_editWithApproval.setOnClickListener(view -> editPressed(true));
            btn_editWithApproval.setVisibility(View.VISIBLE);
        }
        // Staff announcements have no audience choice, so the radios and their hint are hidden,
        // and populateData and isDataValid skip the radio buttons for this type.
        if (messageType == Constants.STAFF_ANNOUNCEMENT) {
            TextView txt_radio_helper = findViewById(R.id.txt_radio_helper);
            txt_radio_helper.setVisibility(View.GONE);
            RadioGroup rg = findViewById(R.id.radio_group);
            rg.setVisibility(View.GONE);
        }
        recipients_view = findViewById(R.id.recipients_view);
        calendar_view = findViewById(R.id.calendar_view);
        message_info_view = findViewById(R.id.message_info_view);
        et_title = findViewById(R.id.et_title);
        et_body = findViewById(R.id.et_body);
        ImageView iv_attach = findViewById(R.id.iv_attach);
        lay_attachments = findViewById(R.id.lay_attachments);
        menu_attachments = findViewById(R.id.menu_attachments);
        switch_urgent = findViewById(R.id.switch_urgent);
        lay_urgent = findViewById(R.id.lay_urgent);
        et_urgentMinutes = findViewById(R.id.et_urgentMinutes);
        et_urgentSMSText = findViewById(R.id.et_urgentSMSText);
        txt_urgentLayout = findViewById(R.id.txt_urgentLayout);

        TextView txt_file = findViewById(R.id.txt_file);
        TextView txt_gallery = findViewById(R.id.txt_gallery);
        TextView txt_audio = findViewById(R.id.txt_audio);

        // Recomputes the SMS length limit from the current text on every change, so the filter and
        // the counter follow what has been typed.
        et_urgentSMSText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSMSCharacterLimit(et_urgentSMSText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A missing write permission is only requested. The file picker opens when read permission
        // is already granted; otherwise this tap only requests it and the user has to tap again.
        txt_file.setOnClickListener(view -> {
            hideMenu();
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                // The picker's result comes back to onActivityResult under RC_FILE, with the
                // chosen path in the result_file_path extra.
                new MaterialFilePicker().withActivity(EditMessageActivity.this).withRequestCode(Constants.RC_FILE).withFilterDirectories(true).start();
            }
        });

        // Missing permissions are requested, but the picker starts in the same tap either way. The
        // picked image's uri comes back through the callback into createFilesFromAttachments.
        txt_gallery.setOnClickListener(view -> {
            hideMenu();
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.CAMERA);
            }
            // The field keeps the latest picker, so onActivityResult and
            // onRequestPermissionsResult reach the one that is showing.
            imagePicker = new ImagePicker(EditMessageActivity.this, null, uri -> {
                createFilesFromAttachments(uri, null);
            });
            imagePicker.choosePicture(true);
        });

        // Recording starts only when the record and write permissions are both granted already;
        // otherwise this tap only requests the missing ones.
        txt_audio.setOnClickListener(view -> {
            hideMenu();
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(EditMessageActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                int color = getResources().getColor(R.color.colorPrimaryDark);
                int requestCode = Constants.RC_RECORD;
                // Each recording gets its own file name, and the path is kept in
                // recordedAudioPath so onActivityResult can pick the recording up.
                String filePath = getExternalFilesDir(null) + "/recorded_audio_" + System.currentTimeMillis() + ".wav";
                recordedAudioPath = filePath;
                // The recorder opens without recording until the user starts it, and keeps the
                // screen on meanwhile.
                boolean shouldAutoStart = false;
                boolean shouldKeepDisplayOn = true;
                AndroidAudioRecorder.with(EditMessageActivity.this)
                        .setFilePath(filePath)
                        .setColor(color)
                        .setRequestCode(requestCode)
                        .setAutoStart(shouldAutoStart)
                        .setKeepDisplayOn(shouldKeepDisplayOn)

                        // Start recording
                        .record();
            }
        });

        // ViewAnimationUtils.createCircularReveal exists from Lollipop on; older versions go to
        // showMenuBelowLollipop.
        iv_attach.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                showMenuBelowLollipop();
            } else {
                showMenu();
            }
        });

        // Only the sent page has recipients, calendar, reminders, subject and audience. Later uses
        // of these fields are guarded by the same fromPage test, or by subjectAdapter, which only
        // this branch can set.
        if (fromPage == Constants.FROM_SENT) {
            switch_calendar = findViewById(R.id.switch_calendar);
            lay_calendar = findViewById(R.id.lay_calendar);
            et_startTime = findViewById(R.id.et_startTime);
            et_endTime = findViewById(R.id.et_endTime);
            switch_reminders = findViewById(R.id.switch_reminders);
            lay_reminders = findViewById(R.id.lay_reminders);
            et_reminderTime = findViewById(R.id.et_reminderTime);
            added_reminders = findViewById(R.id.added_reminders);
            sp_subject = findViewById(R.id.sp_subject);
            rad_guardians = findViewById(R.id.rad_guardians);
            rad_student = findViewById(R.id.rad_student);
            rad_both = findViewById(R.id.rad_both);
            txt_addClasses = findViewById(R.id.txt_addClasses);
            txt_addIndividuals = findViewById(R.id.txt_addIndividuals);
            lay_recipients = findViewById(R.id.lay_recipients);
            // The subject-based types request no tree here, only the individuals.
            pendingLists = messageType == Constants.ACADEMIC_ANNOUNCEMENT || messageType == Constants.ACADEMIC_ASSIGNMENT
                    || messageType == Constants.ACADEMIC_EXAM ? 1 : 2;
            // pendingLists is set before either request starts. Its value must match the number of
            // listAnswered calls that getGroupsData and getIndividualsData make for the type;
            // otherwise populateData runs too early or never runs.
            getGroupsData();
            getIndividualsData();
            initClickListeners();
        }
        // Only users allowed to send urgent messages get a visible switch and its listener. The
        // urgent section starts hidden, and the SMS limit is first set for empty text.
        if (LocalPreferences.getPermissions(this) != null && LocalPreferences.getPermissions(this).getCanSendUrgentMessages()) {
            if (LocalPreferences.getPermissions(this).getMaxCountOfSMSAllowed() != null) {
                maxSMS = LocalPreferences.getPermissions(this).getMaxCountOfSMSAllowed();
            }
            switch_urgent.setVisibility(View.VISIBLE);
            lay_urgent.setVisibility(View.GONE);
            setSMSCharacterLimit("");
            switch_urgent.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    lay_urgent.setVisibility(View.VISIBLE);
                    isUrgent = true;
                } else {
                    lay_urgent.setVisibility(View.GONE);
                    isUrgent = false;
                }
            });
        }

        getMessage(messageId);
    }

    /**
     * Utility.getMaxCharacterForSMS works out the limit from maxSMS and the text. The single
     * LengthFilter replaces every filter on the field, and the counter uses the same number so the
     * two agree.
     */
    private void setSMSCharacterLimit(String text) {
        int maxChar = Utility.getMaxCharacterForSMS(maxSMS, text);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxChar);
        et_urgentSMSText.setFilters(FilterArray);
        txt_urgentLayout.setCounterMaxLength(maxChar);
    }

    /**
     * Fill the data to edit.
     */
    private void populateData() {
        // Runs once the message and the lists it needs are in. The message's attachments are
        // copied into previousAttachments before initiateAttachmentsView draws them.
        previousAttachments.addAll(message.getAttachments());
        if (message.getTitle() != null) {
            et_title.setText(message.getTitle());
        }
        if (message.getBodyText() != null) {
            et_body.setText(message.getBodyText());
        }
        initiateAttachmentsView();
        if (fromPage == Constants.FROM_SENT) {
            // The subject spinner is shown for academic messages even if the subjects haven't
            // arrived yet.
            if (message.getCategoryType() != null && message.getCategoryType() == Constants.MESSAGE_CATEGORY_ACADEMIC) {
                sp_subject.setVisibility(View.VISIBLE);
            }
            // Server times use the pattern with an offset and are read as UTC, then shown in the
            // device time zone with a 12-hour clock. With the device at UTC+3, 09:00 UTC shows as
            // 12:00 PM. An end time is shown only when there is a start.
            if (message.getStartEventDateTime() != null) {
                // setChecked fires the calendar switch listener set in initClickListeners, which
                // shows lay_calendar.
                switch_calendar.setChecked(true);
                et_startTime.setText(DateUtility.getFormattedDate(message.getStartEventDateTime(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
                if (message.getEndEventDatetime() != null) {
                    et_endTime.setText(DateUtility.getFormattedDate(message.getEndEventDatetime(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
                }
            }
        }
            // A loaded urgent message stays urgent only if the user may send urgent messages and
            // the minutes are known. setChecked then fires the listener that shows the section and
            // sets isUrgent. Otherwise the switch is cleared, and isDataValid saves the message as
            // not urgent.
            if (message.getIsUrgent()) {
                if (LocalPreferences.getPermissions(this) != null && LocalPreferences.getPermissions(this).getCanSendUrgentMessages()
                        && message.getMinutesToWait() != null) {
                    switch_urgent.setChecked(true);
                    et_urgentMinutes.setText(String.valueOf(message.getMinutesToWait()));
                    if (message.getSmsText() != null) {
                        et_urgentSMSText.setText(message.getSmsText());
                    }
                } else {
                    switch_urgent.setChecked(false);
                    lay_urgent.setVisibility(View.GONE);
                }
            } else {
                switch_urgent.setChecked(false);
                lay_urgent.setVisibility(View.GONE);
            }
        if (fromPage == Constants.FROM_SENT) {
            // Saved group ids are searched for anywhere in the tree. An id that is missing from
            // groupsList, or a null groupsList, adds nothing; such recipients get no chip and
            // isDataValid doesn't send them.
            if (message.getSelectedGroupsRecipients() != null && !message.getSelectedGroupsRecipients().isEmpty()) {
                for (SelectedRecipients nextRecipient : message.getSelectedGroupsRecipients()) {
                    if (groupsList != null) {
                        handleGroups(groupsList, nextRecipient);
                    }
                }
                updateRecipientsView();
            }
            if (message.getSelectedUsersRecipients() != null && !message.getSelectedUsersRecipients().isEmpty()) {
                // Individuals are matched by id against individualList, and every list entry with
                // that id is added.
                for (SelectedRecipients nextRecipient : message.getSelectedUsersRecipients()) {
                    if (individualList != null) {
                        for (Individual nextIndividual : individualList) {
                            if (nextIndividual.getId().equals(nextRecipient.getId())) {
                                recipientsIndividualsList.add(nextIndividual);
                            }
                        }
                    }
                }
                updateRecipientsView();
            }
            // Each reminder goes through the display format and back to a Date in the device zone;
            // updateRemindersView then stores it again as a UTC string and adds a chip. The
            // display pattern has no seconds, so any seconds are lost. An entry that doesn't parse
            // is skipped.
            if (message.getReminders() != null && !message.getReminders().isEmpty()) {
                switch_reminders.setChecked(true);
                for (Reminder nextReminder : message.getReminders()) {
                    Date reminderDate = DateUtility.getDateFromString
                            (DateUtility.getFormattedDate
                                    (nextReminder.getReminderDateTime(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa",
                                            "UTC", TimeZone.getDefault().getID()), "dd/MM/yyyy hh:mm aa");
                    if (reminderDate != null) {
                        updateRemindersView(reminderDate);
                    }
                }
            }
            // Recipients only selects rad_student, guardians only selects rad_guardians, and any
            // other pair of flags selects rad_both; isDataValid maps the radios back to flags.
            if (messageType != Constants.STAFF_ANNOUNCEMENT) {
                if (!message.getDispatchToGuardiansOnBehalfOfStudents() && message.getDispatchToRecipients()) {
                    rad_student.setChecked(true);
                } else if (message.getDispatchToGuardiansOnBehalfOfStudents() && !message.getDispatchToRecipients()) {
                    rad_guardians.setChecked(true);
                } else {
                    rad_both.setChecked(true);
                }
            }
        }

        // The sections become visible only here, after filling, so the form never shows half
        // filled.
        if (fromPage == Constants.FROM_SENT) {
            recipients_view.setVisibility(View.VISIBLE);
            calendar_view.setVisibility(View.VISIBLE);
        }
        message_info_view.setVisibility(View.VISIBLE);
    }

    /**
     * Recursive function to search for the selected group.
     *
     * @param childes  List of tree children
     * @param selected SelectedRecipients object.
     */
    private void handleGroups(List<TreeChild> childes, SelectedRecipients selected) {
        // Depth-first: at each level the loop stops at the first node with the wanted id, and only
        // the children of nodes that don't match are searched. With roots A (children A1, A2) and
        // B, an id equal to A2's visits A, A1 and A2 and adds A2, then the root loop goes on to B.
        for (TreeChild nextChild : childes) {
            if (nextChild.getId().equals(selected.getId())) {
                recipientsGroupsList.add(nextChild);
                break;
            } else {
                if (nextChild.getChildren() != null && !nextChild.getChildren().isEmpty()) {
                    handleGroups(nextChild.getChildren(), selected);
                }
            }
        }
    }

    /**
     * Initiate the click listeners for all the items in the layout.
     */
    private void initClickListeners() {
        // Opens only once groupsList has loaded. The first spinner level is built from the roots;
        // each pick adds deeper levels and leaves its item in selectedGroup.
        txt_addClasses.setOnClickListener(view -> {
            if (groupsList != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditMessageActivity.this);
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View groupsDialogView = layoutInflater.inflate(R.layout.add_groups_layout, null);
                LinearLayout lay_dropDown = groupsDialogView.findViewById(R.id.lay_dropDown);
                TextView txt_cancel = groupsDialogView.findViewById(R.id.txt_cancel);
                TextView txt_select = groupsDialogView.findViewById(R.id.txt_select);

                addSpinnerView(lay_dropDown, groupsList, null, 0, null);

                builder.setView(groupsDialogView);
                AlertDialog alertDialog = builder.show();

                txt_select.setOnClickListener(view2 -> {
                    if (selectedGroup != null) {
                        alertDialog.dismiss();
                        // getIsSelectable decides whether the picked node is added itself or, for
                        // a node that is not selectable, its selectable descendants.
                        groupSelected(selectedGroup.getIsSelectable());
                    } else {
                        Toast.makeText(EditMessageActivity.this, R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
                    }
                });

                txt_cancel.setOnClickListener(view3 -> {
                    alertDialog.dismiss();
                    selectedGroup = null;
                });
            }
        });
        // Bus announcements get no listener on the individuals button.
        if (messageType != Constants.BUS_ANNOUNCEMENT) {
            txt_addIndividuals.setOnClickListener(view -> {
                if (individualList != null) {
                    // The copy leaves out the recipients already chosen, so the dialog offers only
                    // new ones. If none are left, a no_individuals toast is shown instead.
                    ArrayList<Individual> copiedList = new ArrayList<>(individualList);
                    for (Individual selectedIndividual : recipientsIndividualsList) {
                        copiedList.remove(selectedIndividual);
                    }
                    if (!copiedList.isEmpty()) {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(EditMessageActivity.this);
                        View individualsDialogView = layoutInflater.inflate(R.layout.add_individuals_layout, null);
                        final SearchView search = individualsDialogView.findViewById(R.id.search);
                        final ListView lv_individuals = individualsDialogView.findViewById(R.id.lv_individuals);
                        TextView txt_cancelPerson = individualsDialogView.findViewById(R.id.txt_cancel);
                        TextView txt_selectPerson = individualsDialogView.findViewById(R.id.txt_select);

                        final CreateMessageIndividualsAdapter indvAdapter = new CreateMessageIndividualsAdapter(EditMessageActivity.this, copiedList);
                        lv_individuals.setAdapter(indvAdapter);
                        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // An empty query resets the adapter's filter so every remaining
                                // individual shows again.
                                if (newText == null || TextUtils.isEmpty(newText)) {
                                    indvAdapter.filter("");
                                    lv_individuals.clearTextFilter();
                                } else {
                                    indvAdapter.filter(newText);
                                }
                                return true;
                            }
                        });

                        builder.setView(individualsDialogView);
                        final AlertDialog alertDialog = builder.show();

                        txt_selectPerson.setOnClickListener(view2 -> {
                            if (indvAdapter.getSelectedIndividuals() != null && !indvAdapter.getSelectedIndividuals().isEmpty()) {
                                alertDialog.dismiss();
                                // The chosen individuals are appended and every chip is rebuilt.
                                recipientsIndividualsList.addAll(indvAdapter.getSelectedIndividuals());
                                updateRecipientsView();
                            } else {
                                Toast.makeText(EditMessageActivity.this, R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
                            }
                        });

                        txt_cancelPerson.setOnClickListener(view3 -> alertDialog.dismiss());
                    } else {
                        Toast toast = Toast.makeText(EditMessageActivity.this, R.string.no_individuals, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(EditMessageActivity.this, R.string.no_individuals, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }

        // Turning the calendar off clears both fields and the message's start and end immediately,
        // so the save sends no event times.
        switch_calendar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                lay_calendar.setVisibility(View.VISIBLE);
            } else {
                lay_calendar.setVisibility(View.GONE);
                et_startTime.getText().clear();
                et_endTime.getText().clear();
                message.setStartEventDateTime(null);
                message.setEndEventDatetime(null);
            }
        });

        // Turning reminders off only hides them. The chips and remindersList stay, but isDataValid
        // saves an empty reminder list while the switch is off.
        switch_reminders.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                lay_reminders.setVisibility(View.VISIBLE);
            } else {
                lay_reminders.setVisibility(View.GONE);
            }
        });

        if (messageType == Constants.ACADEMIC_ANNOUNCEMENT || messageType == Constants.ACADEMIC_ASSIGNMENT || messageType == Constants.ACADEMIC_EXAM) {
            // A new subject empties both recipient lists and the chips, since the old recipients
            // come from the previous subject's lists, then reloads that subject's lists without
            // refilling the form.
            sp_subject.setOnItemSelectedListener((view, position, id, item) -> {
                Subject selectedSubject = (Subject) item;
                if (subjectAdapter != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    lay_recipients.removeAllViews();
                    recipientsGroupsList.clear();
                    recipientsIndividualsList.clear();
                    message.setSubjectId(selectedSubject.getId());
                    getGroupsAndIndividualsForAcademic(selectedSubject.getId(), false);
                }
            });
        }

        et_startTime.setOnClickListener(view -> {
            final SwitchDateTimeDialogFragment dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.pick_time),
                    getString(R.string.ok),
                    getString(R.string.cancel)
            );
            // The earliest allowed time, also shown first, is five minutes after the current
            // device time.
            GregorianCalendar gCal = new GregorianCalendar();
            gCal.add(GregorianCalendar.MINUTE, 5);
            dateTimeDialogFragment.setMinimumDateTime(gCal.getTime());
            dateTimeDialogFragment.setDefaultDateTime(gCal.getTime());
            // Assign values
            dateTimeDialogFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Date date) {
                    String dateString = DateUtility.getDateFromTimestampForDisplay(date.getTime());
                    et_startTime.setText(dateString);
                    // The field shows local time, while the message gets the same instant as a UTC
                    // string.
                    message.setStartEventDateTime(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"));
                    // A stored end that isn't after the new start is cleared: with an end of
                    // 10:00, a new start of 10:30 clears it and a start of 9:30 keeps it. An end
                    // string that doesn't parse is kept.
                    if (message.getEndEventDatetime() != null) {
                        Date endTime = DateUtility.getDateFromString(message.getEndEventDatetime(), "yyyy-MM-dd'T'HH:mm:ssZ");
                        if (endTime != null && !endTime.after(date)) {
                            et_endTime.getText().clear();
                            message.setEndEventDatetime(null);
                        }
                    }
                }

                @Override
                public void onNegativeButtonClick(Date date) {

                }
            });
            dateTimeDialogFragment.show(getSupportFragmentManager(), "dialog_time");
        });

        et_endTime.setOnClickListener(view -> {
            // An end needs a start first, because it is checked against the start field's text.
            if (TextUtils.isEmpty(et_startTime.getText())) {
                Toast.makeText(EditMessageActivity.this, R.string.need_to_select_start_time_first, Toast.LENGTH_SHORT).show();
            } else {
                final SwitchDateTimeDialogFragment dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance(
                        getString(R.string.pick_time),
                        getString(R.string.ok),
                        getString(R.string.cancel)
                );
                GregorianCalendar gCal = new GregorianCalendar();
                gCal.add(GregorianCalendar.MINUTE, 5);
                dateTimeDialogFragment.setMinimumDateTime(gCal.getTime());
                dateTimeDialogFragment.setDefaultDateTime(gCal.getTime());
                // Assign values
                dateTimeDialogFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(Date date) {
                        // The start is read back from its display text with the display pattern.
                        // An end equal to or before the start puts an error on the field, shows a
                        // toast and keeps the previous end.
                        if (date.after(DateUtility.getDateFromString(et_startTime.getText().toString(), "dd/MM/yyyy hh:mm aa"))) {
                            String dateString = DateUtility.getDateFromTimestampForDisplay(date.getTime());
                            et_endTime.setText(dateString);
                            message.setEndEventDatetime(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"));
                            et_endTime.setError(null);
                        } else {
                            et_endTime.setError(getString(R.string.end_time_must_be_after_start_time));
                            Toast.makeText(EditMessageActivity.this, R.string.end_time_must_be_after_start_time, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Date date) {
                        // Cancelling the end picker clears the end entirely, while cancelling the
                        // start or reminder picker does nothing.
                        et_endTime.getText().clear();
                        message.setEndEventDatetime(null);
                    }
                });
                dateTimeDialogFragment.show(getSupportFragmentManager(), "dialog_time");
            }
        });

        et_reminderTime.setOnClickListener(view -> {
            final SwitchDateTimeDialogFragment dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance(
                    getString(R.string.pick_time),
                    getString(R.string.ok),
                    getString(R.string.cancel)
            );
            GregorianCalendar gCal = new GregorianCalendar();
            gCal.add(GregorianCalendar.MINUTE, 5);
            dateTimeDialogFragment.setMinimumDateTime(gCal.getTime());
            dateTimeDialogFragment.setDefaultDateTime(gCal.getTime());
            // Assign values
            dateTimeDialogFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick(Date date) {
                    // Each confirmed time adds a chip and a UTC entry; the same time can be added
                    // twice.
                    updateRemindersView(date);
                }

                @Override
                public void onNegativeButtonClick(Date date) {

                }
            });
            dateTimeDialogFragment.show(getSupportFragmentManager(), "dialog_time");
        });
    }

    /**
     * Add the new reminder time to the reminders view.
     *
     * @param date Date object.
     */
    final void updateRemindersView(Date date) {
        // Called for loaded reminders and for new picks. It reuses the recipient chip layout; the
        // chip shows local time while remindersList gets the UTC string for the same instant, and
        // both are added in the same call so they stay in step.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View reminderView = layoutInflater.inflate(R.layout.create_recipient_item_layout, null);
        TextView txt_recipient_name = reminderView.findViewById(R.id.txt_recipient_name);
        txt_recipient_name.setText(DateUtility.getDateFromTimestampForDisplay(date.getTime()));
        txt_recipient_name.setOnClickListener(view2 -> Utility.showDialog(EditMessageActivity.this, getString(R.string.warning), getString(R.string.delete_recipient_warning),
                getString(R.string.yes), (dialogInterface, i) -> {
                    added_reminders.removeView(reminderView);
                    ArrayList<String> cloned = (ArrayList<String>) remindersList.clone();
                    for (String nextReminder : cloned) {
                        // Entries are compared as UTC strings, and deleting one chip removes only
                        // the first stored reminder with the same string. The loop runs on a clone
                        // because remindersList changes inside it.
                        if (nextReminder.equals(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"))) {
                            remindersList.remove(nextReminder);
                            break;
                        }
                    }
                }, getString(R.string.cancel), null));

        added_reminders.addView(reminderView);
        remindersList.add(DateUtility.getDateFromTimestamp(date.getTime(), "UTC"));
    }

    /**
     * Selecting a subject requires certain request to retrieve data based on it, this method is responsible of that.
     *
     * @param subjectId  int
     * @param repopulate whether to fill the form with the message data once the data is loaded.
     */
    private void getGroupsAndIndividualsForAcademic(int subjectId, boolean repopulate) {
        // The two requests run one after the other: individuals are requested only after a
        // successful tree answer, so with repopulate true populateData sees both new lists. A
        // failure at either step shows a dialog that closes the screen. pendingLists is not
        // involved.
        Application.getApiService().getAcademicTree(Utility.getAccessToken(EditMessageActivity.this), subjectId).
                enqueue(new Callback<GetTreeResponse>() {
                    @Override
                    public void onResponse(Call<GetTreeResponse> call, Response<GetTreeResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            groupsList = response.body().getResult();
                            Application.getApiService().getAcademicIndividuals(Utility.getAccessToken(EditMessageActivity.this), subjectId).
                                    enqueue(new Callback<GetIndividualsResponse>() {
                                        @Override
                                        public void onResponse(Call<GetIndividualsResponse> indCall, Response<GetIndividualsResponse> response) {
                                            if (response.isSuccessful() && response.body() != null &&
                                                    response.body().getResult() != null && response.body().getResult().getItems() != null) {
                                                individualList = response.body().getResult().getItems();
                                                if (repopulate) {
                                                    populateData();
                                                }
                                            } else {
                                                Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                                        null, null, getString(R.string.ok), (dialog, which) -> finish());
                                            }
                                            loadingView.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onFailure(Call<GetIndividualsResponse> call, Throwable t) {
                                            loadingView.setVisibility(View.GONE);
                                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                                                    null, null, getString(R.string.ok), (dialog, which) -> finish());
                                        }
                                    });
                        } else {
                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong),
                                    null, null, getString(R.string.ok), (dialog, which) -> finish());
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<GetTreeResponse> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.connection_failure),
                                null, null, getString(R.string.ok), (dialog, which) -> finish());
                    }
                });
    }

    /**
     * After choosing a group from the tree down recursive spinners.
     *
     * @param isGroup boolean.
     */
    private void groupSelected(boolean isGroup) {
        // Codes are compared as prefixes. With recipients holding code 01, a pick of 0103 counts
        // as already covered and is ignored. A selectable pick of 01 while 0103 and 0104 are
        // present removes both and adds 01.
        if (selectedGroup != null) {
            boolean isChild = false;
            for (TreeChild nextIGroup : recipientsGroupsList) {
                if (selectedGroup.getCode().startsWith(nextIGroup.getCode())) {
                    isChild = true;
                    break;
                }
            }
            if (isChild) {
                // A pick that is already covered is dropped without any message.
                selectedGroup = null;
            } else {
                if (isGroup) {
                    // Remove already added if recipient is chosen from higher level.
                    TreeChild[] cloned = recipientsGroupsList.toArray(new TreeChild[recipientsGroupsList.size()]);
                    for (TreeChild nextChild : cloned) {
                        if (nextChild.getCode().startsWith(selectedGroup.getCode())) {
                            recipientsGroupsList.remove(nextChild);
                        }
                    }

                    recipientsGroupsList.add(selectedGroup);
                } else {
                    // A non-selectable pick with no children has nothing to add. The dialog is
                    // already closed, and selectedGroup stays set.
                    if (selectedGroup.getChildren() == null || selectedGroup.getChildren().isEmpty()) {
                        Toast.makeText(this, R.string.need_to_select_group, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    addAllSelectableChildren(selectedGroup.getChildren());
                }
                updateRecipientsView();
            }
        }
    }

    /**
     * Walks a subtree. A selectable node is added unless a code already in the list is a prefix of
     * its code, and its children are not visited; a node that isn't selectable is descended into.
     * For selectable X1 and a non-selectable X2 holding selectable X21, X1 and X21 are added.
     */
    private void addAllSelectableChildren(List<TreeChild> children) {
        for (TreeChild nextChild : children) {
            if (nextChild.getIsSelectable()) {
                boolean isChild = false;
                for (TreeChild nextIGroup : recipientsGroupsList) {
                    if (nextChild.getCode().startsWith(nextIGroup.getCode())) {
                        isChild = true;
                        break;
                    }
                }
                if (!isChild) {
                    recipientsGroupsList.add(nextChild);
                }
            } else {
                if (nextChild.getChildren() != null && !nextChild.getChildren().isEmpty()) {
                    addAllSelectableChildren(nextChild.getChildren());
                }
            }
        }
    }

    /**
     * After selecting a recipient we must show them in the layout to give the user the ability
     * to recheck and edit recipients list.
     */
    private void updateRecipientsView() {
        // Rebuilds every chip from the two lists, groups first. Each chip's delete removes its own
        // view and list entry without a rebuild.
        lay_recipients.removeAllViews();
        //Load the groups to the layout.
        for (TreeChild nextIGroup : recipientsGroupsList) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.create_recipient_item_layout, null);

            TextView txt_recipient_name = view.findViewById(R.id.txt_recipient_name);

            txt_recipient_name.setText(nextIGroup.getDisplayName());
            txt_recipient_name.setOnClickListener(view1 -> Utility.showDialog(EditMessageActivity.this, getString(R.string.warning),
                    getString(R.string.delete_recipient_warning) + " " + nextIGroup.getDisplayName(),
                    getString(R.string.yes), (dialogInterface, i) -> {
                        lay_recipients.removeView(view);
                        // Every group entry with the deleted chip's id is removed, not only the
                        // first.
                        TreeChild[] cloned = recipientsGroupsList.toArray(new TreeChild[recipientsGroupsList.size()]);
                        for (TreeChild nextChild : cloned) {
                            if (nextChild != null && nextChild.getId() != null && nextChild.getId().equals(nextIGroup.getId())) {
                                recipientsGroupsList.remove(nextChild);
                            }
                        }
                    }, getString(R.string.cancel), null));

            lay_recipients.addView(view);
        }
        ArrayList<Individual> clonedArray = (ArrayList<Individual>) recipientsIndividualsList.clone();
        // Load the individuals to the layout.
        for (Individual nextIndividual : clonedArray) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.create_recipient_item_layout, null);
            TextView txt_recipient_name = view.findViewById(R.id.txt_recipient_name);
            // A chip shows the full name, else the activity name, else no text; the delete warning
            // also falls back to the class name.
            if (nextIndividual.getFullName() != null) {
                txt_recipient_name.setText(nextIndividual.getFullName());
            } else if (nextIndividual.getActivityName() != null) {
                txt_recipient_name.setText(nextIndividual.getActivityName());
            }

            txt_recipient_name.setOnClickListener(view1 -> {
                String personName = nextIndividual.getFullName() != null ? nextIndividual.getFullName() :
                        nextIndividual.getClassName() != null ? nextIndividual.getClassName() :
                                nextIndividual.getActivityName() != null ? nextIndividual.getActivityName() : "";
                Utility.showDialog(EditMessageActivity.this, getString(R.string.warning),
                        getString(R.string.delete_recipient_warning) + " " + personName,
                        getString(R.string.yes), (dialogInterface, i) -> {
                            lay_recipients.removeView(view);
                            // remove drops only the first entry equal to this individual.
                            recipientsIndividualsList.remove(nextIndividual);
                        }, getString(R.string.cancel), null);
            });

            lay_recipients.addView(view);
        }
        // Clearing selectedGroup here ends the current pick, so the next tree dialog starts
        // without one.
        selectedGroup = null;
    }

    /**
     * Add a spinner to the tree down layout each time the user selects a recipient
     *
     * @param layout  Layout that carry the list of dropdowns.
     * @param items   List of tree childes.
     * @param item    TreeChild object.
     * @param level   int
     * @param hashMap HashMap.
     */
    private void addSpinnerView(LinearLayout layout, List<TreeChild> items, TreeChild item, int level, HashMap<Integer, View> hashMap) {
        // Builds one level of the cascading tree dialog. The first call passes the root list and
        // starts a new map from level to view. Deeper calls pass null items and the parent node,
        // whose children fill the spinner, and share that map.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View viewMenuItem = layoutInflater.inflate(R.layout.add_classes_menu_item_layout, null);
        MaterialSpinner sp = viewMenuItem.findViewById(R.id.spinner);

        MaterialSpinnerAdapter adapter;
        if (items != null) {
            adapter = new MaterialSpinnerAdapter(EditMessageActivity.this, items);
            hashMap = new HashMap<>();
        } else {
            adapter = new MaterialSpinnerAdapter(EditMessageActivity.this, item.getChildren());
        }

        sp.setAdapter(adapter);
        layout.addView(viewMenuItem);
        // put replaces any older view recorded at this level; the listener has already removed
        // that view from the layout.
        hashMap.put(level, viewMenuItem);

        HashMap<Integer, View> finalHashMap = hashMap;
        // Every pick becomes selectedGroup. A pick with children removes every deeper level and
        // adds the next one; a leaf pick only removes the deeper levels. With three levels shown,
        // picking a node with children at level 0 removes levels 1 and 2 and adds a new level 1.
        MaterialSpinner.OnItemSelectedListener listener = (view, position, id, spinnerItem) -> {
            TreeChild selectedItem = (TreeChild) spinnerItem;
            selectedGroup = selectedItem;
            if (spinnerItem != null && selectedItem.getChildren() != null && !selectedItem.getChildren().isEmpty()) {
                int levelToDelete = level + 1;
                for (Map.Entry<Integer, View> entry : finalHashMap.entrySet()) {
                    if (entry.getKey() >= levelToDelete) {
                        layout.removeView(entry.getValue());
                    }
                }
                addSpinnerView(layout, null, selectedItem, levelToDelete, finalHashMap);
            } else {
                for (Map.Entry<Integer, View> entry : finalHashMap.entrySet()) {
                    if (entry.getKey() > level) {
                        layout.removeView(entry.getValue());
                    }
                }
            }
        };
        sp.setOnItemSelectedListener(listener);
        // A level with a single option is picked at once by calling the listener directly with a
        // null view. This runs down chains of single children and leaves the last node in
        // selectedGroup without a tap.
        if (adapter.getItems().size() == 1) {
            sp.setSelectedIndex(0);
            listener.onItemSelected(null, 0, adapter.getItemId(0), adapter.get(0));
        }
    }

    /**
     * Toggle the attachments menu with a reveal animation, hiding the menu if the animation can't be created.
     */
    private void showMenuBelowLollipop() {
        // get the center for the clipping circle
        int cx = (menu_attachments.getLeft() + menu_attachments.getRight());
        int cy = menu_attachments.getTop();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(menu_attachments.getWidth(), menu_attachments.getHeight());
        // Any exception while building or starting the animation hides the menu and resets the
        // flag, so the next tap tries to open it again.
        try {
            Animator anim = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(menu_attachments, cx, cy, 0, finalRadius);
            }
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(300);
            if (isAttachmentLayoutHidden) {
                menu_attachments.setVisibility(View.VISIBLE);
                anim.start();
                isAttachmentLayoutHidden = false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    anim = ViewAnimationUtils.createCircularReveal(menu_attachments, cx, cy, finalRadius, 0);
                }
                anim.start();
                // The hidden flag and GONE are set only when the closing animation ends.
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isAttachmentLayoutHidden = true;
                        menu_attachments.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
        } catch (Exception e) {
            isAttachmentLayoutHidden = true;
            menu_attachments.setVisibility(View.GONE);
        }
    }

    /**
     * Animate the menu showing and hiding
     */
    private void showMenu() {
        // get the center for the clipping circle
        int cx = (menu_attachments.getLeft() + menu_attachments.getRight());
        int cy = menu_attachments.getTop();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(menu_attachments.getWidth(), menu_attachments.getHeight());
        Animator anim = null;
        // Opening grows the reveal from radius 0 to the menu's larger side. The view is made
        // visible before start so the reveal is drawn.
        if (isAttachmentLayoutHidden) {
            anim = ViewAnimationUtils.createCircularReveal(menu_attachments, cx, cy, 0, finalRadius);
            menu_attachments.setVisibility(View.VISIBLE);
            anim.start();
            isAttachmentLayoutHidden = false;
        } else {
            // Closing shrinks the reveal to 0. The view goes GONE and the flag flips only when the
            // animation ends, so a tap before then sees the flag still false and starts another
            // close.
            anim = ViewAnimationUtils.createCircularReveal(menu_attachments, cx, cy, finalRadius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menu_attachments.setVisibility(View.GONE);
                    isAttachmentLayoutHidden = true;
                }
            });
            anim.start();
        }
    }

    /**
     * The opposite of the showMenu method, where we totally hide the menu items.
     */
    private void hideMenu() {
        // Each menu item calls this before its action, so the menu disappears without animation
        // and the flag agrees with the view.
        menu_attachments.setVisibility(View.GONE);
        isAttachmentLayoutHidden = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation, because the recorder screen can outlive this activity instance
        // and its result needs the path.
        outState.putString("recorded_audio_path", recordedAudioPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A recording is read from the path set when the recorder
        // started, a picked file from the result_file_path extra, and any other request code goes
        // to the image picker, which answers through its callback into createFilesFromAttachments.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.RC_RECORD) {
                createFilesFromAttachments(null, new File(recordedAudioPath));
            } else if (requestCode == Constants.RC_FILE) {
                createFilesFromAttachments(null, new File(data.getStringExtra("result_file_path")));
            } else {
                // Image picker result
                imagePicker.handleActivityResult(resultCode, requestCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results under Constants.REQUEST_PERMISSION stop here; any other request code goes to the
        // image picker.
        if (requestCode != Constants.REQUEST_PERMISSION) {
            // Forward the result to the image picker.
            imagePicker.handlePermission(requestCode, grantResults);
        }
    }

    /**
     * After picking or taking a file, attach it to the private field.
     *
     * @param uri  of the attached file (if exists).
     * @param file of the attached file (if exists).
     */
    private void createFilesFromAttachments(Uri uri, File file) {
        // Either argument may be null. A uri is turned into a file by FileUtils.getFile, and once
        // the file is added the whole attachments list is redrawn.
        if (uri != null) {
            attachedFiles.add(FileUtils.getFile(this, uri));
        }
        if (file != null) {
            attachedFiles.add(file);
        }
        updateAttachmentsView();
    }

    /**
     * Show the previous attachments of the message in the layout.
     */
    private void initiateAttachmentsView() {
        // Draws a row for each kept server attachment. Tapping a row and confirming removes it
        // from previousAttachments, so it is left out of the saved message. The loop runs over a
        // copy of the list.
        if (previousAttachments != null && !previousAttachments.isEmpty()) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ArrayList<Attachment> clonedArray = (ArrayList<Attachment>) previousAttachments.clone();
            for (Attachment nextAttachment : clonedArray) {
                View view = layoutInflater.inflate(R.layout.attachment_list_layout, null);
                ImageView img = view.findViewById(R.id.img);
                TextView txt_name = view.findViewById(R.id.txt_name);
                txt_name.setText(nextAttachment.getFileName());
                Utility.setAttachmentImage(nextAttachment, null, img);
                view.setOnClickListener(view1 -> Utility.showDialog(EditMessageActivity.this, getString(R.string.warning), getString(R.string.delete_attachment), getString(R.string.yes), (dialogInterface, i) -> {
                    previousAttachments.remove(nextAttachment);
                    lay_attachments.removeView(view);
                }, getString(R.string.cancel), null));

                lay_attachments.addView(view);
            }
            lay_attachments.setVisibility(View.VISIBLE);
        } else {
            lay_attachments.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuild the attachments layout with the previous and the newly added attachments.
     */
    private void updateAttachmentsView() {
        // Clears and redraws everything: kept server rows first, then one row per new file. The
        // first step runs only when the loaded message had attachments.
        lay_attachments.removeAllViews();
        // First show previous attachments
        if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
            initiateAttachmentsView();
        }
        // Then show newly added attachments next to the ones exists.
        if (attachedFiles != null && !attachedFiles.isEmpty()) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ArrayList<File> clonedArray = (ArrayList<File>) attachedFiles.clone();
            for (File nextFile : clonedArray) {
                View view = layoutInflater.inflate(R.layout.attachment_list_layout, null);
                ImageView img = view.findViewById(R.id.img);
                Utility.setAttachmentImage(null, nextFile, img);
                TextView txt_name = view.findViewById(R.id.txt_name);
                txt_name.setText(nextFile.getName());
                view.setOnClickListener(view1 -> Utility.showDialog(EditMessageActivity.this, getString(R.string.warning), getString(R.string.delete_attachment), getString(R.string.yes), (dialogInterface, i) -> {
                    // Removing a new file takes it out of attachedFiles, so it is not uploaded.
                    attachedFiles.remove(nextFile);
                    lay_attachments.removeView(view);
                }, getString(R.string.cancel), null));

                lay_attachments.addView(view);
            }
            lay_attachments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Files that were choosed or recorded by the user are uploaded to the server first in order to be added as an
     * attachment to the edited message
     *
     * @param files List of multipart objects of the files.
     */
    private void uploadFiles(List<MultipartBody.Part> files) {
        // Uploads every new file in one request. The returned attachments are appended to
        // previousAttachments, and only then is the edit sent with the combined list. An empty
        // result counts as a failure, and nothing is saved.
        if (Utility.checkInternetConnection(this)) {
            Application.getApiService().uploadFiles(Utility.getAccessToken(EditMessageActivity.this), files).enqueue(new Callback<UploadFilesResponse>() {
                @Override
                public void onResponse(Call<UploadFilesResponse> call, Response<UploadFilesResponse> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && !response.body().getResult().isEmpty()) {
                        previousAttachments.addAll(response.body().getResult());
                        proceedToEdit(previousAttachments);
                    } else {
                        Utility.showDialog(EditMessageActivity.this, EditMessageActivity.this.getString(R.string.error),
                                EditMessageActivity.this.getString(R.string.failed_to_attach_files), null, null,
                                EditMessageActivity.this.getString(R.string.ok), null);
                    }
                }

                @Override
                public void onFailure(Call<UploadFilesResponse> call, Throwable t) {
                    Utility.showDialog(EditMessageActivity.this, EditMessageActivity.this.getString(R.string.error),
                            EditMessageActivity.this.getString(R.string.failed_to_attach_files), null, null,
                            EditMessageActivity.this.getString(R.string.ok), null);
                }
            });
        } else {
            Utility.showDialog(EditMessageActivity.this, EditMessageActivity.this.getString(R.string.error),
                    EditMessageActivity.this.getString(R.string.no_connection), null, null,
                    EditMessageActivity.this.getString(R.string.ok), null);
        }
    }

    /**
     * Before proceeding we must check if the user entered correct info, and if there is any attachments to be uploaded
     * to the server first.
     *
     * @param withApproval boolean.
     */
    private void editPressed(boolean withApproval) {
        // isDataValid runs first and already writes the form into message. The approval flag is
        // set before the warning dialog, and each press sets it again.
        if (isDataValid()) {
            message.setSaveWithApproval(withApproval);
            if (withApproval) {
                Utility.showDialog(EditMessageActivity.this, getString(R.string.warning),
                        getString(R.string.dispatch_message_warning) + "\n" + getString(R.string.want_to_continue), getString(R.string.yes), (dialog, which) -> {
                            // Images are compressed before upload, and each file becomes one
                            // multipart part. Without new files, the edit goes straight out with
                            // the kept attachments.
                            if (attachedFiles != null && !attachedFiles.isEmpty()) {
                                List<MultipartBody.Part> parts = new ArrayList<>();
                                for (File file : attachedFiles) {
                                    if (FileUtils.isImageFile(file.getPath())) {
                                        file = FileUtils.compressImageFile(file);
                                    }
                                    // The extension is taken from the last "." of the file name
                                    // and passed with the name to getEnglishFileName. Every part
                                    // uses the form field "files".
                                    parts.add(MultipartBody.Part.createFormData("files", Utility.getEnglishFileName(file.getName(), Utility.getFileExtension(file.getName())),
                                            RequestBody.create(MediaType.parse(Utility.getMimeType(Uri.fromFile(file))), file)));
                                }
                                uploadFiles(parts);
                            } else {
                                proceedToEdit(previousAttachments);
                            }
                        }, getString(R.string.cancel), null);
            } else {
                if (attachedFiles != null && !attachedFiles.isEmpty()) {
                    List<MultipartBody.Part> parts = new ArrayList<>();
                    for (File file : attachedFiles) {
                        if (FileUtils.isImageFile(file.getPath())) {
                            file = FileUtils.compressImageFile(file);
                        }
                        parts.add(MultipartBody.Part.createFormData("files", Utility.getEnglishFileName(file.getName(),
                                Utility.getFileExtension(file.getName())),
                                RequestBody.create(MediaType.parse(Utility.getMimeType(Uri.fromFile(file))), file)));
                    }
                    uploadFiles(parts);
                } else {
                    proceedToEdit(previousAttachments);
                }
            }
        }
    }

    /**
     * If required data is missing no point to proceed in editing the message.
     *
     * @return boolean
     */
    private boolean isDataValid() {
        // Checks the form and copies it into message in a single pass. It returns false while the
        // message hasn't loaded, without a connection (with a dialog), without a title, or for an
        // exam on the sent page that has no start time.
        if (message != null) {
            if (Utility.checkInternetConnection(this)) {
                if (TextUtils.isEmpty(et_title.getText())) {
                    Toast.makeText(this, R.string.title_cant_be_empty, Toast.LENGTH_SHORT).show();
                    return false;
                }
                message.setTitle(et_title.getText().toString());

                if (fromPage == Constants.FROM_SENT && messageType == Constants.ACADEMIC_EXAM && TextUtils.isEmpty(et_startTime.getText())) {
                    Toast.makeText(this, R.string.start_time_required, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Setting reminders to message, only while the reminder switch is on.
                if (fromPage == Constants.FROM_SENT && switch_reminders.isChecked() && remindersList != null && !remindersList.isEmpty()) {
                    List<Reminder> reminders = new ArrayList<>();
                    for (String nextReminder : remindersList) {
                        reminders.add(new Reminder(nextReminder));
                    }
                    message.setReminders(reminders);
                } else {
                    message.setReminders(new ArrayList<>());
                }

                // The recipients and the audience choice shown on page 2 replace the loaded ones.
                // Type 25 has no audience choice, so it keeps the loaded flags.
                if (fromPage == Constants.FROM_SENT) {
                    List<SelectedRecipients> groups = new ArrayList<>();
                    for (TreeChild nextGroup : recipientsGroupsList) {
                        groups.add(new SelectedRecipients(nextGroup.getId()));
                    }
                    message.setSelectedGroupsRecipients(groups);
                    List<SelectedRecipients> users = new ArrayList<>();
                    for (Individual nextIndividual : recipientsIndividualsList) {
                        users.add(new SelectedRecipients(nextIndividual.getId()));
                    }
                    message.setSelectedUsersRecipients(users);
                    if (messageType != Constants.STAFF_ANNOUNCEMENT) {
                        // rad_student gives guardians false and recipients true; rad_guardians
                        // gives true and false; rad_both gives true and true.
                        message.setDispatchToGuardiansOnBehalfOfStudents(!rad_student.isChecked());
                        message.setDispatchToRecipients(!rad_guardians.isChecked());
                    }
                }

                // Urgency is saved only with the switch on and both the minutes and the SMS text
                // filled. Otherwise the flag is false and the SMS text null, while minutesToWait
                // keeps its loaded value. For minutes 15 and some text, the message gets urgent
                // true and 15.
                if (!isUrgent || TextUtils.isEmpty(et_urgentMinutes.getText()) || TextUtils.isEmpty(et_urgentSMSText.getText())) {
                    message.setIsUrgent(false);
                    message.setSmsText(null);
                } else {
                    message.setIsUrgent(true);
                    message.setMinutesToWait(Integer.parseInt(et_urgentMinutes.getText().toString()));
                    message.setSmsText(et_urgentSMSText.getText().toString());
                }

                // The same plain text goes into both body fields, and an empty body clears both.
                if (TextUtils.isEmpty(et_body.getText())) {
                    message.setBodyHTML(null);
                    message.setBodyText(null);
                } else {
                    message.setBodyHTML(et_body.getText().toString());
                    message.setBodyText(et_body.getText().toString());
                }
                return true;
            }
            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.no_connection),
                    null, null, getString(R.string.ok), null);
        }
        return false;
    }

    /**
     * Proceeding with sending the request to the server after making sure data is valid.
     *
     * @param attachments list.
     */
    private void proceedToEdit(List<Attachment> attachments) {
        // Replaces the message's attachments with the given list and sends the whole message.
        // Success shows a toast and closes the screen; any failure keeps the form open so the user
        // can try again.
        loadingView.setVisibility(View.VISIBLE);
        message.setAttachments(attachments);
        Application.getApiService().editMessage(Utility.getAccessToken(this), message).
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(EditMessageActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), null);
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        Utility.showDialog(EditMessageActivity.this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), null);
                    }
                });
    }
}
