/*
 * Lists participants' full names in a RecyclerView, one item_list_view row per User, from a list
 * fixed at construction.
 */
package com.mitanex.b12educator.adapters.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.user.User

class ConversationParticipantsAdapter(private val participants: List<User>) :
    RecyclerView.Adapter<ConversationParticipantsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * No method replaces the participant list, so showing a different set needs a new adapter.
     */
    override fun getItemCount() = participants.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        participants[position].notNull { user ->
            holder.txtText.text = user.fullName
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The only view in the row, which onBindViewHolder fills with the user's fullName.
         */
        val txtText: TextView = itemView.findViewById(R.id.txt_text)
    }
}
