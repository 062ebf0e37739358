/*
 * Turns a list of ActionHistory entries into the rows of a vertical timeline, each showing who
 * acted, when, and a localized label for the action. The adapter keeps the list it was given by
 * reference, so any change the caller makes to it shows only after the caller notifies the
 * adapter. onBindViewHolder chooses the label from actionTypeId and hides the connector lines at
 * both ends, so the rows join into one unbroken line.
 */
package com.mitanex.b12educator.adapters.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.MessageUserAction
import com.mitanex.b12educator.models.message.ActionHistory

/*
 * MessageActionHistoryAdapter
 *
 * Displays a timeline of user actions (create, edit, approve, reject, delete, return, recover)
 * for a given message.
 */
class MessageActionHistoryAdapter(val context: Context, val actionHistory: MutableList<ActionHistory>) :
    RecyclerView.Adapter<MessageActionHistoryAdapter.ViewHolder>() {

    //region Lifecycle

    // Inflates item_action_history: user name + date + action label + top/bottom lines.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_action_history, parent, false))

    /**
     * The row count follows the list size directly, so an empty list shows no timeline at all.
     */
    override fun getItemCount(): Int = actionHistory.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        actionHistory[position].notNull {  action ->
            holder.txtName.text = action.userFullName
            // The newline in the pattern puts the date and the time on two lines of the same
            // TextView; a null time leaves the text null, which shows as empty.
            holder.txtDate.text = action.time?.formattedDate(pattern = "dd MMM, yyyy\nhh:mm a")

            // Maps MessageUserAction enum ordinal to a human-readable action label.
            holder.txtAction.text =
                when (action.actionTypeId) {
                    // actionTypeId is matched against enum ordinals, so the numeric ids depend on
                    // the declaration order of MessageUserAction; reordering that enum changes
                    // which label each id gets, and an id with no match leaves the label blank.
                    MessageUserAction.CREATE.ordinal -> context.getString(R.string.created)
                    MessageUserAction.EDIT.ordinal -> context.getString(R.string.edited)
                    MessageUserAction.APPROVE.ordinal -> context.getString(R.string.approved)
                    MessageUserAction.REJECT.ordinal -> context.getString(R.string.rejected)
                    MessageUserAction.DELETE.ordinal -> context.getString(R.string.deleted)
                    MessageUserAction.RETURNED.ordinal -> context.getString(R.string.returned_with_comment)
                    MessageUserAction.RECOVERED.ordinal -> context.getString(R.string.recovered)
                    else -> null
                }

            // Top line hidden on first item, bottom line hidden on last item for timeline effect.
            holder.topLine.visibility = if (position == 0) View.GONE else View.VISIBLE
            // With a single entry, position 0 is both first and last, so both lines are hidden;
            // with three entries only position 2 hides its bottom line.
            holder.bottomLine.visibility =
                if (position == actionHistory.size - 1) View.GONE else View.VISIBLE
        }
    }
    //endregion

    //region ViewHolder

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, so rebinding a recycled row costs no further
         * findViewById calls.
         */
        val topLine: View = itemView.findViewById(R.id.topLine)
        val bottomLine: View = itemView.findViewById(R.id.bottomLine)
        val txtDate: TextView = itemView.findViewById(R.id.txt_date)
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtAction: TextView = itemView.findViewById(R.id.txt_action)
    }
    //endregion
}
