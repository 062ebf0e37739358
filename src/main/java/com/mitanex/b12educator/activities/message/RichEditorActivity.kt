/*
 * Hosts a rich-text editing screen that loads HTML from the "editor" intent extra and lets the
 * user format it with toolbar buttons. When a toolbar menu item is tapped, it sends the edited
 * HTML back under the same "editor" key with RESULT_OK. onCreate inflates the binding and takes
 * the editor from it before registering listeners, so both lateinit fields are set before any
 * click can arrive. Each formatting button makes one direct call on CustomRichEditor. The link
 * button opens a dialog that collects a URL and a title before inserting.
 */
package com.mitanex.b12educator.activities.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mitanex.b12educator.R
import com.mitanex.b12educator.databinding.ActivityRichEditorBinding
import com.mitanex.b12educator.main.CustomRichEditor
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.Extensions.Companion.px
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText

class RichEditorActivity : AppCompatActivity() {
    /**
     * Assigned first in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityRichEditorBinding
    /**
     * Points at binding.editor, so every click listener and the link dialog act on the same editor
     * view.
     */
    private lateinit var editor: CustomRichEditor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRichEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        editor = binding.editor

        editor.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setEditorFontColor(ContextCompat.getColor(this@RichEditorActivity, R.color.text_color))
            setPlaceholder(getString(R.string.type_here))
            setPadding(16, 16, 16, 16)
        }

        // The incoming extra and the outgoing result share the "editor" key, so a caller can
        // round-trip the same HTML.
        intent.getStringExtra("editor").notNull {
            editor.html = it
        }

        binding.toolbar.apply {
            // Finishing here sets no result, so the caller gets RESULT_CANCELED and the edits are
            // discarded.
            setNavigationOnClickListener { finish() }
            // The listener never checks which item was clicked, so any menu item saves and closes;
            // returning true marks the click as handled.
            setOnMenuItemClickListener {
                // This local Intent shadows the activity's incoming intent and carries only the
                // current HTML.
                val intent = Intent().apply {
                    putExtra("editor", editor.html)
                }

                setResult(RESULT_OK, intent)
                finish()
                true
            }
        }

        binding.actionUndo.setOnClickListener {
            editor.undo()
        }

        binding.actionRedo.setOnClickListener {
            editor.redo()
        }

        binding.actionBold.setOnClickListener {
            editor.setBold()
        }

        binding.actionItalic.setOnClickListener {
            editor.setItalic()
        }

        binding.actionInsertLink.setOnClickListener {
            showInsertLinkDialog()
        }

        binding.actionDirectionLtr.setOnClickListener {
            // The direction is passed to the editor as the literal strings "LTR" or "RTL".
            editor.setDirectionTo("LTR")
        }

        binding.actionDirectionRtl.setOnClickListener {
            editor.setDirectionTo("RTL")
        }

        binding.actionStrikethrough.setOnClickListener {
            editor.setStrikeThrough()
        }

        binding.actionUnderline.setOnClickListener {
            editor.setUnderline()
        }

        binding.actionIndent.setOnClickListener {
            editor.setIndent()
        }

        binding.actionOutdent.setOnClickListener {
            editor.setOutdent()
        }

        binding.actionAlignLeft.setOnClickListener {
            editor.setAlignLeft()
        }

        binding.actionAlignCenter.setOnClickListener {
            editor.setAlignCenter()
        }

        binding.actionAlignRight.setOnClickListener {
            editor.setAlignRight()
        }

        binding.actionInsertBullets.setOnClickListener {
            editor.setBullets()
        }

        binding.actionInsertNumbers.setOnClickListener {
            editor.setNumbers()
        }
    }

    /**
     * Builds the dialog's two input fields in code and inserts a link into the editor only after
     * Done is pressed.
     */
    private fun showInsertLinkDialog() {
        val linkUrlEditText = TextInputEditText(this).apply {
            hint = "https://www.example.com"
        }

        val titleEditText = TextInputEditText(this).apply {
            hint = getString(R.string.title)
        }

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Both fields share this one params object, so they always get identical side margins.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = 16.px
            leftMargin = 16.px
        }

        linkUrlEditText.layoutParams = params
        titleEditText.layoutParams = params

        container.apply {
            addView(linkUrlEditText)
            addView(titleEditText)
        }

        // Because setCancelable(false) is set, only Done or Cancel can close the dialog.
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.insert_link))
            .setView(container) // Set the custom layout here
            .setPositiveButton(getString(R.string.done)) { dialog, which ->
                val url = linkUrlEditText.text?.toString()
                // Both texts are used as typed, without trimming, so surrounding spaces in the URL
                // or title reach insertLink unchanged.
                val title = titleEditText.text?.toString()

                // A blank title falls back to the URL as the link text
                if (!url.isNullOrBlank()) {
                    editor.insertLink(url, if (title.isNullOrBlank()) url else title)
                }
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .setCancelable(false)
            .show()
    }
}
