/*
 * Built once through its constructor and then turned into a JSON request body by Gson. It has no
 * getters, so nothing in this class reads the values back.
 */
package com.mitanex.b12educator.main.api.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body adding staff members to the discussion of a message with one author.
 */
public class AddDiscussionParticipantsRequest {
    @SerializedName("discussionAuthorId")
    @Expose
    private Integer discussionAuthorId;
    @SerializedName("messageId")
    @Expose
    private Integer messageId;
    @SerializedName("participantsIds")
    @Expose
    private List<Integer> participantsIds = null;

    /**
     * The list reference is stored as passed, not copied, so changes the caller makes to that list
     * before serialization show up in the body.
     */
    public AddDiscussionParticipantsRequest(Integer discussionAuthorId, Integer messageId, List<Integer> participantsIds) {
        this.discussionAuthorId = discussionAuthorId;
        this.messageId = messageId;
        this.participantsIds = participantsIds;
    }
}
