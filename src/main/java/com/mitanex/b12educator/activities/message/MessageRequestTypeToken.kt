/*
 * Captures the MessageRequest type as a TypeToken for use with Gson.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.models.message.MessageRequest
import com.google.gson.reflect.TypeToken

class MessageRequestTypeToken : TypeToken<MessageRequest>()
