package com.privovio.android_littleschoollibrary.ui.course

/**
 * @param courseId 作為 Unique ID 與子父層之間的緯度
 * @param name 顯示的課程名稱
 * @param levelIndex 為 "樹" 中的 levelId 緯度(1,1,1,1)
 * @param courseNodeType 課程類型，TYPE_UNIT 為單元
 * @param isExpand 此子父層連同其子孫父層皆要是打開的狀態，才可以顯示
 * @param parentCourseId 此為父層的 courseId
 * @param nextUnitCourseId 只有在課程類型為 單元 時才會設定，非單元維持 -1
 * @param children 排序完後的子父層，遞歸的話用
 * @param parent 由父節點的 childrenCourseId 指定上去
 */
data class TreeNode(
    val courseId: Int,
    val name: String,
    val levelIndex: List<Int>,
    val courseNodeType: Int,
    var isFinished: Boolean,
    var isExpand: Boolean = false,
    val parentCourseId: Int,
    val childrenCourseId: List<Int>,
    var nextUnitCourseId: Int = NO_CLICKED_UNIT,
    val children: MutableList<TreeNode> = mutableListOf(),
    var parent: TreeNode? = null
) {
    /**
     * A parent id of 0 marks a root.
     */
    fun isRoot(): Boolean = parentCourseId == 0

    /**
     * A node with no linked parent counts as having a closed parent.
     */
    fun isParentExpand(): Boolean = parent?.isExpand ?: false

    fun isLeaf(): Boolean = courseNodeType == TYPE_UNIT

    companion object {
        const val TYPE_UNIT = 2
        const val NO_CLICKED_UNIT = -1
    }

    override fun toString(): String {
        // Prints the whole subtree through children but not the parent, which avoids a cycle.
        return EssentialData(this).toString().replaceFirst("EssentialData", "TreeNode")
    }

    /**
     * Leaves out parent and nextUnitCourseId; comparing parent would loop back through children.
     * Because isExpand and isFinished are included, hashCode changes when they are toggled.
     */
    override operator fun equals(other: Any?): Boolean {
        return if (other is TreeNode) EssentialData(this) == EssentialData(other) else false
    }

    override fun hashCode(): Int {
        return EssentialData(this).hashCode()
    }

    private data class EssentialData(
        val courseId: Int,
        val name: String,
        val levelIndex: List<Int>,
        val courseNodeType: Int,
        var isFinished: Boolean,
        var isExpand: Boolean = false,
        val parentCourseId: Int,
        val childrenCourseId: List<Int>,
        val children: MutableList<TreeNode>,
    ) {
        constructor(treeNode: TreeNode) : this(
            treeNode.courseId,
            treeNode.name,
            treeNode.levelIndex,
            treeNode.courseNodeType,
            treeNode.isFinished,
            treeNode.isExpand,
            treeNode.parentCourseId,
            treeNode.childrenCourseId,
            treeNode.children
        )
    }
}
