/*
 * Shows one lost-and-found item passed in through the launching Intent and lets the user delete
 * it, or deliver or decline a pending request for it. onCreate reads the item into the nullable
 * item field, wires the toolbar and calls setupViews, which fills the views and attaches the
 * button handlers. Each action reads that same field. Each one asks for confirmation through
 * Utils.showDialog, shows the loading overlay and calls the API on an IO coroutine with the stored
 * access token. It then moves to the main thread to hide the overlay and either finish after a
 * snackbar or show an error matching the response type.
 */
package com.mitanex.b12educator.activities.lostAndFound

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.attachment.AttachmentsActivity
import com.mitanex.b12educator.activities.conversations.ConversationActivity
import com.mitanex.b12educator.adapters.attachment.AttachmentsAdapter
import com.mitanex.b12educator.databinding.ActivityLostAndFoundPreviewBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.LostItemState
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.lostAndFound.LostItem
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LostAndFoundPreviewActivity : AppCompatActivity() {
    lateinit var binding: ActivityLostAndFoundPreviewBinding
    /**
     * Null when the extra is missing or is not a LostItem. In that case the delete, deliver and
     * decline calls send 0L as their id.
     */
    private var item: LostItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLostAndFoundPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On API 33 and up the typed overload is used. Older versions use the untyped one, where
        // as? yields null instead of throwing on a wrong type.
        item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("lost_item", LostItem::class.java)
        else
            intent.getSerializableExtra("lost_item") as? LostItem

        binding.toolbar.setNavigationOnClickListener { finish() }

        // Inside this lambda, item is the clicked MenuItem and shadows the LostItem field.
        // Returning true marks every menu click as handled, including ids matched by neither
        // branch.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_delete -> deleteClicked()
                R.id.menu_conversations -> conversationsClicked()
            }
            true
        }

        setupViews()
    }

    /**
     * Deletion runs only from the confirm button. The cancel button gets a null listener, so it
     * does nothing beyond whatever the dialog does by default.
     */
    private fun deleteClicked() {
        Utils.showDialog(this, getString(R.string.are_you_sure),
            getString(R.string.delete_item_warning),
            getString(R.string.delete),
            { dialog, _ ->
                deleteItem()
            }, getString(R.string.cancel), null)
    }

    /**
     * The menu entry that leads here is hidden in setupViews when conversationId is null.
     * from_message_preview is true only for a non-null, nonzero messageId: 0L gives false and 42L
     * gives true.
     */
    private fun conversationsClicked() {
        startActivity(
            Intent(this, ConversationActivity::class.java)
                .putExtra("conversation_id", item?.conversationId)
                .putExtra("from_message_preview", item?.messageId != null && item?.messageId != 0L)
        )
    }

    /**
     * All text, visibility, adapter and button wiring comes from the item field.
     */
    private fun setupViews() {
        item.notNull {
            binding.toolbar.menu.findItem(R.id.menu_conversations).isVisible =
                it.conversationId != null
            binding.txtTitle.text = it.title
            binding.txtDescription.text = it.description ?: "-"
            binding.txtSerial.text = "${it.serialNumber}"
            // A null requestState means nobody has requested the item. The date then shows the
            // listing date and the guardian, delivery and status rows are hidden. Otherwise the
            // date shows the requested delivery date and those rows appear.
            if (it.requestState == null) {
                // When the date is null the safe call yields null, so the date text is set to
                // null.
                binding.txtDate.text = it.listingDate?.formattedDate()
                configureOptionalDetails(false)
            } else {
                binding.txtDate.text = it.requestedDeliveryDate?.formattedDate()
                binding.txtGuardian.text = it.requestorName
                binding.txtDeliverAt.text = it.deliveredAt ?: "-"
                binding.txtDeliverTo.text = it.deliveredTo ?: "-"
                configureOptionalDetails(true)
            }

            // Any state outside these four values, including null, sets the status text to null.
            // When requestState is null the status row is already hidden by
            // configureOptionalDetails.
            binding.txtStatus.text = when (it.requestState) {
                LostItemState.Complete.value -> getString(R.string.complete)
                LostItemState.Denied.value -> getString(R.string.denied)
                LostItemState.Pending.value -> getString(R.string.pending)
                LostItemState.Canceled.value -> getString(R.string.canceled)
                else -> {
                    null
                }
            }

            // A null attachment list becomes an empty list for the adapter. A tap opens
            // AttachmentsActivity with the tapped position and the whole list serialized to JSON
            // with Gson.
            binding.rvAttachments.adapter = AttachmentsAdapter(
                this,
                it.attachments ?: ArrayList(),
                false,
                AttachmentsAdapter.Companion.AttachmentSize.LARGE
            ) { position ->
                startActivity(
                    Intent(
                        this,
                        AttachmentsActivity::class.java
                    ).putExtra("attachment_position", position)
                        .putExtra(
                            "attachments",
                            Gson().toJson(it.attachments)
                        )
                )
            }

            // The deliver and decline handlers are attached for every item, but the buttons can
            // only be pressed while the visibility checks below show them.
            binding.btnDeliver.setOnClickListener {
                Utils.showDialog(this, getString(R.string.are_you_sure),
                    getString(R.string.deliver_item_warning),
                    getString(R.string.deliver),
                    { dialog, _ ->
                        deliverItem()
                    }, getString(R.string.cancel), null)
            }

            binding.btnDecline.setOnClickListener {
                Utils.showDialog(this, getString(R.string.are_you_sure),
                    getString(R.string.decline_item_warning),
                    getString(R.string.decline),
                    { dialog, _ ->
                        declineRequest()
                    }, getString(R.string.cancel), null)
            }

            // Both buttons appear only while requestState equals Pending. For Complete, Denied,
            // Canceled, unknown states or no request they are GONE.
            binding.btnDeliver.visibility =
                if (it.requestState == LostItemState.Pending.value) View.VISIBLE else View.GONE
            binding.btnDecline.visibility =
                if (it.requestState == LostItemState.Pending.value) View.VISIBLE else View.GONE
        }

    }

    /**
     * Shows or hides the guardian row, the delivery row, the status header and the status text
     * together, so the request details never appear partially.
     */
    private fun configureOptionalDetails(visible: Boolean) {
        binding.layGuardian.visibility = if (visible) View.VISIBLE else View.GONE
        binding.layDelivery.visibility = if (visible) View.VISIBLE else View.GONE
        binding.txtStatusHeader.visibility = if (visible) View.VISIBLE else View.GONE
        binding.txtStatus.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Deletes by serial number, sent as a one-element list. The overlay is shown before the
     * coroutine starts and hidden first on the main thread, so every response branch clears it.
     */
    private fun deleteItem() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            // The token is read and the request sent on Dispatchers.IO, which keeps the network
            // call off the main thread.
            val response = RetrofitBuilder.apiService.deleteLostItem(
                LocalPreferences.getAccessToken(this@LostAndFoundPreviewActivity),
                arrayListOf(item?.serialNumber ?: 0L)
            )
            // Views and Snackbar must be touched on the main thread, so handling of the response
            // moves to Dispatchers.Main.
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
                        // delay suspends instead of blocking, keeping the snackbar visible for 500
                        // ms before finish closes the screen.
                        delay(500)
                        finish()
                    }

                    is NetworkResponse.ApiError -> {
                        // An API error shows the message from the server's error body. Network and
                        // unknown errors show only their error type.
                        Utils.showError(
                            this@LostAndFoundPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@LostAndFoundPreviewActivity, ErrorType.NETWORK_ERROR)
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@LostAndFoundPreviewActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    /**
     * Declines by requestId, not serial number, using the same overlay, thread switch and response
     * handling as deleteItem.
     */
    private fun declineRequest() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.declineLostItem(
                LocalPreferences.getAccessToken(this@LostAndFoundPreviewActivity),
                arrayListOf( item?.requestId ?: 0L)
            )

            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
                        delay(500)
                        finish()
                    }

                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@LostAndFoundPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@LostAndFoundPreviewActivity, ErrorType.NETWORK_ERROR)
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@LostAndFoundPreviewActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    /**
     * Marks the request delivered by requestId. Apart from the endpoint, the flow matches
     * declineRequest.
     */
    private fun deliverItem() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.deliverLostItem(
                LocalPreferences.getAccessToken(this@LostAndFoundPreviewActivity), arrayListOf(
                    item?.requestId ?: 0L
                )
            )

            // A success closes the screen. An error leaves it open with the same item, so the user
            // can try the action again.
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
                        delay(500)
                        finish()
                    }

                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@LostAndFoundPreviewActivity,
                            ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@LostAndFoundPreviewActivity, ErrorType.NETWORK_ERROR)
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@LostAndFoundPreviewActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }
}
