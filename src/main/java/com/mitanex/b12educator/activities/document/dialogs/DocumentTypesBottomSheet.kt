package com.mitanex.b12educator.activities.document.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mitanex.b12educator.activities.document.DocumentEditActivity
import com.mitanex.b12educator.adapters.document.DocumentTypesAdapter
import com.mitanex.b12educator.databinding.BottomSheetDocumentTypesLayoutBinding
import com.mitanex.b12educator.models.document.DocumentType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

/**
 * The list is held only by this instance. Each item becomes one row that opens the document
 * editor.
 */
class DocumentTypesBottomSheet(private var documentTypes: List<DocumentType> = emptyList()) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetDocumentTypesLayoutBinding
    private lateinit var bottomSheetDialog: BottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, process restore) through the no-argument
        // constructor, the sheet has lost its list, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Create a dialog with a bottom sheet.
     * @param savedInstanceState The last saved instance state of the Fragment,
     * or null if this is a freshly created Fragment.
     *
     * @return Return a new Dialog instance to be displayed by the Fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also {
            bottomSheetDialog = it
        }
    }

    /**
     * Initialize the views of the layout.
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetDocumentTypesLayoutBinding.inflate(inflater, container, false)
        // With auto peek height, the collapsed sheet's height follows the platform default instead
        // of a fixed pixel value.
        bottomSheetDialog.behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO

        /**
         * Setup close button action.
         */
        binding.toolbar.setNavigationOnClickListener { dismiss() }

        binding.rvDocumentTypes.apply {
            // The editor receives the type's name, id and parameters. The parameters are passed as
            // a JSON string from Gson rather than as the object.
            adapter = DocumentTypesAdapter(documentTypes) { documentType ->
                startActivity(
                    Intent(context, DocumentEditActivity::class.java)
                        .putExtra("title", documentType.name)
                        .putExtra("document_id", documentType.id)
                        .putExtra("document_parameters", Gson().toJson(documentType.parameters))
                )
                // The sheet closes after the editor starts, so it is gone when the user comes
                // back.
                dismiss()
            }
        }

        return binding.root
    }

    /**
     * Whenever bottom sheet is shown, set collapsed state
     */
    override fun onStart() {
        super.onStart()
        // `onStart` runs each time the dialog becomes visible, so the sheet always reopens
        // collapsed rather than in its last dragged state.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
