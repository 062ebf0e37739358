/*
 * Captures the generic List<GroupRecipient> type so Gson can deserialize group lists.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.google.gson.reflect.TypeToken

class GroupRecipientsTypeToken : TypeToken<List<GroupRecipient>>()
