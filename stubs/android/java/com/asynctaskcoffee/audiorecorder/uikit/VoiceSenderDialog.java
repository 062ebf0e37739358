/*
 * Stand-in for com.asynctaskcoffee.audiorecorder (VoiceRecorder, not served on Maven Central):
 * only the members this app calls.
 */
package com.asynctaskcoffee.audiorecorder.uikit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.asynctaskcoffee.audiorecorder.worker.AudioRecordListener;

import java.io.File;
import java.io.IOException;

/**
 * Hold the button to record (AAC in MPEG-4, into the cache folder), release to stop; then Listen
 * plays it back and Send hands its absolute path to {@link AudioRecordListener#onAudioReady}.
 */
public class VoiceSenderDialog extends DialogFragment {
    private AudioRecordListener listener;
    private final LangObj lang;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File file;
    private boolean sent;
    private Button holdButton, listenButton, sendButton;

    private final ActivityResultLauncher<String> micPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) listener.onReadyForRecord();
                else listener.onRecordFailed("Microphone permission denied");
            });

    /** Used when the system re-creates the dialog; the host activity is then the listener. */
    public VoiceSenderDialog() {
        this(null, new LangObj("", "", "", "", "", "", ""));
    }

    public VoiceSenderDialog(AudioRecordListener listener, LangObj lang) {
        this.listener = listener;
        this.lang = lang;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null && context instanceof AudioRecordListener) {
            listener = (AudioRecordListener) context;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(lang.getRecord());
        title.setTextSize(18);
        holdButton = new Button(context);
        holdButton.setText(lang.getHoldToRecord());
        holdButton.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (hasMicPermission()) startRecording();
                else micPermission.launch(Manifest.permission.RECORD_AUDIO);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (recorder != null) stopRecording();
            }
            return true;
        });
        listenButton = new Button(context);
        listenButton.setText(lang.getListen());
        listenButton.setVisibility(View.GONE);
        listenButton.setOnClickListener(v -> {
            if (player != null) stopPlayback();
            else startPlayback();
        });
        sendButton = new Button(context);
        sendButton.setText(lang.getSend());
        sendButton.setVisibility(View.GONE);
        sendButton.setOnClickListener(v -> {
            stopPlayback();
            sent = true;
            listener.onAudioReady(file.getAbsolutePath());
            dismiss();
        });
        root.addView(title);
        root.addView(holdButton);
        root.addView(listenButton);
        root.addView(sendButton);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasMicPermission()) listener.onReadyForRecord();
        else micPermission.launch(Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasMicPermission() {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startRecording() {
        stopPlayback();
        deleteFile();
        try {
            // createTempFile makes the file at once; the recorder then writes into it
            file = File.createTempFile("voice_", ".m4a", requireContext().getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            holdButton.setText(lang.getReleaseToEnd());
            listenButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            fail(e);
        }
    }

    private void stopRecording() {
        holdButton.setText(lang.getHoldToRecord());
        try {
            recorder.stop();
            listenButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        } catch (RuntimeException e) { // stop() right after start() has no data to write
            fail(e);
        } finally {
            releaseRecorder();
        }
    }

    private void startPlayback() {
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(mp -> stopPlayback());
            player.prepare();
            player.start();
            listenButton.setText(lang.getStopListen());
        } catch (IOException | RuntimeException e) {
            stopPlayback();
            listener.onRecordFailed(e.getMessage());
        }
    }

    private void stopPlayback() {
        if (player == null) return;
        player.release();
        player = null;
        listenButton.setText(lang.getListen());
    }

    private void releaseRecorder() {
        if (recorder != null) recorder.release();
        recorder = null;
    }

    private void fail(Exception e) {
        deleteFile();
        listener.onRecordFailed(e.getMessage());
    }

    private void deleteFile() {
        if (file != null) file.delete();
        file = null;
    }

    @Override
    public void onDestroyView() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded yet
            }
            releaseRecorder();
        }
        stopPlayback();
        if (!sent) deleteFile();
        super.onDestroyView();
    }
}
