/*
 * Displays a list of tappable option cards, each showing a title and an icon, and hands the chosen
 * CardOption to the click callback. The pageType given at construction picks one card layout for
 * every row, so a list never mixes layouts. onCreateViewHolder inflates that layout, and
 * onBindViewHolder fills the shared ViewHolder and attaches the click.
 */
package com.mitanex.b12educator.adapters.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.shared.CardOption

/**
 * options may hold null entries, and each one still takes a row because getItemCount counts the
 * whole list.
 */
class CardsOptionAdapter(
    private var options: List<CardOption?>,
    private var pageType: ViewType,
    val clickListener: (CardOption) -> Unit) :
    RecyclerView.Adapter<CardsOptionAdapter.ViewHolder>() {

    companion object {
        enum class ViewType{
            COMMUNICATION, MY_WORK,
            ADMIN_ACTIONS, MY_CLASS;
        }
    }

    /**
     * The viewType argument is not consulted; only pageType decides the layout. MY_WORK and
     * MY_CLASS share item_work_option, so editing that layout changes both pages.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return when(pageType){
            ViewType.COMMUNICATION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_communication_option, parent, false)
                ViewHolder(view)
            }
            ViewType.MY_WORK, ViewType.MY_CLASS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_work_option, parent, false)
                ViewHolder(view)
            }
            ViewType.ADMIN_ACTIONS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_admin_action_option, parent, false)
                ViewHolder(view)
            }
        }
    }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // option.icon goes to setImageResource, so it must be a drawable resource id. The listener
        // is set again on every bind, so a recycled row reports the option it now shows.
        options[position].notNull { option ->
            holder.txtOptionName.text = option.title
            holder.ivOptionIcon.setImageResource(option.icon)

            holder.itemView.setOnClickListener { clickListener(option) }
        }
    }

    /**
     * Every layout inflated above must contain both ids, or these non-null fields cannot be
     * assigned.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtOptionName: TextView = itemView.findViewById(R.id.txt_optionName)
        val ivOptionIcon: ImageView = itemView.findViewById(R.id.iv_optionIcon)
    }

}
