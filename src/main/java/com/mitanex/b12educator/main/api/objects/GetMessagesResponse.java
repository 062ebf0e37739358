/*
 * Wrapper for a messages reply with one "result" object; having no setter, it is filled only by
 * deserialisation.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMessagesResponse {
    @SerializedName("result")
    @Expose
    private GetMessagesResult result;

    public GetMessagesResult getResult() {
        return result;
    }
}
