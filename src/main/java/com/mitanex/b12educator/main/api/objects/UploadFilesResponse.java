/*
 * Maps the JSON "result" array of an upload reply onto a list of Attachment objects. The list is
 * null when the key is absent, so check it before use.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadFilesResponse {

    @SerializedName("result")
    @Expose
    private List<Attachment> result = null;

    public List<Attachment> getResult() {
        return result;
    }

    public void setResult(List<Attachment> result) {
        this.result = result;
    }
}
