/*
 * Wrapper for a reply whose "result" key holds a message-counts object; Gson leaves it null if the
 * key is absent.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMessagesCountsResponse  {
    @SerializedName("result")
    @Expose
    private MessagesCounts result;

    public MessagesCounts getResult() {
        return result;
    }

    public void setResult(MessagesCounts result) {
        this.result = result;
    }

}
