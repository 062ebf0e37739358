/*
 * Captures the generic List<IndividualRecipient> type so Gson can deserialize individual recipient
 * lists.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.google.gson.reflect.TypeToken

class IndividualRecipientsTypeToken : TypeToken<List<IndividualRecipient>>()
