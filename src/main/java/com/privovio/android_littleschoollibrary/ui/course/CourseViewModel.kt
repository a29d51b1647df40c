/*
 * Holds the course screen's data. getRootPOJO fetches a course and keeps its info and raw nodes.
 * setTreeNodeMap then builds TreeNode objects from those nodes and the shared progress store, and
 * publishes them as treeNodeMap. The order matters: setTreeNodeMap only sees nodes from the last
 * successful fetch, and it has to run again for isFinished to reflect newly finished units.
 */
package com.privovio.android_littleschoollibrary.ui.course

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.privovio.android_littleschoollibrary.data.LittleSchoolProgress
import com.privovio.android_littleschoollibrary.data.LittleSchoolWeb
import com.privovio.android_littleschoollibrary.data.pojo.RootPOJO
import com.privovio.android_littleschoollibrary.entity.CourseInfo
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.requireBody

/**
 * 課程頁: 課程資訊與單元樹 (含各單元是否讀完)
 */
class CourseViewModel(
    private val web: LittleSchoolWeb,
    private val progress: LittleSchoolProgress
) : ViewModel() {

    /**
     * Stays the default empty CourseInfo until a fetch succeeds. Only this class can replace it.
     */
    var courseInfo: CourseInfo = CourseInfo()
        private set

    private var nodes: List<RootPOJO.Node> = emptyList()

    private val _treeNodeMap = MutableLiveData<Map<Int, TreeNode>>()

    /** courseId -> 節點, 依樹的 preorder 排列 */
    val treeNodeMap: LiveData<Map<Int, TreeNode>> get() = _treeNodeMap

    /** 讀取課程; 讀取失敗時課程資訊與單元樹維持空的 */
    suspend fun getRootPOJO(context: Context, rootId: Int) {
        // Any failure, whether a network error, an unsuccessful status or a missing body, is
        // caught here and leaves courseInfo and nodes unchanged.
        runCatching { web.getRoot(rootId).checkIsSuccessful().requireBody() }.onSuccess { root ->
            courseInfo = CourseInfo(
                rootId = root.rootId,
                title = root.title,
                authorName = root.authorName,
                totalViewCount = root.totalViewCount,
                description = root.description,
                domainName = root.domainName,
                authorURL = root.authorURL
            )
            nodes = root.nodes
        }
    }

    /** 以目前的閱讀進度重建單元樹, 第一層預設展開 */
    fun setTreeNodeMap() {
        // If two nodes share a courseId, the later one wins, as with associate. With no nodes
        // fetched, the map is empty and an empty tree is published.
        val treeNodes = nodes.associateTo(mutableMapOf()) { node ->
            node.courseId to TreeNode(
                courseId = node.courseId,
                name = node.name,
                levelIndex = node.levelIndex,
                courseNodeType = node.courseNodeType,
                isFinished = node.courseNodeType == TreeNode.TYPE_UNIT && progress.isUnitFinished(node.courseId),
                parentCourseId = node.parentCourseId,
                childrenCourseId = node.childrenCourseId
            )
        }
        // Posts with value, so this must be called on the main thread.
        _treeNodeMap.value = TreeHelper().getSortedNodes(treeNodes, DEFAULT_EXPAND_LEVEL)
    }

    /** 沒開過單元時為 -1 */
    fun getRootLastClickUnit(rootId: Int): Int = progress.getRootLastClickUnit(rootId)

    companion object {
        private const val DEFAULT_EXPAND_LEVEL = 1
    }
}
