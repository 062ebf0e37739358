/*
 * Captures the generic IndividualRecipient list type so Gson can deserialize JSON into it.
 */
package com.mitanex.b12educator.activities.recipients

import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.google.gson.reflect.TypeToken

internal class IndividualListTypeToken : TypeToken<List<IndividualRecipient?>?>()
