/*
 * Wraps the JSON "result" object as a single MessageReportResult. A missing key leaves it null,
 * and the items list sits one level further in.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageReportResponse {

    @SerializedName("result")
    @Expose
    private MessageReportResult result;

    public MessageReportResult getResult() {
        return result;
    }

    public void setResult(MessageReportResult result) {
        this.result = result;
    }
}
