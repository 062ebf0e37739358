/*
 * Maps a response's JSON "result" array onto a list of MessageActionHistory entries through Gson.
 * The list stays null when the key is missing, so check it before iterating.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageActionHistoryResponse {

    @SerializedName("result")
    @Expose
    private List<MessageActionHistory> result = null;

    public List<MessageActionHistory> getResult() {
        return result;
    }

    public void setResult(List<MessageActionHistory> result) {
        this.result = result;
    }
}
