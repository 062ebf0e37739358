/*
 * Turns a recipient into its full name, or an empty string if null.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.models.recipient.IndividualRecipient

internal object ApproverNameTransform : (IndividualRecipient) -> CharSequence {
    override fun invoke(recipient: IndividualRecipient): CharSequence {
        return recipient.fullName ?: ""
    }
}
