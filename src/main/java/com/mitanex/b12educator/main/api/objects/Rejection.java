/*
 * Records who rejected a message and why, as four strings that Gson reads and writes under the
 * keys given in each @SerializedName. Nothing is validated or parsed, so an absent key simply
 * leaves its field null.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rejection {

    @SerializedName("messageRejectorName")
    @Expose
    private String messageRejectorName;
    @SerializedName("messageRejectorEmail")
    @Expose
    private String messageRejectorEmail;
    @SerializedName("messageRejectionComment")
    @Expose
    private String messageRejectionComment;
    /**
     * Held as the raw string from the response. This class does not parse it, so any date handling
     * or time-zone conversion is left to whoever reads it.
     */
    @SerializedName("rejectionDateTime")
    @Expose
    private String rejectionDateTime;

    public String getMessageRejectorName() {
        return messageRejectorName;
    }

    public void setMessageRejectorName(String messageRejectorName) {
        this.messageRejectorName = messageRejectorName;
    }

    public String getMessageRejectorEmail() {
        return messageRejectorEmail;
    }

    public void setMessageRejectorEmail(String messageRejectorEmail) {
        this.messageRejectorEmail = messageRejectorEmail;
    }

    public String getMessageRejectionComment() {
        return messageRejectionComment;
    }

    public void setMessageRejectionComment(String messageRejectionComment) {
        this.messageRejectionComment = messageRejectionComment;
    }

    public String getRejectionDateTime() {
        return rejectionDateTime;
    }

    public void setRejectionDateTime(String rejectionDateTime) {
        this.rejectionDateTime = rejectionDateTime;
    }
}
