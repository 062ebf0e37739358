/*
 * Parses a JSON string of individual recipients with Gson, using IndividualRecipientsTypeToken to
 * keep the list's element type, and hands the result to the activity's setupIndividualsChipsView.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.google.gson.Gson

class IndividualsResultCallback(
    private val activity: CreateMessageActivity
) : (String) -> Unit {
    override fun invoke(individualsString: String) {
        val gson = Gson()
        val individuals: List<IndividualRecipient> = gson.fromJson(individualsString, IndividualRecipientsTypeToken().type)

        activity.setupIndividualsChipsView(individuals)
    }
}
