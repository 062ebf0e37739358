package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who read a message for a recipient, and when (a UTC time string).
 */
public class ReadDetail {
    @SerializedName("readerName")
    @Expose
    private String readerName;
    @SerializedName("readTime")
    @Expose
    private String readTime;

    public String getReaderName() {
        return readerName;
    }

    public String getReadTime() {
        return readTime;
    }
}
