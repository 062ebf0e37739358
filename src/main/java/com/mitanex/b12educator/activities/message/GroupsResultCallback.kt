/*
 * Parses a JSON string of group recipients with Gson, using GroupRecipientsTypeToken to keep the
 * element type, and passes the list to the activity's setupGroupsChipsView.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.google.gson.Gson

class GroupsResultCallback(
    private val activity: CreateMessageActivity
) : (String) -> Unit {
    override fun invoke(groupsString: String) {
        val gson = Gson()
        val groups: List<GroupRecipient> = gson.fromJson(groupsString, GroupRecipientsTypeToken().type)

        activity.setupGroupsChipsView(groups)
    }
}
