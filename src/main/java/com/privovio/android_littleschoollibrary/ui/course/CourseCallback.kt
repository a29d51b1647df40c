/*
 * Contract the course screen fulfils for TreeViewAdapter. The header reads progress, completed
 * count and the last clicked unit through it, and taps on rows, the author and the learn button
 * are passed back here.
 */
package com.privovio.android_littleschoollibrary.ui.course

/**
 * 課程頁提供給單元列表 ([TreeViewAdapter]) 的資料與動作
 */
interface CourseCallback {
    fun getNextUnit(index: Int): TreeNode

    fun getUnFinishedUnit(courseId: Int): TreeNode?

    fun getTreeNode(courseId: Int): TreeNode?

    fun getCompletedUnitCount(): Int

    fun getProgress(): Int

    fun getRootLastClickUnit(): Int

    fun linkAuthorURL()

    fun setItemClick(item: TreeNode, adapter: TreeViewAdapter)

    fun setLearnButtonClick(lastClickUnitName: String)
}
