/*
 * Builds the course tree's display order and decides which nodes show. getSortedNodes links each
 * node to its parent and children, walks each root in preorder, expands nodes down to a chosen
 * depth, and gives each unit the id of the next unit in that order. Both filterVisibleNode
 * versions then keep roots and nodes whose parent is expanded. The list version depends on the
 * parent links that getSortedNodes sets.
 */
package com.privovio.android_littleschoollibrary.ui.course

class TreeHelper {
    /**
     * 以 preorder 排序節點，並依層數設定預設展開狀態
     * @param data 原始節點資料
     * @param defaultExpandLevel 目標樹的預設展開層數
     */
    fun getSortedNodes(
        data: MutableMap<Int, TreeNode>,
        defaultExpandLevel: Int
    ): MutableMap<Int, TreeNode> {
        // mutableMapOf keeps insertion order, so this map iterates in preorder, and
        // setNodesNextUnit relies on that order.
        val sortedNodes = mutableMapOf<Int, TreeNode>()
        // 先將列表之間的關係設定好
        val nodes: Map<Int, TreeNode> = setParentAndChildren(data)
        // find root，做 preorder
        getRootNodes(nodes).forEach { addNode(sortedNodes, it, nodes, defaultExpandLevel, 1) }
        // 設定 Unit 的 nextUnitId
        setNodesNextUnit(sortedNodes)
        return sortedNodes
    }

    /**
     *  如果沒有父節點則顯示
     *  如果有父節點，並且父節點是 開啟 狀態，則顯示
     */
    fun filterVisibleNode(nodes: List<TreeNode>): List<TreeNode> {
        val filteredNode = mutableListOf<TreeNode>()

        nodes.forEach {
            if (it.isRoot() || it.isParentExpand()) {
                filteredNode.add(it)
            } else {
                // 父節點沒開，子節點也要設定成關閉，才可以遞迴將其子節點隱藏
                it.isExpand = it.isParentExpand()
            }
        }
        return filteredNode
    }

    /**
     * 只顯示根節點與父節點有打開的節點
     */
    fun filterVisibleNode(nodesMap: MutableMap<Int, TreeNode>): List<TreeNode> =
        nodesMap.mapNotNull {
            // The parent is found by parentCourseId, not by the parent reference. If no node has
            // that id, the node is hidden.
            if (it.value.isRoot() || (nodesMap[it.value.parentCourseId]?.isExpand == true)) it.value else {
                it.value.isExpand = nodesMap[it.value.parentCourseId]?.isExpand ?: false
                null
            }
        }

    private fun setParentAndChildren(nodes: MutableMap<Int, TreeNode>): Map<Int, TreeNode> {
        nodes.forEach { node ->
            node.value.childrenCourseId.forEach { childId ->
                nodes[childId]?.apply {
                    node.value.children.add(this)
                    parent = node.value
                }
            }
        }

        return nodes
    }

    private fun setNodesNextUnit(nodes: MutableMap<Int, TreeNode>) {
        val resultNodes = nodes.values.toList()
        // The lookup starts at the given index and returns null when no later unit exists.
        fun getNextUnit(index: Int): Int? = when {
            index >= resultNodes.size -> null
            resultNodes[index].courseNodeType == TreeNode.TYPE_UNIT -> resultNodes[index].courseId
            else -> getNextUnit(index + 1)
        }

        resultNodes.forEachIndexed { index, child ->
            if (child.courseNodeType == TreeNode.TYPE_UNIT) {
                // For preorder types [unit A, chapter, unit B], A gets B's id. B has no later
                // unit, so it keeps NO_CLICKED_UNIT.
                getNextUnit(index + 1)?.let { nodes[child.courseId]?.nextUnitCourseId = it }
            }
        }
    }

    private fun getRootNodes(nodes: Map<Int, TreeNode>): MutableList<TreeNode> {
        val resultNodes = mutableListOf<TreeNode>()
        nodes.forEach {
            if (it.value.isRoot()) {
                resultNodes.add(it.value)
            }
        }
        return resultNodes
    }

    private fun addNode(
        nodes: MutableMap<Int, TreeNode>,
        node: TreeNode,
        mapNode: Map<Int, TreeNode>,
        defaultExpandLevel: Int,
        currentLevel: Int
    ) {
        nodes[node.courseId] = node
        (defaultExpandLevel >= currentLevel).apply {
            if (this) node.isExpand = true
        }
        // Units count as leaves by their type, so their childrenCourseId is never walked.
        if (node.isLeaf()) return
        node.childrenCourseId.forEach { childId ->
            mapNode[childId]?.let { child ->
                addNode(
                    nodes = nodes,
                    node = child,
                    mapNode,
                    defaultExpandLevel = defaultExpandLevel,
                    currentLevel = currentLevel + 1
                )
            }
        }
    }
}
