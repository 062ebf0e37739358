/*
 * Stand-in for com.gg.gapo.treeviewlib (GapoTreeView, not served on Maven Central): only the
 * members this app calls, in the shapes the app compiles against.
 */
package com.gg.gapo.treeviewlib

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gg.gapo.treeviewlib.model.NodeData
import com.gg.gapo.treeviewlib.model.NodeState
import com.gg.gapo.treeviewlib.model.NodeViewData

/**
 * An expandable tree in a RecyclerView: only the roots show at first; expanding a node shows its
 * direct children under it, collapsing hides all its descendants. Each row is the given layout,
 * indented by level, and bound by the listener.
 */
class GapoTreeView<T : NodeData<T>> private constructor(
    context: Context,
    recyclerView: RecyclerView,
    @LayoutRes private val layoutRes: Int,
    private val listener: Listener<T>,
    roots: List<NodeData<T>>
) {
    interface Listener<T> {
        fun onBind(holder: View, position: Int, item: NodeViewData<T>, payloads: Bundle?)
        fun onNodeSelected(node: NodeViewData<T>, child: MutableList<NodeViewData<T>>, isSelected: Boolean)
    }

    /** First stage: T is fixed by [setListener]. */
    class Builder private constructor(private val context: Context) {
        private var recyclerView: RecyclerView? = null
        private var layoutRes = 0

        companion object {
            fun plant(context: Context) = Builder(context)
        }

        fun withRecyclerView(recyclerView: RecyclerView) = apply { this.recyclerView = recyclerView }
        fun withLayoutRes(@LayoutRes layoutRes: Int) = apply { this.layoutRes = layoutRes }
        fun <T : NodeData<T>> setListener(listener: Listener<T>) =
            TypedBuilder(context, checkNotNull(recyclerView) { "withRecyclerView first" }, layoutRes, listener)
    }

    class TypedBuilder<T : NodeData<T>> internal constructor(
        private val context: Context,
        private val recyclerView: RecyclerView,
        private val layoutRes: Int,
        private val listener: Listener<T>
    ) {
        private var data: List<NodeData<T>> = emptyList()

        fun setData(data: List<NodeData<T>>) = apply { this.data = data }
        fun build() = GapoTreeView(context, recyclerView, layoutRes, listener, data)
    }

    /** Every node in tree order, and its children's ids. */
    private val allNodes = LinkedHashMap<String, NodeViewData<T>>()
    private val childIds = HashMap<String, List<String>>()
    private val visible = ArrayList<NodeViewData<T>>()
    private val indent = (24 * context.resources.displayMetrics.density).toInt()
    private val adapter = TreeAdapter()

    init {
        roots.forEach { add(it, emptyList(), 0) }
        roots.forEach { visible.add(allNodes.getValue(it.nodeViewId)) }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    @Suppress("UNCHECKED_CAST")
    private fun add(node: NodeData<T>, parentIds: List<String>, level: Int) {
        val children = node.nodeChild
        allNodes[node.nodeViewId] = NodeViewData(node as T, node.nodeViewId, parentIds, level, isLeaf = children.isEmpty())
        childIds[node.nodeViewId] = children.map { it.nodeViewId }
        children.forEach { add(it, parentIds + node.nodeViewId, level + 1) }
    }

    private fun descendants(nodeId: String): MutableList<NodeViewData<T>> =
        childIds[nodeId].orEmpty().flatMap { listOf(allNodes.getValue(it)) + descendants(it) }.toMutableList()

    /** The data of every selected node, shown or not, in tree order. */
    val selectedNodes: List<T>
        get() = allNodes.values.filter { it.isSelected }.map { it.data }

    /** Marks the node and reports it with all its descendants to the listener. */
    fun selectNode(nodeId: String, isSelected: Boolean) {
        val node = allNodes[nodeId] ?: return
        node.isSelected = isSelected
        listener.onNodeSelected(node, descendants(nodeId), isSelected)
    }

    fun setSelectedNode(nodes: List<NodeViewData<T>>, isSelected: Boolean) {
        nodes.forEach { allNodes[it.nodeId]?.isSelected = isSelected }
    }

    fun setNodesState(nodeIds: List<String>, state: NodeState?) {
        nodeIds.forEach { allNodes[it]?.nodeState = state }
    }

    fun expandNode(nodeId: String) {
        val node = allNodes[nodeId] ?: return
        val index = visible.indexOf(node)
        if (node.isExpanded || node.isLeaf || index < 0) return
        node.isExpanded = true
        val children = childIds.getValue(nodeId).map { allNodes.getValue(it) }
        visible.addAll(index + 1, children)
        adapter.notifyItemChanged(index)
        adapter.notifyItemRangeInserted(index + 1, children.size)
    }

    fun collapseNode(nodeId: String) {
        val node = allNodes[nodeId] ?: return
        val index = visible.indexOf(node)
        if (!node.isExpanded || index < 0) return
        val hidden = descendants(nodeId).toSet()
        val shown = visible.count { it in hidden }
        hidden.forEach { it.isExpanded = false }
        node.isExpanded = false
        visible.removeAll(hidden)
        adapter.notifyItemChanged(index)
        adapter.notifyItemRangeRemoved(index + 1, shown)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun requestUpdateTree() {
        adapter.notifyDataSetChanged()
    }

    private class Row(view: View) : RecyclerView.ViewHolder(view) {
        val startPadding = view.paddingStart
    }

    private inner class TreeAdapter : RecyclerView.Adapter<Row>() {
        override fun getItemCount() = visible.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Row(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

        override fun onBindViewHolder(holder: Row, position: Int) {
            val item = visible[position]
            val view = holder.itemView
            view.setPaddingRelative(holder.startPadding + indent * item.nodeLevel, view.paddingTop, view.paddingEnd, view.paddingBottom)
            // Payloads are always null here, and no NodeData compare method or getChangePayload is
            // ever called, so every bind redraws the whole row; GapoTreeView uses those methods to
            // diff the tree and pass change payloads to onBind.
            listener.onBind(view, position, item, null)
        }
    }
}
