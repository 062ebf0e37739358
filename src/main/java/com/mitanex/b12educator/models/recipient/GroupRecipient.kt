/*
 * Holds one recipient group that Gson fills from JSON and that nests further groups through
 * children, forming a tree. It plugs into the tree view library as NodeData, which reads child
 * nodes from nodeChild and decides identity and content equality through the two comparison
 * methods.
 */
package com.mitanex.b12educator.models.recipient

import android.os.Bundle
import com.gg.gapo.treeviewlib.model.NodeData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GroupRecipient(
    @SerializedName("code")
    var code: String = "",

    @SerializedName("displayName")
    var displayName: String? = null,

    @SerializedName("id")
    var id: Long = 0,

    @SerializedName("isLeaf")
    var isLeaf: Boolean? = null,

    @SerializedName("isSelectable")
    var isSelectable: Boolean? = null,

    @SerializedName("parentId")
    var parentId: Long? = null,

    @SerializedName("discriminatorId")
    var discriminatorId: Int? = null,

    var children: List<GroupRecipient>? = null,

    override var nodeViewId: String

) : NodeData<GroupRecipient>, Serializable {

    /**
     * A null children list gives a new empty ArrayList on each read, so leaf nodes never hand the
     * tree a null list.
     */
    override val nodeChild: List<GroupRecipient>
        get() = this.children ?: ArrayList()

    override fun areItemsTheSame(item: NodeData<GroupRecipient>): Boolean {
        // Identity rests on nodeViewId, not id, so two nodes sharing an id but differing in
        // nodeViewId count as different items.
        return item is GroupRecipient && this.nodeViewId == item.nodeViewId
    }

    override fun areContentsTheSame(item: NodeData<GroupRecipient>): Boolean {
        // Only id is compared, so a node whose displayName or code changed but kept its id counts
        // as unchanged.
        return item is GroupRecipient && item.id == this.id
    }

    override fun getChangePayload(item: NodeData<GroupRecipient>): Bundle {
        return Bundle()
    }

    override fun toString(): String {
        // A null displayName shows as an empty string instead of "null".
        return displayName ?: ""
    }
}
