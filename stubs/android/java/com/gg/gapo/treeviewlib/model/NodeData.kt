/*
 * Stand-in for com.gg.gapo.treeviewlib (GapoTreeView, not served on Maven Central): only the
 * members this app calls, in the shapes the app compiles against.
 */
package com.gg.gapo.treeviewlib.model

import android.os.Bundle

/** An item of the tree; the library reads its id and children. */
interface NodeData<T> {
    val nodeViewId: String
    val nodeChild: List<NodeData<T>>

    fun areItemsTheSame(item: NodeData<T>): Boolean
    fun areContentsTheSame(item: NodeData<T>): Boolean
    fun getChangePayload(item: NodeData<T>): Bundle
}

/** A state the app attaches to nodes (e.g. disabled); compared by identity. */
abstract class NodeState

/** One node of the flattened tree as the list shows it. */
class NodeViewData<T>(
    val data: T,
    val nodeId: String,
    val parentNodeIds: List<String>,
    var nodeLevel: Int = 0,
    var isExpanded: Boolean = false,
    var isLeaf: Boolean = false,
    var isSelected: Boolean = false,
    var nodeState: NodeState? = null
)
