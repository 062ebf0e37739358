/*
 * Binds a fixed list of DocumentStep approval steps to RecyclerView rows, one row per step. Each
 * row shows the step label and an approved or pending status, and shows the approver and approval
 * date only when the step is approved. A nested RecyclerView in each row lists that step's
 * parameters through DocumentParameterViewAdapter. The list is set in the constructor, and no
 * method here changes it.
 */
package com.mitanex.b12educator.adapters.document

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.models.document.DocumentStep

class DocumentViewApprovalAdapter (val context: Context, private val data: List<DocumentStep>) : RecyclerView.Adapter<DocumentViewApprovalAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_document_approval_step, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].notNull { item ->
            holder.txtLabel.text = item.label
            // isApproved is nullable, so both null and false show the pending text.
            holder.txtStatus.text = context.getString(if (item.isApproved == true) R.string.status_approved else R.string.status_pending)
            // The approver text is set for every row, but the next lines keep it visible only for
            // approved steps.
            holder.txtApproverName.text = "${item.approverName} - ${item.approverStaffGroup}"
            holder.txtApprovalDate.text = item.approvalDateTime?.formattedDate()
            // Visibility is set in both branches because holders are recycled; a row reused from
            // an approved step would otherwise keep its old approver and date.
            holder.txtApproverName.visibility = if (item.isApproved == true) View.VISIBLE else View.GONE
            holder.txtApprovalDate.visibility = if (item.isApproved == true) View.VISIBLE else View.GONE
            // Inside apply, context is the RecyclerView's own context
            holder.rvParameters.apply {
                // A new nested adapter is created on every bind, and null parameters become an
                // empty list.
                this.adapter = DocumentParameterViewAdapter(context, item.parameters ?: arrayListOf())
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Row views are looked up once per inflated row and reused on each bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtLabel: TextView = itemView.findViewById(R.id.txt_label)
        val txtStatus: TextView = itemView.findViewById(R.id.txt_status)
        val txtApproverName: TextView = itemView.findViewById(R.id.txt_approverName)
        val txtApprovalDate: TextView = itemView.findViewById(R.id.txt_approvalDate)
        val rvParameters: RecyclerView = itemView.findViewById(R.id.rv_parameters)
    }
}
