package com.mitanex.b12educator.main

/**
 * Action of a message history entry, matched by ordinal with ActionHistory.actionTypeId
 * (the same numbering as Constants.ACTION_*).
 */
enum class MessageUserAction {
    CREATE,
    EDIT,
    APPROVE,
    REJECT,
    DELETE,
    RETURNED,
    RECOVERED
}
