/*
 * Stand-in for com.asynctaskcoffee.audiorecorder (VoiceRecorder, not served on Maven Central):
 * only the members this app calls.
 */
package com.asynctaskcoffee.audiorecorder.uikit;

/** Labels of the voice dialog; an empty label falls back to an English default. */
public class LangObj {
    private final String record, holdToRecord, releaseToEnd, listen, stopListen, stopRecord, send;

    public LangObj(String record, String holdToRecord, String releaseToEnd, String listen,
                   String stopListen, String stopRecord, String send) {
        this.record = record;
        this.holdToRecord = holdToRecord;
        this.releaseToEnd = releaseToEnd;
        this.listen = listen;
        this.stopListen = stopListen;
        this.stopRecord = stopRecord;
        this.send = send;
    }

    private static String or(String label, String fallback) {
        return label == null || label.isEmpty() ? fallback : label;
    }

    public String getRecord() { return or(record, "Record"); }

    public String getHoldToRecord() { return or(holdToRecord, "Hold to record"); }

    public String getReleaseToEnd() { return or(releaseToEnd, "Release to end recording"); }

    public String getListen() { return or(listen, "Listen"); }

    public String getStopListen() { return or(stopListen, "Stop listening"); }

    public String getStopRecord() { return or(stopRecord, "Stop recording"); }

    public String getSend() { return or(send, "Send"); }
}
