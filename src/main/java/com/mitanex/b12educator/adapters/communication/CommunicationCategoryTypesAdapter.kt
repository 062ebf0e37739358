/*
 * Shows each category type as a header over a vertical stack of category rows built at bind time,
 * so categories are plain views, not recycled items. A type with no categories shows only its
 * header.
 */
package com.mitanex.b12educator.adapters.communication

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.models.shared.CommunicationCategoryOption
import com.mitanex.b12educator.models.shared.CommunicationCategoryTypeOption

/**
 * Written from its one caller (CategoriesBottomSheet): one row per category type, its name over
 * its categories; a tap on a category hands it to clickListener.
 */
class CommunicationCategoryTypesAdapter(
    private val categoryTypes: List<CommunicationCategoryTypeOption>,
    val clickListener: (CommunicationCategoryOption) -> Unit
) : RecyclerView.Adapter<CommunicationCategoryTypesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_type, parent, false)
        )
    }

    override fun getItemCount() = categoryTypes.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val categoryType = categoryTypes[position]
        holder.txtCategoryType.text = categoryType.categoryTypeName
        // Holders are recycled, so without clearing, rows from the previously bound type would
        // stay and new ones would pile on top.
        holder.layCategories.removeAllViews()
        for (category in categoryType.categories) {
            // Inflated with the stack as parent but not attached, then added below;
            // item_category's root must be a TextView or the cast throws ClassCastException.
            val row = LayoutInflater.from(holder.itemView.context)
                .inflate(R.layout.item_category, holder.layCategories, false) as TextView
            row.text = category.categoryName
            // Each row's listener captures its own category, so the tap reports the row that was
            // touched.
            row.setOnClickListener { clickListener(category) }
            holder.layCategories.addView(row)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoryType: TextView = itemView.findViewById(R.id.txt_categoryType)
        val layCategories: LinearLayout = itemView.findViewById(R.id.lay_categories)
    }
}
