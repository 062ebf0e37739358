/*
 * Shows attachments as cells with a thumbnail and a name, with the image set to one of three fixed
 * pixel sizes, and can highlight a single selected item by dimming the others. onBindViewHolder
 * reads each Attachment, loads its thumbnail through Glide and sets the row's alpha from
 * isSelected. When highlighting is on, a tap calls selectAttachment before passing the position to
 * clickListener. selectAttachment clears every flag, marks one attachment and rebinds all rows.
 * Selection state is kept on the Attachment objects themselves, so the caller's list sees it too.
 */
package com.mitanex.b12educator.adapters.attachment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.attachment.Attachment
import com.bumptech.glide.Glide

class AttachmentsAdapter(
    private var context: Context,
    private var attachments: List<Attachment>,
    private var changeAlphaOnSelection: Boolean,
    private var size: AttachmentSize,
    private val clickListener: (position: Int) -> Unit
) : RecyclerView.Adapter<AttachmentsAdapter.ViewHolder>() {

    //region enums/types
    companion object {
        /**
         * Each value sets a square image side in onBindViewHolder, in pixels: SMALL 100, MEDIUM
         * 200, LARGE 300.
         */
        enum class AttachmentSize {
            SMALL, MEDIUM, LARGE
        }
    }
    //endregion

    //region inner class ViewHolder
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val txtName: TextView = itemView.findViewById(R.id.txt_name)

    }
    //endregion

    //region override methods
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attachment, parent, false)
        )

    override fun getItemCount(): Int = attachments.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        attachments[position].notNull { attachment ->

            when (size) {
                AttachmentSize.SMALL -> {
                    holder.ivImage.layoutParams.width = 100
                    holder.ivImage.layoutParams.height = 100
                }
                AttachmentSize.MEDIUM -> {
                    holder.ivImage.layoutParams.width = 200
                    holder.ivImage.layoutParams.height = 200
                }
                AttachmentSize.LARGE -> {
                    holder.ivImage.layoutParams.width = 300
                    holder.ivImage.layoutParams.height = 300
                }
            }

            // A null or blank thumbnail URL loads the gallery drawable itself instead of an
            // address, so the cell shows the same icon as the placeholder.
            Glide.with(context)
                .load(
                    if (attachment.fileThumbnailURL.isNullOrBlank())
                        ContextCompat.getDrawable(context, R.drawable.ic_gallery)
                    else attachment.fileThumbnailURL
                )
                .placeholder(R.drawable.ic_gallery)
                .into(holder.ivImage)

            holder.txtName.text = attachment.fileName

            // With highlighting on, the selected item is fully opaque and every other item drops
            // to 0.4. The else branch resets alpha to 1 so a recycled row doesn't keep a dimmed
            // value from an earlier bind.
            if (changeAlphaOnSelection) {
                if (attachment.isSelected) holder.itemView.alpha = 1.0f
                else holder.itemView.alpha = 0.4f
            } else
                holder.itemView.alpha = 1.0f

            // Selection is updated before clickListener runs, so the listener already sees
            // isSelected set on the tapped item.
            holder.itemView.setOnClickListener {
                if (changeAlphaOnSelection)
                    selectAttachment(position)
                clickListener(position)
            }

        }
    }
    //endregion

    //region public methods
    public fun selectAttachment(index: Int) {

        // Clearing every item first keeps at most one attachment selected, and index must lie
        // inside the list.
        for (attachment in attachments)
            attachment.isSelected = false

        attachments[index].isSelected = true
        // The previously selected row's position isn't tracked, so all rows are rebound to
        // recompute their alpha.
        notifyDataSetChanged()
    }
    //endregion

}
