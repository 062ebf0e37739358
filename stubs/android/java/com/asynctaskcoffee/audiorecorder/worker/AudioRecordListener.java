/*
 * Stand-in for com.asynctaskcoffee.audiorecorder (VoiceRecorder, not served on Maven Central):
 * only the members this app calls.
 */
package com.asynctaskcoffee.audiorecorder.worker;

/** Callbacks of the voice dialog. */
public interface AudioRecordListener {
    /** audioUri is the absolute path of the recorded file. */
    void onAudioReady(String audioUri);

    void onRecordFailed(String errorMessage);

    void onReadyForRecord();
}
