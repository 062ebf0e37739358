/*
 * Names the five communication page kinds, from inbox to conversations, with no codes.
 */
package com.mitanex.b12educator.main

enum class CommunicationPages {
    INBOX,
    SENT,
    FYI,
    APPROVALS,
    CONVERSATIONS
}
