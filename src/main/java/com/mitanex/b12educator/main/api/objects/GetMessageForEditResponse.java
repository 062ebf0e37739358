/*
 * Wrapper whose "result" key Gson reads into one editable message; getResult returns null when the
 * key is absent.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMessageForEditResponse {
    @SerializedName("result")
    @Expose
    private EditableMessage result;

    public EditableMessage getResult() {
        return result;
    }

    public void setResult(EditableMessage result) {
        this.result = result;
    }
}
