/*
 * Lets the user pick recipient groups from a hierarchy that arrives as JSON, shown as a tree of
 * checkboxes, and returns the picked groups as JSON. onCreate parses the "groups_hierarchy" and
 * "selected_groups_ids" extras. setupTreeView then links groups to their children by parentId,
 * builds the tree and ticks the given ids. onNodeSelected carries a selection down to a node's
 * descendants and disables their checkboxes, and onBind draws that state on each row. The Done
 * button filters the selected nodes by isSelectable and by parentId before returning them.
 */
package com.mitanex.b12educator.activities.recipients

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.databinding.ActivityGroupRecipientsBinding
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.gg.gapo.treeviewlib.GapoTreeView
import com.gg.gapo.treeviewlib.model.NodeState
import com.gg.gapo.treeviewlib.model.NodeViewData
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GroupRecipientsActivity : AppCompatActivity(), GapoTreeView.Listener<GroupRecipient> {

    companion object {
        /**
         * Marker state given to the descendants of a ticked node in onNodeSelected; onBind
         * compares against it to grey out and disable their checkboxes.
         */
        object NodeStateDisabled : NodeState()
    }

    private lateinit var binding: ActivityGroupRecipientsBinding

    private lateinit var treeView: GapoTreeView<GroupRecipient>

    private lateinit var groups: List<GroupRecipient>
    private lateinit var selectedIds: List<Long>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupRecipientsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        groups = Gson().fromJson(intent.getStringExtra("groups_hierarchy"), object: TypeToken<List<GroupRecipient>>(){}.type)
        selectedIds = Gson().fromJson(intent.getStringExtra("selected_groups_ids"), object: TypeToken<List<Long>>(){}.type)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        setupTreeView()

        binding.btnDone.setOnClickListener {
            val selected = treeView.selectedNodes.toMutableList()
            // Nodes flagged as not selectable are never returned, even when ticked.
            selected.removeAll {
                it.isSelectable == false
            }
            val selectedParents = selected
            // Drops nodes whose parentId matches the id of a node still in the list.
            selected.removeAll {
                selectedParents.map { selectedParent -> selectedParent.id }.contains(it.parentId)
            }
            val data = Intent().putExtra("selected_groups", Gson().toJson(selected))
            setResult(RESULT_OK, data)
            finish()
        }
    }

    private fun setupTreeView() {
        // Roots are groups with no parentId. Each node's nodeViewId is set to its code, which is
        // why selection later addresses nodes by code.
        val parents = groups.filter { it.parentId == null }
        for (parent in parents) {
            parent.nodeViewId = parent.code
            parent.children = setupNodeChildren(parent, groups)
        }

        treeView = GapoTreeView.Builder.plant(this)
            .withRecyclerView(binding.treeView)
            .withLayoutRes(R.layout.item_tree_node)
            .setListener(this)
            .setData(parents.toMutableList())
            .build()

        // Ticks the groups passed in, refreshing the tree after each one.
        val selected = groups.filter { selectedIds.contains(it.id) }
        for (node in selected) {
            treeView.selectNode(node.code, true)
            treeView.requestUpdateTree()
        }
    }

    /**
     * Recursively gathers the groups whose parentId equals this parent's id, scanning the whole
     * list at every level. With A(id 1), B(id 2, parent 1) and C(id 3, parent 2), A gets [B], B
     * gets [C], and C gets an empty list rather than null. Null is returned only when the list
     * itself is null.
     */
    private fun setupNodeChildren(parent: GroupRecipient, all: List<GroupRecipient>?): List<GroupRecipient>? {
        return all?.filter { it.parentId == parent.id }?.also {
            for (child in it) {
                child.nodeViewId = child.code
                child.children = setupNodeChildren(child, all)
            }
        }
    }

    override fun onBind(holder: View, position: Int, item: NodeViewData<GroupRecipient>, payloads: Bundle?) {
        val arrow = holder.findViewById<ImageView>(R.id.iv_arrow)
        val chkSelected = holder.findViewById<MaterialCheckBox>(R.id.checkbox)
        holder.findViewById<TextView>(R.id.txt_node).text = item.data.displayName

        // Hide the arrow for leaves and rotate it to show the expanded/collapsed state
        if (item.isLeaf) {
            arrow.visibility = View.INVISIBLE
        } else {
            arrow.visibility = View.VISIBLE
        }
        // The arrow turns 90 degrees while the node is expanded.
        arrow.rotation = if (item.isExpanded) 90f else 0f

        chkSelected.isChecked = item.isSelected
        // The tick asks the tree to flip this node's current selection.
        chkSelected.setOnClickListener {
            treeView.selectNode(item.nodeId, !item.isSelected)
        }

        if (item.nodeState == NodeStateDisabled) {
            chkSelected.backgroundTintList = ColorStateList.valueOf(Color.GRAY)
            chkSelected.isEnabled = false
        } else {
            chkSelected.backgroundTintList = ColorStateList.valueOf(Color.GREEN)
            chkSelected.isEnabled = true
        }

        // Tapping anywhere else on the row toggles expand or collapse.
        holder.setOnClickListener {
            if (item.isExpanded) {
                treeView.collapseNode(item.nodeId)
            } else {
                treeView.expandNode(item.nodeId)
            }
        }
    }

    override fun onNodeSelected(
        node: NodeViewData<GroupRecipient>,
        child: MutableList<NodeViewData<GroupRecipient>>,
        isSelected: Boolean
    ) {
        // The node and its descendants get the same selection value. The descendants are disabled
        // while the node is ticked and re-enabled, with a null state, when it is unticked. The
        // node itself stays enabled so it can still be unticked.
        val children = arrayListOf<NodeViewData<GroupRecipient>>().also {
            it.add(node)
            it.addAll(child)
        }
        treeView.setSelectedNode(children, isSelected)
        treeView.setNodesState(child.map { it.nodeId }, if (isSelected) NodeStateDisabled else null)
        treeView.requestUpdateTree()
    }
}
