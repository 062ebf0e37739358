package com.mitanex.b12educator.main

import android.content.Context
import android.util.AttributeSet
import jp.wasabeef.richeditor.RichEditor

/**
 * RichEditor that can also switch the writing direction of the whole text.
 */
class CustomRichEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : RichEditor(context, attrs, defStyleAttr) {

    /** direction is "LTR" or "RTL". */
    fun setDirectionTo(direction: String) {
        exec("javascript:document.getElementById('editor').setAttribute('dir', '${direction.lowercase()}');")
    }
}
