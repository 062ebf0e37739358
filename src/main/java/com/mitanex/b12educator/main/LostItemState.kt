package com.mitanex.b12educator.main

/**
 * State of a request for a lost item (LostItem.requestState).
 */
enum class LostItemState(val value: Int) {
    Complete(1),
    Denied(2),
    Pending(3),
    Canceled(4)
}
