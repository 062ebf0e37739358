/*
 * Binds each GroupRecipient's displayName to an item_class_card card. The list is fixed at
 * construction and the class has no update method, so showing other classes needs a new adapter.
 */
package com.mitanex.b12educator.adapters.classes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.models.recipient.GroupRecipient

/**
 * Written from its one caller (MyClassesFragment): one card per class, showing its name; a tap
 * hands the class to clickListener.
 */
class ClassesCardsAdapter(
    private val classes: List<GroupRecipient>,
    val clickListener: (GroupRecipient) -> Unit
) : RecyclerView.Adapter<ClassesCardsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_class_card, parent, false)
        )
    }

    override fun getItemCount() = classes.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val educationalClass = classes[position]
        holder.txtClassName.text = educationalClass.displayName
        // Set on every bind, since a recycled holder would otherwise keep the previous class in
        // its listener.
        holder.itemView.setOnClickListener { clickListener(educationalClass) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtClassName: TextView = itemView.findViewById(R.id.txt_className)
    }
}
