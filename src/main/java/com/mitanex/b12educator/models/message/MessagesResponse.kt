/*
 * Maps a Gson response of MessageList items plus totalCount, defaulting to an empty list and zero.
 */
package com.mitanex.b12educator.models.message

import com.google.gson.annotations.SerializedName

data class MessagesResponse (

  @SerializedName("items"      ) val items      : List<MessageList> =  arrayListOf(),
  @SerializedName("totalCount" ) val totalCount : Int    = 0

)
