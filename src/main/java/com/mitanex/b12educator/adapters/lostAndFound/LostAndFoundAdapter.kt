/*
 * Binds each LostItem to a title, a details line and a date. Which fields fill the last two is set
 * once per adapter by itemType, so one adapter shows one kind of list and all its rows follow the
 * same branch. The list is fixed at construction, and a tap reports the row's item.
 */
package com.mitanex.b12educator.adapters.lostAndFound

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.R
import com.mitanex.b12educator.models.lostAndFound.LostItem

/**
 * Lists lost items. The type of list decides the second line and the date: the listing date for
 * lost items, the requestor and the requested delivery date for requests, whom and when an item
 * was delivered for delivered ones.
 */
class LostAndFoundAdapter(
    val context: Context,
    private val data: List<LostItem>,
    private val itemType: ItemType,
    private val clickListener: (LostItem) -> Unit
) : RecyclerView.Adapter<LostAndFoundAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_lost_item, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The branch runs for every bind, so a recycled row always gets the fields of its own
        // kind.
        data[position].notNull { item ->
            holder.txtTitle.text = item.title
            when (itemType) {
                ItemType.LOST -> {
                    holder.txtDetails.text = item.description
                    // Dates use formattedDate's default formats; a null date leaves the text
                    // empty.
                    holder.txtDate.text = item.listingDate?.formattedDate()
                }
                ItemType.REQUESTED -> {
                    holder.txtDetails.text = item.requestorName
                    // A null requested delivery date leaves the text empty.
                    holder.txtDate.text = item.requestedDeliveryDate?.formattedDate()
                }
                ItemType.DELIVERED -> {
                    holder.txtDetails.text = item.deliveredTo
                    // A null delivery time leaves the text empty.
                    holder.txtDate.text = item.deliveredAt?.formattedDate()
                }
            }
            // Set on every bind so a recycled row reports its current item.
            holder.itemView.setOnClickListener { clickListener(item) }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        val txtDetails: TextView = itemView.findViewById(R.id.txt_details)
        val txtDate: TextView = itemView.findViewById(R.id.txt_date)
    }

    companion object {
        /**
         * Chosen when the adapter is made; it selects which LostItem fields fill the details line
         * and the date.
         */
        enum class ItemType {
            LOST,
            REQUESTED,
            DELIVERED
        }
    }
}
