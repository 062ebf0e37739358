/*
 * Shows one message discussion thread: it loads the thread's comments and a list of staff from the
 * API, shows the comments scrolled to the newest, and lets the user post text or attachment
 * comments and add participants. The thread is identified by messageId and authorId, taken either
 * from notification extras or from a Gson-serialized GetMessageDiscussionsResult, and every
 * request sends both. Text goes send → addComment, while attachments go from a picker or recorder
 * through onActivityResult or the image picker callback to createFilesFromAttachments, uploadFiles
 * and then addComment. A successful comment calls getData to reload the thread, and one shared
 * loadingView overlay is shown before requests and hidden in their callbacks.
 */
package com.mitanex.b12educator.activities.discussions;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.additional.NoInternetActivity;
import com.mitanex.b12educator.activities.create.message.adapter.CreateMessageIndividualsAdapter;
import com.mitanex.b12educator.activities.discussions.adapters.UserMessageDiscussionAdapter;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.EmptyCallBack;
import com.mitanex.b12educator.main.api.objects.AddDiscussionCommentRequest;
import com.mitanex.b12educator.main.api.objects.AddDiscussionParticipantsRequest;
import com.mitanex.b12educator.main.api.objects.AllowedParticipant;
import com.mitanex.b12educator.main.api.objects.Attachment;
import com.mitanex.b12educator.main.api.objects.GetIndividualsResponse;
import com.mitanex.b12educator.main.api.objects.GetMessageDiscussionsResult;
import com.mitanex.b12educator.main.api.objects.GetUserMessageDiscussionResponse;
import com.mitanex.b12educator.main.api.objects.Individual;
import com.mitanex.b12educator.main.api.objects.UploadFilesResponse;
import com.mitanex.b12educator.main.api.objects.UserComment;
import com.mitanex.b12educator.main.helpers.FileUtils;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.gson.Gson;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserMessageDiscussionActivity extends AppCompatActivity {

    /**
     * Candidates for the add-participant dialog; starts as an empty list in initViews and is
     * replaced by the staff response in getData, so the dialog shows whatever list is current when
     * it is opened.
     */
    private List<Individual> individualList;
    private View loadingView;
    private LinearLayout lay_participants;
    private ListView lv_comments;
    private TextView txt_nothingToShow;
    private EditText et_input;
    /**
     * Both ids stay null until onCreate sets them; send refuses to post while either is null, and
     * every API call passes them together.
     */
    private Integer messageId = null;
    private Integer authorId = null;

    /**
     * True means the attachment menu is gone; for animated hides it only becomes true when the
     * shrink animation ends.
     */
    private boolean isAttachmentLayoutHidden = true;
    private LinearLayout menu_attachments;
    /**
     * Kept as a field so onActivityResult can pass results it does not recognise to the picker; it
     * stays null until the gallery option has been used once.
     */
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message_discussion);

        Intent intent = getIntent();
        boolean fromNotification = intent.getBooleanExtra("from_notification", false);

            // Views must be bound before getData runs, because getData shows loadingView and
            // handleData fills lv_comments.
            initViews();

        if (fromNotification) {
            // Missing extras default to 0, so the check below treats an absent id the same as an
            // invalid one and closes the screen.
            int messageId = intent.getIntExtra("message_id", 0);
            int authorId = intent.getIntExtra("discussion_author_id", 0);
            if (messageId != 0 && authorId != 0) {
                this.messageId = messageId;
                this.authorId = authorId;

                // get data from api
                getData();

            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

                // return to discussions
                finish();
            }

        } else {
            // get data from intent
            String data = intent.getStringExtra("message_discussion_json");

            GetMessageDiscussionsResult item = null;

            if (data != null) {
                // Participant names are drawn only from this parsed item, not from the API
                // response, and addDiscussionParticipants does not add rows to lay_participants.
                item = new Gson().fromJson(data, GetMessageDiscussionsResult.class);
                messageId = item.getMessageId();
                authorId = item.getDiscussionAuthorId();
            }

            // If the JSON extra is absent, nothing is requested and the screen stays empty; unlike
            // the notification path, it does not finish.
            if (item != null && messageId != null && authorId != null) {
                // get data from api
                getData();

                // set list of participants
                if (item.getAllowedParticipants() != null && !item.getAllowedParticipants().isEmpty()) {
                    for (AllowedParticipant allowedParticipant : item.getAllowedParticipants()) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Entries that are null or have no first name are skipped, and each
                        // remaining name is added as an inflated row in list order.
                        if (allowedParticipant != null && allowedParticipant.getFirstName() != null) {
                            View view = inflater.inflate(R.layout.discussion_participant_list_layout, null);
                            ((TextView) view.findViewById(R.id.txt_name)).setText(allowedParticipant.getFirstName());
                            lay_participants.addView(view);
                        }
                    }
                }

            }
        }

    }

    private void initViews() {
        individualList = new ArrayList<>();
        lay_participants = findViewById(R.id.lay_participants);
        TextView txt_addTeacher = findViewById(R.id.txt_addTeacher);
        lv_comments = findViewById(R.id.lv_comments);
        et_input = findViewById(R.id.et_input);
        loadingView = findViewById(R.id.loadingView);
        txt_nothingToShow = findViewById(R.id.txt_nothingToShow);
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView btn_send = findViewById(R.id.btn_send);

        ImageView iv_attach = findViewById(R.id.iv_attach);


        btn_send.setOnClickListener(view -> send());
        iv_back.setOnClickListener(v -> finish());

        // attachment views
        menu_attachments = findViewById(R.id.menu_attachments);
        TextView txt_file = findViewById(R.id.txt_file);
        TextView txt_gallery = findViewById(R.id.txt_gallery);
        TextView txt_audio = findViewById(R.id.txt_audio);



        // attachment action
        iv_attach.setOnClickListener(view -> {
            // Picks the menu toggle by API level, because circular reveal animations need API 21
            // or later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                showMenuBelowLollipop();
            } else {
                showMenu();
            }
        });

        // file attachment action
        txt_file.setOnClickListener(view -> {
            hideMenu();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The file picker opens only on a tap where read permission is already granted, so
            // after a permission request the user must tap again.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                new MaterialFilePicker()
                        .withActivity(this)
                        .withRequestCode(Constants.RC_FILE)
                        .withFilterDirectories(true)
                        .start();
            }
        });

        //  gallery attachment action
        txt_gallery.setOnClickListener(view -> {
            hideMenu();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // As with files, the picker opens only when camera permission is already granted; the
            // earlier checks only request permissions and do not stop this one.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.CAMERA);
            } else {
                // The picker callback sends the chosen image Uri on as an image with no audio
                // file, so the upload starts straight from that callback rather than from
                // onActivityResult.
                imagePicker = new ImagePicker(this, null, imageUri -> createFilesFromAttachments(imageUri, null));
                imagePicker.choosePicture(true);
            }
        });

        txt_audio.setOnClickListener(view -> {
            hideMenu();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The recorder starts only when both permissions are granted. It writes to a fixed
            // file in the app's external files directory, and onActivityResult rebuilds that same
            // path for RC_RECORD, so the two strings must match; each recording overwrites the
            // last.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                int color = getResources().getColor(R.color.colorPrimaryDark);
                AndroidAudioRecorder.with(this)
                        .setFilePath(getExternalFilesDir(null).getAbsolutePath() +
                                "/recorded_audio.wav")
                        .setColor(color)
                        .setRequestCode(Constants.RC_RECORD)

                        .setAutoStart(false)
                        .setKeepDisplayOn(true)

                        .record();
            }
        });

        txt_addTeacher.setOnClickListener(view -> {
            // Uses individualList as it is at tap time; if the staff request has not returned yet,
            // the dialog lists the empty list created in initViews.
            if (individualList != null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserMessageDiscussionActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View contentView = inflater.inflate(R.layout.add_individuals_layout, null);
                SearchView search = contentView.findViewById(R.id.search);
                ListView lv_individuals = contentView.findViewById(R.id.lv_individuals);
                TextView txt_cancel = contentView.findViewById(R.id.txt_cancel);
                TextView txt_select = contentView.findViewById(R.id.txt_select);

                // setting individuals list to adapter
                CreateMessageIndividualsAdapter createMessageIndividualsAdapter = new CreateMessageIndividualsAdapter(UserMessageDiscussionActivity.this, individualList);

                // setting adapter to view
                lv_individuals.setAdapter(createMessageIndividualsAdapter);

                // searching action
                search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // An empty query calls filter with "" and clears the list's text filter,
                        // which brings the adapter back to the full list.
                        if (newText != null && !TextUtils.isEmpty(newText)) {
                            createMessageIndividualsAdapter.filter(newText);
                        } else {
                            createMessageIndividualsAdapter.filter("");
                            lv_individuals.clearTextFilter();
                        }
                        // Returning true marks the change as handled, so the SearchView takes no
                        // default action for it.
                        return true;
                    }
                });

                alertDialogBuilder.setView(contentView);

                // show() returns the dialog, which the select and cancel listeners below need so
                // they can dismiss it.
                AlertDialog dialog = alertDialogBuilder.show();

                txt_select.setOnClickListener(view1 -> {
                    // The dialog closes and the request is sent only when at least one person is
                    // selected; otherwise it stays open with a toast.
                    if (createMessageIndividualsAdapter.getSelectedIndividuals() != null && !createMessageIndividualsAdapter.getSelectedIndividuals().isEmpty()) {
                        dialog.dismiss();
                        // send data to API
                        addDiscussionParticipants(createMessageIndividualsAdapter.getSelectedIndividuals());
                    } else {
                        Toast.makeText(UserMessageDiscussionActivity.this, R.string.need_to_select_recipient, Toast.LENGTH_SHORT).show();
                    }

                });

                txt_cancel.setOnClickListener(view12 -> dialog.dismiss());
            }
        });
    }

    private void addDiscussionParticipants(List<Individual> selectedIndividuals) {
        // check for internet connection
        if (Utility.checkInternetConnection(this)) {
            // display loading
            loadingView.setVisibility(View.VISIBLE);

            // Only the ids of the selected individuals are sent, in selection order.
            List<Integer> idList = new ArrayList<>();
            for (Individual individual : selectedIndividuals) {
                idList.add(individual.getId());
            }

            AddDiscussionParticipantsRequest request = new AddDiscussionParticipantsRequest(authorId, messageId, idList);
            Application.getApiService().addDiscussionParticipants(Utility.getAccessToken(this), request).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Success only shows a toast; neither the comments nor the participant rows
                    // are reloaded.
                    if (response.isSuccessful()) {
                        Toast.makeText(UserMessageDiscussionActivity.this, R.string.done_successfully, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserMessageDiscussionActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                    // hide loading
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(UserMessageDiscussionActivity.this, R.string.connection_failure, Toast.LENGTH_SHORT).show();
                    // hide loading
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    public void getData() {

        // Without a connection neither request is made and NoInternetActivity is opened on top of
        // this screen.
        if (Utility.checkInternetConnection(this)) {

            // display loading
            loadingView.setVisibility(View.VISIBLE);

            // get data
            Application.getApiService().getUserMessageDiscussion(Utility.getAccessToken(this), messageId, authorId).enqueue(new Callback<GetUserMessageDiscussionResponse>() {
                @Override
                public void onResponse(Call<GetUserMessageDiscussionResponse> call, Response<GetUserMessageDiscussionResponse> response) {
                    // An unsuccessful response or a null result is ignored silently and the list
                    // keeps whatever adapter it already had.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        // handle data
                        handleData(response.body().getResult());
                    }
                    // hide loading
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetUserMessageDiscussionResponse> call, Throwable t) {
                    Utility.showDialog(UserMessageDiscussionActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);

                    // hide loading
                    loadingView.setVisibility(View.GONE);
                }
            });

            // get staff individuals
            Application.getApiService().getStaffIndividuals(Utility.getAccessToken(this)).enqueue(new Callback<GetIndividualsResponse>() {
                @Override
                public void onResponse(Call<GetIndividualsResponse> call, Response<GetIndividualsResponse> response) {
                    // individualList is replaced only when items are present; otherwise the
                    // previous list stays in place for the dialog.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getItems() != null) {
                        individualList = response.body().getResult().getItems();
                    }
                    // hide loading
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<GetIndividualsResponse> call, Throwable t) {
                    // hide loading
                    loadingView.setVisibility(View.GONE);
                }
            });

        } else {
            startActivity(new Intent(this, NoInternetActivity.class));
        }
    }

    private void handleData(List<UserComment> userComments) {
        // An empty result shows the placeholder but leaves any earlier adapter in lv_comments
        // untouched.
        if (userComments.isEmpty()) {
            // display "nothing to show"
            txt_nothingToShow.setVisibility(View.VISIBLE);
        } else {
            // hide "nothing to show"
            txt_nothingToShow.setVisibility(View.GONE);

            // A new adapter is built for every reload instead of updating the old one.
            UserMessageDiscussionAdapter adapter = new UserMessageDiscussionAdapter(this, userComments);
            lv_comments.setAdapter(adapter);

            // scroll to the last comment
            lv_comments.setSelection(lv_comments.getAdapter().getCount() - 1);

            // after getting data
            // mark last comment as read
            markCommentRead(userComments.get(userComments.size() - 1).getDiscussionCommentId());
        }
    }

    private void markCommentRead(Integer discussionCommentId) {
        // Sent without showing loading, and EmptyCallBack ignores the outcome, so a failure is not
        // shown to the user.
        Application.getApiService().markCommentRead(Utility.getAccessToken(this), messageId, authorId, discussionCommentId).enqueue(new EmptyCallBack<>());
    }

    /**
     * Does nothing when the trimmed text is empty; addComment then posts the untrimmed text, so "
     * hi " is sent with its spaces.
     */
    private void send() {
        // check for EditText
        if (et_input != null && messageId != null && authorId != null && !TextUtils.isEmpty(et_input.getText().toString().trim())) {
            // check for internet connection
            if (Utility.checkInternetConnection(this)) {
                addComment(null);
            } else {
                // redirect to NoInternetActivity
                startActivity(new Intent(this, NoInternetActivity.class));
            }
        }
    }

    /**
     * Called only below API 21, where both version checks inside are false, so the show or hide is
     * done by the catch block without animation.
     */
    private void showMenuBelowLollipop() {
        // get the center for the clipping circle
        int cx = (menu_attachments.getLeft() + menu_attachments.getRight());
        int cy = menu_attachments.getTop();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(menu_attachments.getWidth(), menu_attachments.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(menu_attachments, cx, cy, 0, finalRadius);
            }

            // without an animator this throws and the menu is toggled in the catch block
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(300);

            if (isAttachmentLayoutHidden) {
                // make the view visible and start the animation
                menu_attachments.setVisibility(View.VISIBLE);
                anim.start();
                isAttachmentLayoutHidden = false;
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    anim = ViewAnimationUtils.createCircularReveal(menu_attachments, cx, cy, finalRadius, 0);
                }
                anim.start();

                // The listener is attached after start(); the flag flips and the view hides only
                // when the shrink animation ends.
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAttachmentLayoutHidden = true;
                        menu_attachments.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        } catch (Exception e) {
            // Fallback toggle that changes visibility and the flag together, at once, so they stay
            // in step.
            if (isAttachmentLayoutHidden) {
                menu_attachments.setVisibility(View.VISIBLE);
                isAttachmentLayoutHidden = false;
            } else {
                isAttachmentLayoutHidden = true;
                menu_attachments.setVisibility(View.GONE);
            }
        }
    }

    private void showMenu() {

        // get the center for the clipping circle
        int cx = menu_attachments.getWidth() / 2;
        int cy = menu_attachments.getHeight() / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(menu_attachments.getWidth(), menu_attachments.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim = null;

        // The view is made visible before the reveal starts, and the flag flips at once so the
        // next tap hides the menu.
        if (isAttachmentLayoutHidden) {
            anim = ViewAnimationUtils.createCircularReveal(menu_attachments, cx, cy, 0, finalRadius);
            // make the view visible and start the animation
            menu_attachments.setVisibility(View.VISIBLE);
            anim.start();
            isAttachmentLayoutHidden = false;
        } else {
            // The flag stays false until the animation ends, so a tap during the shrink starts
            // another shrink instead of a reveal.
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
     * Hides at once with no animation; each menu option calls this before it runs its action.
     */
    private void hideMenu() {
        menu_attachments.setVisibility(View.GONE);
        isAttachmentLayoutHidden = true;
    }

    /**
     * Builds multipart parts under the form field "files". Callers pass only one of the two
     * arguments, so each upload has one part. Files from the file picker also come in as
     * audioFile, so the second branch handles any file that did not come from the gallery.
     */
    private void createFilesFromAttachments(Uri imageUri, File audioFile) {
        List<MultipartBody.Part> files = new ArrayList<>();
        // getting picture
        if (imageUri != null) {
            // getting file
            File file = FileUtils.getFile(this, imageUri);
            // checking for file extension
            if (FileUtils.isImageFile(file.getPath())) {
                // compressing image
                file = FileUtils.compressImageFile(file);
            }
            // create multipart file
            MultipartBody.Part body = MultipartBody.Part.createFormData("files",
                    Utility.getEnglishFileName(file.getName(), file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."))),
                    RequestBody.create(MediaType.parse(Utility.getMimeType(Uri.fromFile(file))), file));
            files.add(body);
        }

        if (audioFile != null) {
            // checking for file extension
            if (FileUtils.isImageFile(audioFile.getPath())) {
                // compressing image
                audioFile = FileUtils.compressImageFile(audioFile);
            }
            // create multipart file
            MultipartBody.Part body = MultipartBody.Part.createFormData("files",
                    Utility.getEnglishFileName(audioFile.getName(), Utility.getFileExtension(audioFile.getAbsolutePath())),
                    RequestBody.create(MediaType.parse(Utility.getMimeType(Uri.fromFile(audioFile))), audioFile));
            files.add(body);
        }

        // upload files
        uploadFiles(files);

    }

    private void uploadFiles(List<MultipartBody.Part> files) {
        // check for internet connection
        if (Utility.checkInternetConnection(this)) {
            // display loading
            loadingView.setVisibility(View.VISIBLE);

            // make call objects using the API
            Application.getApiService().uploadFiles(Utility.getAccessToken(this), files).enqueue(new Callback<UploadFilesResponse>() {
                @Override
                public void onResponse(Call<UploadFilesResponse> call, Response<UploadFilesResponse> response) {
                    // On success the overlay stays up, because addComment takes over and hides it
                    // when the comment request finishes.
                    if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                        // get attachments
                        List<Attachment> attachments = new ArrayList<>();
                        // Copies the uploaded attachment descriptors into a new list that goes
                        // into the comment request.
                        attachments.addAll(response.body().getResult());

                        // send message using the API
                        addComment(attachments);
                    } else {
                        Utility.showDialog(UserMessageDiscussionActivity.this, getString(R.string.error), getString(R.string.failed_to_attach_files), null, null, getString(R.string.ok), null);
                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<UploadFilesResponse> call, Throwable t) {
                    // hide loading view
                    loadingView.setVisibility(View.GONE);
                    Utility.showDialog(UserMessageDiscussionActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);
                }
            });
        } else {
            // Unlike send, a missing connection here shows a dialog whose OK button closes the
            // whole screen.
            Utility.showDialog(this, getString(R.string.error), getString(R.string.no_connection), null, null, getString(R.string.ok), (dialogInterface, i) -> finish());
        }
    }

    private void addComment(List<Attachment> attachments) {

        // show loading layout
        loadingView.setVisibility(View.VISIBLE);


        // create request object
        AddDiscussionCommentRequest request = new AddDiscussionCommentRequest();
        request.setMessageId(messageId);
        request.setDiscussionAuthorId(authorId);
        // An attachment comment is sent with an empty body, and the typed text is neither sent nor
        // cleared.
        if (attachments != null) {
            request.setAttachments(attachments);
            request.setCommentBody("");
        } else {
            // Sends the raw text as typed; send checked only the trimmed version.
            request.setCommentBody(et_input.getText().toString());
        }

        Application.getApiService().addDiscussionComment(Utility.getAccessToken(this), request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful post reloads the whole thread through getData, which also refetches
                // the staff list.
                if (response.isSuccessful()) {
                    // get data
                    getData();
                    // The input is cleared only for text comments, so a draft typed before
                    // attaching a file is kept.
                    if (attachments == null) {
                        et_input.getText().clear();
                    }
                } else {
                    Toast.makeText(UserMessageDiscussionActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                // hide loading layout
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // display message dialog
                Utility.showDialog(UserMessageDiscussionActivity.this, getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);
                // hide loading layout
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled recording or pick uploads
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.RC_RECORD) {
                // Rebuilds the recorder's fixed output path from the audio option, so the last
                // recording is the one uploaded.
                File audioFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/recorded_audio.wav");
                createFilesFromAttachments(null, audioFile);
            } else if (requestCode == Constants.RC_FILE) {
                // The picked path arrives in the "result_file_path" extra and is sent through the
                // audioFile branch of createFilesFromAttachments.
                createFilesFromAttachments(null, new File(data.getStringExtra("result_file_path")));
            } else {
                // Any other request code goes to the image picker, which launches its own
                // activities; this relies on imagePicker having been created by the gallery option
                // first.
                imagePicker.handleActivityResult(resultCode, requestCode, data);
            }
        }
    }
}
