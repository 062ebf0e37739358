/*
 * Keeps the full list in data and the rows on screen in shown. filterData rebuilds shown from data
 * each time, so filters do not stack, and passing null returns to the full list.
 */
package com.mitanex.b12educator.adapters.dismissal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.databinding.ItemTransportationBinding
import com.mitanex.b12educator.models.dismissal.ChildTransportation

/**
 * Lists how each child goes home. filterData keeps only the children of one transportation type;
 * a null type shows them all.
 */
class TransportationAdapter(
    private val data: List<ChildTransportation>
) : RecyclerView.Adapter<TransportationAdapter.ViewHolder>() {

    /**
     * Starts as the full list, so every child is shown before any filter.
     */
    private var shown: List<ChildTransportation> = data

    fun filterData(type: TransportationType?) {
        // Compares each child's type with the enum's number. Example: PARENTS keeps only children
        // whose type is 2.
        shown = if (type == null) data else data.filter { it.type == type.value }
        // Rebinds every row, which also moves the divider to the new last row.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemTransportationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = shown.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = shown[position]
        holder.binding.txtName.text = item.childName
        holder.binding.txtSection.text = item.section?.className
        holder.binding.txtTrip.text = item.tripName
        // The trip line is hidden when there is no trip name.
        holder.binding.txtTrip.visibility = if (item.tripName.isNullOrBlank()) View.GONE else View.VISIBLE
        // Only the last shown row has no divider under it.
        holder.binding.divider.visibility = if (position == shown.size - 1) View.GONE else View.VISIBLE
    }

    inner class ViewHolder(val binding: ItemTransportationBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /** ChildTransportation.type values. */
        enum class TransportationType(val value: Int) {
            /**
             * Children whose type is 1.
             */
            BUS(1),
            /**
             * Children whose type is 2.
             */
            PARENTS(2)
        }
    }
}
