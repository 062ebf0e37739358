/*
 * Codes document outcomes as 0 approved, 1 in progress and 2 rejected.
 */
package com.mitanex.b12educator.main

enum class DocumentState(val value: Int) {
    Approved(0),
    InProgress(1),
    Rejected(2)
}
