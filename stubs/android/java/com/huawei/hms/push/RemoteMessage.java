/*
 * Stand-in for com.huawei.hms push (HMS Push Kit, not served on Maven Central): only the members
 * this app and OneSignal's HMS bridge use.
 */
package com.huawei.hms.push;

/** A data message: its JSON payload, send time (ms) and time to live (s). */
public class RemoteMessage {
    private final String data;
    private final long sentTime;
    private final int ttl;

    public RemoteMessage(String data, long sentTime, int ttl) {
        this.data = data;
        this.sentTime = sentTime;
        this.ttl = ttl;
    }

    public String getData() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getTtl() {
        return ttl;
    }
}
