/*
 * Captures the generic GroupRecipient list type so Gson can deserialize it.
 */
package com.mitanex.b12educator.activities.recipients

import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.google.gson.reflect.TypeToken

internal class GroupListTypeToken : TypeToken<List<GroupRecipient?>?>()
