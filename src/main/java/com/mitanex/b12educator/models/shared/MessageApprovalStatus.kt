/*
 * Holds an id and a name; toString returns just the name, leaving the id out of any text
 * rendering.
 */
package com.mitanex.b12educator.models.shared

data class MessageApprovalStatus(
    val id: Int = 0,
    val name: String = ""
){
    override fun toString(): String {
        return name
    }
}
