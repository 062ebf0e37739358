/*
 * Collects the required part of a new message (title, body, an optional urgent flag with wait
 * minutes and SMS text) and its attachments, as one blocking step of a stepper flow. Input is
 * checked by verifyStep and, when Next passes, written into the shared MessageDataModel that the
 * host activity exposes as a MessageDataManager. The file picker, audio recorder and image picker
 * report back through onActivityResult. Their files go through createFilesFromAttachments into
 * attachedFiles, and the attachment rows are then rebuilt. onSelected reloads saved attachments
 * whenever the step is shown again. The host must implement MessageDataManager, and onCreateView
 * must run before onSelected or any picker result.
 */
package com.mitanex.b12educator.activities.create.message.steps;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.message.MessageDataManager;
import com.mitanex.b12educator.activities.create.message.MessageDataModel;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.helpers.FileUtils;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.util.ArrayList;

/**
 * Step for asking user for required data for creating a new message like title, is urgent and
 * minutes and SMS text for urgent cases as well as attachments for the message.
 */
public class MandatoryInfoStep extends Fragment implements BlockingStep, View.OnClickListener {
    private LinearLayout lay_urgent, lay_attachments, menu_attachments;
    private EditText et_body, et_urgentMinutes;
    private TextInputEditText et_title, et_urgentSMSText;
    private TextInputLayout txt_urgentLayout;
    private MessageDataManager dataManager;
    /**
     * True while the attachment menu is collapsed. Both reveal methods read it to choose between
     * opening and closing. hideMenu, the end of a closing animation and the error path set it back
     * to true.
     */
    private boolean isAttachmentLayoutHidden = true;
    /**
     * Mirrors the urgent switch. verifyStep and onNextClicked read it to decide whether the
     * minutes and SMS text are required and saved.
     */
    private boolean isUrgent = false;
    /**
     * Number of SMS allowed, from stored permissions. It stays 0 when urgent messages are not
     * permitted or no limit is stored, and setSMSCharacterLimit turns it into a character limit.
     */
    private int maxSMS = 0;
    private ImagePicker imagePicker;
    /**
     * Kept from onCreateView so updateAttachmentsView can inflate rows later, outside the
     * view-creation call.
     */
    private LayoutInflater inflater;
    //attachments
    private ArrayList<File> attachedFiles;

    public MandatoryInfoStep() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.step_message_mandatory_info, container, false);
        initViews(view);
        // The list is created only here. onSelected and createFilesFromAttachments use it without
        // a null check, so they depend on onCreateView having already run.
        attachedFiles = new ArrayList<>();

        return view;
    }


    private void initViews(View view) {
        et_title = view.findViewById(R.id.et_title);
        SwitchMaterial switch_urgent = view.findViewById(R.id.switch_urgent);
        lay_urgent = view.findViewById(R.id.lay_urgent);
        et_urgentMinutes = view.findViewById(R.id.et_urgentMinutes);
        et_body = view.findViewById(R.id.et_body);
        et_urgentSMSText = view.findViewById(R.id.et_urgentSMSText);
        txt_urgentLayout = view.findViewById(R.id.txt_urgentLayout);
        //attachments
        ImageView iv_attach = view.findViewById(R.id.iv_attach);
        lay_attachments = view.findViewById(R.id.lay_attachments);
        menu_attachments = view.findViewById(R.id.menu_attachments);
        TextView txt_file = view.findViewById(R.id.txt_file);
        TextView txt_gallery = view.findViewById(R.id.txt_gallery);
        TextView txt_audio = view.findViewById(R.id.txt_audio);

        txt_file.setOnClickListener(this);
        txt_gallery.setOnClickListener(this);
        txt_audio.setOnClickListener(this);

        // The arrow-style menu path is taken below Lollipop, where circular reveals are not
        // available; newer devices use showMenu.
        iv_attach.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                showMenuBelowLollipop();
            } else {
                showMenu();
            }
        });

        // The switch drives both the visibility of the urgent fields and isUrgent, so what is
        // shown always matches what is validated and saved.
        switch_urgent.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                lay_urgent.setVisibility(View.VISIBLE);
                isUrgent = true;
            } else {
                lay_urgent.setVisibility(View.GONE);
                isUrgent = false;
            }
        });


        // The switch is shown only when the stored permissions exist and allow urgent messages.
        // Otherwise it is hidden, isUrgent stays false, and the urgent fields are never validated
        // or saved.
        if(LocalPreferences.getPermissions(getContext()) != null && LocalPreferences.getPermissions(getContext()).getCanSendUrgentMessages()){
            switch_urgent.setChecked(false);
            switch_urgent.setVisibility(View.VISIBLE);
            // Checked for null before assignment because the getter's result is unboxed into an
            // int field; without a value, maxSMS keeps 0.
            if (LocalPreferences.getPermissions(getContext()).getMaxCountOfSMSAllowed() != null) {
                maxSMS =  LocalPreferences.getPermissions(getContext()).getMaxCountOfSMSAllowed();
            }

            // Sets the filter and counter once for empty text, so a limit is in force before the
            // user types anything.
            setSMSCharacterLimit("");
        }else{
            switch_urgent.setVisibility(View.GONE);
        }


        et_urgentSMSText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The limit is recomputed from the current text on every change, because
                // Utility.getMaxCharacterForSMS receives the text and the limit may therefore
                // shift while typing.
                setSMSCharacterLimit(et_urgentSMSText.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Restrict the character length of the SMS body as per the number of SMS the owner is
     * allowed to send.
     * @param text of the SMS body
     */
    private void setSMSCharacterLimit(String text) {
        // The same number feeds both the length filter and the counter, so the counter shows
        // exactly what the filter enforces. setFilters replaces any filters the field already had.
        int maxCharacter = Utility.getMaxCharacterForSMS(maxSMS, text);
            et_urgentSMSText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharacter)});
            txt_urgentLayout.setCounterMaxLength(maxCharacter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing at attach time makes a host without MessageDataManager visible immediately,
        // instead of at the first use of dataManager.
        if (context instanceof MessageDataManager) {
            dataManager = (MessageDataManager) context;
        } else {
            throw new RuntimeException("MessageDataManager not implemented in activity");
        }

    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        VerificationError verificationError = verifyStep();
        if (verificationError == null) {
            // The model is fetched from the manager, filled in, and handed back through saveData
            // before the stepper moves on.
            final MessageDataModel data = dataManager.getData();
            data.setTitle(et_title.getText().toString());
            data.setUrgent(isUrgent);
            if(et_body.getText() != null){
                // Line breaks are stored as HTML breaks, so "a\nb" is saved as "a<br>b".
                data.setBody(et_body.getText().toString().replace("\n", "<br>"));
            }
            if (isUrgent) {
                // verifyStep has already required this field to be non-empty before the value is
                // parsed.
                data.setMinutesToWait(Integer.parseInt(et_urgentMinutes.getText().toString()));
                data.setSmsBody(et_urgentSMSText.getText().toString());
            }
            // An empty list is stored as null, so later steps see either null or at least one
            // file. The non-empty case stores attachedFiles itself rather than a copy.
            if (attachedFiles != null && !attachedFiles.isEmpty()) {
                data.setAttachmentFiles(attachedFiles);
            } else {
                data.setAttachmentFiles(null);
            }
            dataManager.saveData(data);

            // The stepper advances only after the data has been saved.
            callback.goToNextStep();
        } else {
            Toast.makeText(getContext(), R.string.must_fill_required_data, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back neither validates nor saves, so edits made on this step since the last Next
        // are not written to the model.
        callback.goToPrevStep();

    }

    /**
     * Left empty because this step does not finish the flow.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public VerificationError verifyStep() {
        // The title is checked first and the method returns on the first failure. The message is
        // also set as the field's error, and clearing the error on success removes an earlier one.
        if(et_title != null && !TextUtils.isEmpty(et_title.getText())){
            et_title.setError(null);
        }else{
            if(et_title != null){
                et_title.setError(getString(R.string.title_cant_be_empty));
            }
            return new VerificationError(getString(R.string.title_cant_be_empty));
        }

        // Urgent data is checked only while the switch is on; a blank minutes field or blank SMS
        // text fails. This toast appears in addition to the one onNextClicked shows for any error.
        if (isUrgent) {
            if (et_urgentMinutes == null || TextUtils.isEmpty(et_urgentMinutes.getText().toString().trim()) || TextUtils.isEmpty(et_urgentSMSText.getText().toString().trim())) {
                Toast.makeText(getContext(), R.string.must_provide_number_of_minutes, Toast.LENGTH_SHORT).show();
                return new VerificationError("Urgent data is required");
            }
        }


        // A null result is what onNextClicked treats as success.
        return null; //Return null if the verification succeeded,
        // otherwise return a VerificationError object
    }

    @Override
    public void onSelected() {
        // Reloads attachments from the model each time the step becomes visible. The saved list is
        // copied first because the model may hold this very list (onNextClicked stores
        // attachedFiles itself), and clearing before copying would empty both. Refilling the
        // existing list keeps the object that the row delete listeners remove from.
        if (dataManager != null && dataManager.getData() != null && dataManager.getData().getAttachmentFiles() != null) {
            ArrayList<File> savedFiles = new ArrayList<>(dataManager.getData().getAttachmentFiles());
            attachedFiles.clear();
            attachedFiles.addAll(savedFiles);
            updateAttachmentsView();
        }
    }


    private void showMenuBelowLollipop() {

        // Reveal centres are relative to the view, so x is the sum of left and right edges. For
        // example, left 16 and right 316 give x 332 for a 300-pixel-wide view, placing the centre
        // past its right edge at the top.
        int x = menu_attachments.getLeft() + menu_attachments.getRight();
        int y = menu_attachments.getTop();

        int startRadius = 0;
        // The larger side is the end radius, so the circle grows to cover the width or height of
        // the menu, whichever is larger.
        int endRadius = Math.max(menu_attachments.getWidth(), menu_attachments.getHeight());

        try {
            Animator anim = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(menu_attachments, x, y, startRadius, endRadius);
            }
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(300);
            if (isAttachmentLayoutHidden) {
                menu_attachments.setVisibility(View.VISIBLE);
                anim.start();
                isAttachmentLayoutHidden = false;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    anim = ViewAnimationUtils.createCircularReveal(menu_attachments, x, y, endRadius, startRadius);
                }
                anim.start();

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
            // If building or running the animation throws, the menu falls back to hidden and the
            // flag is reset, so the next tap starts again from the closed state.
            isAttachmentLayoutHidden = true;
            menu_attachments.setVisibility(View.GONE);
        }

    }


    private void showMenu() {

        // Same centre and radius as the other menu path. For example, a 300 by 120 menu reveals up
        // to radius 300.
        int x = menu_attachments.getLeft() + menu_attachments.getRight();
        int y = menu_attachments.getTop();

        int startRadius = 0;
        int endRadius = Math.max(menu_attachments.getWidth(), menu_attachments.getHeight());

        Animator anim = null;


        if (isAttachmentLayoutHidden) {
            anim = ViewAnimationUtils.createCircularReveal(menu_attachments, x, y, startRadius, endRadius);
            // Made visible before the reveal starts so the growing circle is actually drawn.
            menu_attachments.setVisibility(View.VISIBLE);
            anim.start();
            isAttachmentLayoutHidden = false;

        } else {
            // Closing shrinks from the end radius to zero. The view is hidden only when the
            // animation ends, because hiding it earlier would cut the animation off.
            anim = ViewAnimationUtils.createCircularReveal(menu_attachments, x, y, endRadius, startRadius);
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
     * Closes the menu at once, without animation, and keeps the flag in step so the next attach
     * tap opens it again.
     */
    private void hideMenu() {
        menu_attachments.setVisibility(View.GONE);
        isAttachmentLayoutHidden = true;
    }

    @Override
    public void onClick(View view) {
        // The menu is closed before handling any choice, so it never stays open behind a picker.
        hideMenu();
        switch (view.getId()) {
            case R.id.txt_file:
                // Each missing permission starts a request. The file picker opens only when read
                // access is already granted at tap time; otherwise the user has to tap again after
                // granting.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utility.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utility.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    new MaterialFilePicker()
                            .withActivity(getActivity())
                            .withRequestCode(Constants.RC_FILE)
                            .withFilterDirectories(true) // Set directories filterable
                            .start();
                }
                break;
            case R.id.txt_audio:
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utility.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
                }
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utility.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }


                // The recorder starts only if both storage write and audio recording are already
                // granted when the user taps.
                if (!(ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
                    if (!(ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED)) {

                        int color = getResources().getColor(R.color.colorPrimaryDark);
                        int requestCode = Constants.RC_RECORD;

                        // Every recording goes to the same fixed path under the app's external
                        // files directory. The result comes back to onActivityResult under
                        // Constants.RC_RECORD.
                        AndroidAudioRecorder.with(getActivity()).setFilePath(getContext().getExternalFilesDir(null) + Constants.RECORDED_AUDIO_PATH_NAME)
                                .setColor(color)
                                .setRequestCode(requestCode)
                                .setAutoStart(false)
                                .setKeepDisplayOn(true).record();
                    }
                }

                break;

            case R.id.txt_gallery:
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utility.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utility.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                // Storage permissions are requested as needed, but whether the picker opens
                // depends only on the camera permission.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    Utility.requestPermission(getActivity(), Manifest.permission.CAMERA);
                } else {
                    // The picker is kept in a field because onActivityResult and
                    // onRequestPermissionsResult forward its results to it. Its callback passes
                    // the chosen image to createFilesFromAttachments as a Uri.
                    imagePicker = new ImagePicker(getActivity(), this, uri -> createFilesFromAttachments(uri, null));
                    imagePicker.choosePicture(true /*show camera intents*/);
                }

                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.RC_RECORD) {
                if(getContext() != null){
                    // The recording is moved to a name of its own, so the next recording to the
                    // fixed path does not overwrite it.
                    File recording = new File(getContext().getExternalFilesDir(null), "recorded_audio_" + System.currentTimeMillis() + ".wav");
                    // Moves the fixed-path recording to a timestamped name before adding it. For
                    // example, a recording finished at time 1000 is added as
                    // recorded_audio_1000.wav.
                    new File(getContext().getExternalFilesDir(null).getAbsolutePath() + Constants.RECORDED_AUDIO_PATH_NAME).renameTo(recording);
                    createFilesFromAttachments(null, recording);
                }

            } else if (requestCode == Constants.RC_FILE) {
                // The file picker returns the chosen path as a string extra under this key.
                String filePath = data.getStringExtra("result_file_path");

                createFilesFromAttachments(null, new File(filePath));

            } else {
                //this one for image picker
                imagePicker.handleActivityResult(resultCode, requestCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //this one for image picker
        if (requestCode != Constants.REQUEST_PERMISSION) {
            // Any request code other than the app's own REQUEST_PERMISSION is treated as coming
            // from the image picker.
            imagePicker.handlePermission(requestCode, grantResults);
        }

    }

    /**
     * This method creates files from the attachments and updates the list of attached files.
     */
    private void createFilesFromAttachments(Uri imageUri, File pickedfile) {
        // Either argument may be null; each non-null one adds one file, so passing both adds two.
        if (imageUri != null) {
            //convert the image uri to file
            attachedFiles.add(FileUtils.getFile(getContext(), imageUri));
        }

        if (pickedfile != null) {
            attachedFiles.add(pickedfile);
        }
        // The whole row list is rebuilt after every addition.
        updateAttachmentsView();
    }


    /**
     * Update attachments view by inflating a row for each attached file.
     */
    private void updateAttachmentsView() {
        // Existing rows are removed first, so rebuilding never duplicates rows. With no files the
        // container is hidden.
        lay_attachments.removeAllViews();
        if (attachedFiles == null || attachedFiles.isEmpty()) {
            lay_attachments.setVisibility(View.GONE);
            return;
        }
        //in case the file is of type image display the image preview otherwise display relative icon
        for (File file : ((ArrayList<File>) attachedFiles.clone())) {
            //inflate a new view
            View view = inflater.inflate(R.layout.attachment_list_layout, null);
            ImageView img = view.findViewById(R.id.img);
            TextView txt_name = view.findViewById(R.id.txt_name);

            // The preview comes from the file itself; null is passed as the first argument.
            Utility.setAttachmentImage(null, file, img);
            txt_name.setText(file.getName());

            //add onClickListener on view
            view.setOnClickListener(v -> {
                //show alert dialog to delete the attachment
                Utility.showDialog(getContext(), getString(R.string.warning), getString(R.string.delete_attachment), getString(R.string.yes), (dialog, which) -> {
                    // Removes this row's own File object from the list and only this row from the
                    // container; the remaining rows are not rebuilt.
                    attachedFiles.remove(file);
                    lay_attachments.removeView(view);
                }, getString(R.string.cancel), null);

            });
            lay_attachments.addView(view);
        }
        // Shown only after at least one row has been added.
        lay_attachments.setVisibility(View.VISIBLE);
    }
}
