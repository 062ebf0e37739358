/*
 * Holds three counters read from JSON by Gson, each under its own key, with no logic of its own.
 * Every counter is a boxed Integer, so a key missing from the response leaves it null instead of
 * zero.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesCounts {

    /**
     * Assigning any of these getters to an int, or doing arithmetic on them, unboxes the value and
     * throws NullPointerException when it is null. Compare against null or substitute zero first.
     */
    @SerializedName("numberOfUnhandledDiscussions")
    @Expose
    private Integer numberOfUnhandledDiscussions;
    @SerializedName("numberOfUnreadInboxMessages")
    @Expose
    private Integer numberOfUnreadInboxMessages;
    @SerializedName("numberOfApprovalItems")
    @Expose
    private Integer numberOfApprovalItems;

    public Integer getNumberOfUnhandledDiscussions() {
        return numberOfUnhandledDiscussions;
    }

    public void setNumberOfUnhandledDiscussions(Integer numberOfUnhandledDiscussions) {
        this.numberOfUnhandledDiscussions = numberOfUnhandledDiscussions;
    }

    public Integer getNumberOfUnreadInboxMessages() {
        return numberOfUnreadInboxMessages;
    }

    public void setNumberOfUnreadInboxMessages(Integer numberOfUnreadInboxMessages) {
        this.numberOfUnreadInboxMessages = numberOfUnreadInboxMessages;
    }

    public Integer getNumberOfApprovalItems() {
        return numberOfApprovalItems;
    }

    public void setNumberOfApprovalItems(Integer numberOfApprovalItems) {
        this.numberOfApprovalItems = numberOfApprovalItems;
    }
}
