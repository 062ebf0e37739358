/*
 * Shows a read-only summary of a message being composed as the final step of a stepper, then sends
 * it. Each time the step is selected, onSelected pulls the shared MessageDataModel from the host
 * activity and fills the summary views. Pressing complete reads the model again. When there are
 * attachment files, it first uploads them all in one multipart request and passes the returned
 * Attachment list to sendMessage; otherwise it calls sendMessage directly. sendMessage turns the
 * model into a CreateMessageRequest, posts it, and closes the activity on success, while a shared
 * loading view covers the screen during either network call.
 */
package com.mitanex.b12educator.activities.create.message.steps;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.RecipientModel;
import com.mitanex.b12educator.activities.create.message.MessageDataManager;
import com.mitanex.b12educator.activities.create.message.MessageDataModel;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.Attachment;
import com.mitanex.b12educator.main.api.objects.CreateMessageRequest;
import com.mitanex.b12educator.main.api.objects.Reminder;
import com.mitanex.b12educator.main.api.objects.UploadFilesResponse;
import com.mitanex.b12educator.main.customViews.LollipopFixedWebView;
import com.mitanex.b12educator.main.helpers.DateUtility;
import com.mitanex.b12educator.main.helpers.FileUtils;
import com.mitanex.b12educator.main.helpers.Utility;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewStep extends Fragment implements BlockingStep {

    /**
     * Set in onAttach from the host activity, and the only source of the model used by both
     * display and sending.
     */
    private MessageDataManager dataManager;
    /**
     * Re-read from dataManager in both onSelected and onCompleteClicked, so edits made in earlier
     * steps are picked up before showing or sending.
     */
    private MessageDataModel model;

    private LinearLayout lay_attachment;
    private RelativeLayout lay_reminders, lay_calendar, lay_urgent;
    /**
     * Made visible while an upload or create-message call is in flight, and hidden again from
     * their callbacks.
     */
    private View loadingView;

    private TextView txt_title, txt_recipients, txt_reminders, txt_calendarText, txt_urgentText, txt_SMSText;
    private LollipopFixedWebView wv_body;

    /**
     * Kept from onCreateView so onSelected can inflate one row per attachment later.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        View root = inflater.inflate(R.layout.step_message_review, container, false);

        txt_recipients = root.findViewById(R.id.txt_recipients);
        loadingView = root.findViewById(R.id.loadingView);
        txt_title = root.findViewById(R.id.txt_title);
        lay_attachment = root.findViewById(R.id.lay_attachment);
        lay_reminders = root.findViewById(R.id.lay_reminders);
        txt_reminders = root.findViewById(R.id.txt_reminders);
        lay_calendar = root.findViewById(R.id.lay_calendar);
        lay_urgent = root.findViewById(R.id.lay_urgent);
        txt_urgentText = root.findViewById(R.id.txt_urgentText);
        txt_calendarText = root.findViewById(R.id.txt_calendarText);
        txt_SMSText = root.findViewById(R.id.txt_SMSText);

        wv_body = root.findViewById(R.id.wv_body);

        // Settings for previewing the body HTML: scripts may run, zoom buttons are hidden and
        // resources are not served from cache.
        wv_body.getSettings().setJavaScriptEnabled(true);
        wv_body.getSettings().setBuiltInZoomControls(false);
        wv_body.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Setting any WebViewClient makes links load inside this WebView instead of being handed
        // to an external browser.
        wv_body.setWebViewClient(new WebViewClient());

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity owns the shared draft. Attaching to any other activity fails at once
        // with a RuntimeException rather than later with a null dataManager.
        if (context instanceof MessageDataManager) {
            dataManager = (MessageDataManager) context;
        } else {
            throw new RuntimeException("MessageDataManager not implemented in activity");
        }
    }


    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

        // Read fresh here because the draft may have changed since onSelected last ran.
        model = dataManager.getData();

        // With no model nothing is uploaded or sent, and the step stays as it is.
        if (model != null) {

            if (model.getAttachmentFiles() != null && !model.getAttachmentFiles().isEmpty()) {

                List<MultipartBody.Part> files = new ArrayList<>();

                for (File file : model.getAttachmentFiles()) {

                    // Image files are replaced by the file that compressImageFile returns before
                    // the part is built, so the compressed copy is what gets uploaded; other files
                    // go as they are.
                    if (FileUtils.isImageFile(file.getPath())) {
                        file = FileUtils.compressImageFile(file);
                    }

                    // The part's media type is looked up from the file URI by Utility.getMimeType.
                    RequestBody mFile = RequestBody.create(MediaType.parse(Utility.getMimeType(Uri.fromFile(file))), file);
                    // Every part uses the form field "files". The extension is the text from the
                    // last dot of the file name, e.g. "/storage/docs/report.final.pdf" gives
                    // ".pdf", and is empty when the name has no dot.
                    MultipartBody.Part body = MultipartBody.Part.createFormData("files", Utility.getEnglishFileName(file.getName(), Utility.getFileExtension(file.getName())), mFile);

                    files.add(body);
                }

                // All parts go in a single upload request; the message itself is created only
                // after that upload returns attachment records.
                uploadFiles(files, model);

            } else {
                // When no files were picked, the message is created straight away with no
                // attachments.
                sendMessage(null, model);
            }

        }
    }

    private void uploadFiles(List<MultipartBody.Part> files, MessageDataModel model) {

        // Without a connection nothing is queued and only the no-connection dialog is shown.
        if (Utility.checkInternetConnection(getContext()))

        {

            loadingView.setVisibility(View.VISIBLE);

            // The upload carries the stored access token; enqueue runs it in the background and
            // Retrofit delivers the callbacks on the main thread.
            Call<UploadFilesResponse> responseCall = Application.getApiService().uploadFiles(Utility.getAccessToken(getContext()), files);

            responseCall.enqueue(new Callback<UploadFilesResponse>() {
                @Override
                public void onResponse(Call<UploadFilesResponse> call, Response<UploadFilesResponse> response) {

                    // Hidden before either branch, so sendMessage shows it again for the second
                    // call and it stays until that call answers.
                    loadingView.setVisibility(View.GONE);

                    // Success needs an HTTP 2xx, a body and a non-empty result list. An empty list
                    // counts as a failed upload, so when files were chosen, sendMessage is reached
                    // only with at least one Attachment.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && !response.body().getResult().isEmpty())

                    {
                        sendMessage(response.body().getResult(), model);
                    } else

                    {
                        // The callback can arrive after the fragment has detached, when
                        // getContext() is null; the dialog is skipped then.
                        if (getContext() != null) {
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.failed_to_attach_files), null, null, getString(R.string.ok), null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UploadFilesResponse> call, Throwable t) {

                    loadingView.setVisibility(View.GONE);

                    if (getContext() != null) {
                        Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.failed_to_attach_files), null, null, getString(R.string.ok), null);
                    }
                }
            });

        } else

        {
            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), null);
        }

    }

    /**
     * Builds the request from the model field by field, skipping null values, then posts it;
     * attachments is null when no files were picked.
     */
    private void sendMessage(List<Attachment> attachments, MessageDataModel model) {

        CreateMessageRequest request = new CreateMessageRequest();

        if (attachments != null && !attachments.isEmpty()) {
            request.setAttachments(attachments);
        }

        if (model.getTitle() != null) {
            request.setTitle(model.getTitle());
        }

        if (model.getBody() != null) {
            // The same body string fills both the HTML field and the plain text field.
            request.setBodyHTML(model.getBody());
            request.setBodyText(model.getBody());
        }

        // Individual recipients go into groupUsersRecipients and groups into groupsRecipients.
        // Each is set to an empty list rather than left unset when the model has none.
        if (model.getRecipientIndividualsList() != null && !model.getRecipientIndividualsList().isEmpty()) {

            List<Integer> groupsRecipient = new ArrayList<>();

            for (RecipientModel recipientModel : model.getRecipientIndividualsList()) {
                groupsRecipient.add(recipientModel.getId());
            }
            request.setGroupUsersRecipients(groupsRecipient);

        } else {
            request.setGroupUsersRecipients(new ArrayList<Integer>());
        }

        if (model.getRecipientGroupsList() != null && !model.getRecipientGroupsList().isEmpty()) {

            List<Integer> groupsRecipient = new ArrayList<>();

            for (RecipientModel recipientModel : model.getRecipientGroupsList()) {
                groupsRecipient.add(recipientModel.getId());
            }

            request.setGroupsRecipients(groupsRecipient);

        } else {
            request.setGroupsRecipients(new ArrayList<Integer>());
        }

        // isUrgent is sent whenever the model has a value, but the minutes to wait and the SMS
        // text are sent only when it is true.
        if (model.getUrgent() != null) {

            request.setIsUrgent(model.getUrgent());

            if (model.getUrgent()) {
                request.setMinutesToWait(model.getMinutesToWait());

                if (model.getSmsBody() != null) {
                    request.setSmsText(model.getSmsBody());
                }

            }

        }

        // Calendar
        if (model.getStartTime() != null) {
            request.setStartEventDateTime(model.getStartTime());
        }

        if (model.getEndTime() != null) {
            request.setEndEventDatetime(model.getEndTime());
        }

        // Reminder
        if (model.getRemindersList() != null && !model.getRemindersList().isEmpty()) {

            // Each reminder string from the model is wrapped in its own Reminder, keeping the
            // model's order.
            List<Reminder> reminders = new ArrayList<>();

            for (String reminderModel : model.getRemindersList()) {
                reminders.add(new Reminder(reminderModel));
            }

            request.setReminders(reminders);
        }

        // Privacy
        if (model.getDispatchToGuardians() != null) {
            // The guardians flag maps to dispatchToGuardiansOnBehalfOfStudents and the students
            // flag to dispatchToRecipients.
            request.setDispatchToGuardiansOnBehalfOfStudents(model.getDispatchToGuardians());
        }

        if (model.getDispatchToStudents() != null) {
            request.setDispatchToRecipients(model.getDispatchToStudents());
        }

        // Categories
        if (model.getMessageType() != 0) {

            // A message type of 0 means no category, and categoryId, categoryType and subjectId
            // are then left unset. Any other type is sent as categoryId and mapped to a category
            // type below.
            request.setCategoryId(model.getMessageType());

            switch (model.getMessageType()) {
                case Constants.ACADEMIC_ASSIGNMENT:
                case Constants.ACADEMIC_EXAM:
                case Constants.ACADEMIC_ANNOUNCEMENT:
                    // The three academic types also carry a subject id, so for them the model must
                    // hold a subject, because getSubject() is dereferenced without a check.
                    request.setSubjectId(model.getSubject().getId());
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_ACADEMIC);
                    break;

                case Constants.ADMIN_ANNOUNCEMENT:
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_ADMINISTRATIVE);
                    break;

                case Constants.BUS_ANNOUNCEMENT:
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_LOGISTICS);
                    break;

                case Constants.ACTIVITY_ANNOUNCEMENT:
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_ACTIVITY);
                    break;

                case Constants.STAFF_ANNOUNCEMENT:
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_STAFF);
                    break;

                case Constants.FINANCIAL_ANNOUNCEMENT:
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_FINANCIAL);
                    break;


                case Constants.COUNSELING_ANNOUNCEMENT:
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_COUNSELING);
                    break;

                case Constants.STUDENT_AFFAIRS_ANNOUNCEMENT:
                    request.setCategoryType(Constants.MESSAGE_CATEGORY_STUDENT_AFFAIRS);
                    break;


                // An unrecognised type stops before any request is made, and tapping OK closes the
                // host activity.
                default:
                    Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    return;
            }

        }


        loadingView.setVisibility(View.VISIBLE);

        // Posts the request with the access token; only the response's success status is used, not
        // its body.
        Call<ResponseBody> responseCall = Application.getApiService().createMessage(Utility.getAccessToken(getContext()), request);

        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    // Feedback is given only while the app is running. On success the host
                    // activity is closed, which leaves the stepper.
                    if (Utility.isAppRunning(getContext())) {
                        Toast.makeText(getContext(), R.string.sent_successfully, Toast.LENGTH_SHORT).show();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                    }

                } else {
                    // On an HTTP error the activity stays open, so pressing complete again
                    // rebuilds the request and, if files were picked, uploads them again.
                    if (Utility.isAppRunning(getContext())) {
                        Toast.makeText(getContext(), R.string.failed_to_send, Toast.LENGTH_SHORT).show();
                    }
                }

                // Hidden after either outcome has been handled.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                loadingView.setVisibility(View.GONE);

                if (Utility.isAppRunning(getContext())) {
                    Toast.makeText(getContext(), R.string.connection_failure, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back needs no checks and is allowed at any time.
        callback.goToPrevStep();
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    public void onSelected() {

        model = dataManager.getData();

        if (model != null) {

            // Boolean.TRUE.equals treats a null urgent flag like false, so the urgent section is
            // hidden in that case.
            if (Boolean.TRUE.equals(model.getUrgent())) {

                txt_urgentText.setText("");
                // Clearing and then appending replaces earlier text. For example, with
                // minutesToWait 15 this shows the urgent string, a space, then "15" followed
                // directly by the minutes string.
                txt_urgentText.append(getString(R.string.send_message_urgent_text) + " " + model.getMinutesToWait() + getString(R.string.minutes));

                if (model.getSmsBody() != null) {
                    txt_SMSText.setText("");
                    txt_SMSText.append(getString(R.string.sms_body) + "\n" + model.getSmsBody());
                } else {
                    // Without an SMS body the field is cleared, so text from an earlier visit does
                    // not linger.
                    txt_SMSText.setText("");
                }

                lay_urgent.setVisibility(View.VISIBLE);
            } else {
                lay_urgent.setVisibility(View.GONE);
            }

            // A null title leaves whatever text the view already shows.
            if (model.getTitle() != null) {
                txt_title.setText(model.getTitle());
            }

            if (model.getBody() != null) {
                // dir="auto" lets the WebView choose left-to-right or right-to-left from the
                // body's own text. With a null base URL, relative links in the body have nothing
                // to resolve against.
                wv_body.loadDataWithBaseURL(null, "<body dir=\"auto\">" + model.getBody() + "</body>", "text/html", "utf-8", null);
            }

            // Calendar
            if (model.getStartTime() != null) {

                lay_calendar.setVisibility(View.VISIBLE);

                // With an end time, start and end are shown on separate lines; with only a start
                // time, a single "on" line is shown. Each timestamp goes through DateUtility with
                // the pattern yyyy-MM-dd'T'HH:mm:ssZ, the display pattern dd/MM/yyyy hh:mm aa, UTC
                // and the device's default zone id.
                if (model.getEndTime() != null) {
                    txt_calendarText.setText(getString(R.string.start_time) + ": " + DateUtility.getFormattedDate(model.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()) + "\n" + getString(R.string.end_time) + ": " + DateUtility.getFormattedDate(model.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
                } else {
                    txt_calendarText.setText(getString(R.string.on) + " " + DateUtility.getFormattedDate(model.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()));
                }
            } else {
                lay_calendar.setVisibility(View.GONE);
            }

            if (model.getRemindersList() != null && !model.getRemindersList().isEmpty()) {

                txt_reminders.setText("");
                // Each reminder is formatted the same way as the calendar times and placed on its
                // own line.
                for (String reminderModel : model.getRemindersList()) {
                    txt_reminders.append(DateUtility.getFormattedDate(reminderModel, "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy hh:mm aa", "UTC", TimeZone.getDefault().getID()) + "\n");
                }

                lay_reminders.setVisibility(View.VISIBLE);

            } else {
                lay_reminders.setVisibility(View.GONE);
            }

            // Groups are listed before individuals, and each name is followed by ", ". The last
            // two characters are then cut, so "Class A, " plus "Sam, " becomes "Class A, Sam".
            StringBuilder names = new StringBuilder();

            if (model.getRecipientGroupsList() != null && !model.getRecipientGroupsList().isEmpty()) {
                for (RecipientModel recipientModel : model.getRecipientGroupsList()) {
                    names.append(recipientModel.getDisplayName());
                    names.append(", ");
                }
            }

            if (model.getRecipientIndividualsList() != null && !model.getRecipientIndividualsList().isEmpty()) {
                for (RecipientModel recipientModel : model.getRecipientIndividualsList()) {
                    names.append(recipientModel.getDisplayName());
                    names.append(", ");
                }
            }

            // When both lists are empty, the recipients text is left as it was rather than
            // cleared.
            if (!names.toString().isEmpty()) {
                txt_recipients.setText(names.substring(0, names.length() - 2));
            }

            // Old rows are removed first, so selecting the step again does not list the same
            // attachments twice.
            lay_attachment.removeAllViews();

            if (model.getAttachmentFiles() != null && !model.getAttachmentFiles().isEmpty()) {

                for (File attachModel : model.getAttachmentFiles()) {

                    // Inflated with a null parent, so the row's root layout params are ignored and
                    // LinearLayout defaults apply when the row is added.
                    View view = inflater.inflate(R.layout.attachment_list_layout, null);

                    ImageView imageView = view.findViewById(R.id.img);
                    TextView txt_name = view.findViewById(R.id.txt_name);

                    Utility.setAttachmentImage(null, attachModel, imageView);

                    txt_name.setText(attachModel.getName());

                    lay_attachment.addView(view);
                }

                // The container is shown only when there are files. With none it is emptied, but
                // its visibility is not changed.
                lay_attachment.setVisibility(View.VISIBLE);
            }
        }
    }
}
