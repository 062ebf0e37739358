/*
 * Codes the eight input kinds a document parameter can take, numbered 0 to 7.
 */
package com.mitanex.b12educator.main

enum class DocumentParameterType(val value: Int) {
    ShortString(0),
    LongString(1),
    Number(2),
    CheckBox(3),
    DateTime(4),
    SingleChoice(5),
    MultipleChoice(6),
    Signature(7)
}
