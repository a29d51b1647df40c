/*
 * Shows one course as an expandable tree of nodes and opens UnitActivity for the unit a user
 * picks, together with the unit that should follow it. onCreate reads the root id from the intent,
 * has CourseViewModel load the course and build its node map, then observes that map to refresh
 * treeNodeMap, the ordered treeNodeList and the adapter's visible rows. The adapter calls back
 * through CourseCallback for clicks, progress and node lookups. Each next-unit search walks
 * treeNodeList forward to the next TYPE_UNIT node, or falls back to the first unfinished unit from
 * the start.
 */
package com.privovio.android_littleschoollibrary.ui.course

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.privovio.android_littleschoollibrary.data.LittleSchoolProgress
import com.privovio.android_littleschoollibrary.entity.CourseInfo
import com.privovio.android_littleschoollibrary.event.EventController
import com.privovio.android_littleschoollibrary.ui.unit.UnitActivity
import com.privovio.android_littleschoollibrary.utils.LittleSchoolDynamicLinkManager
import com.privovio.integration.R
import com.privovio.integration.databinding.ActivityCourseLittleschoollibraryBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.roundToInt

/**
 * Acts as its own CourseCallback, so TreeViewAdapter reads node state and progress from this
 * activity's fields rather than from the view model.
 */
class CourseActivity : AppCompatActivity(), CourseCallback {
    private lateinit var binding: ActivityCourseLittleschoollibraryBinding
    private val viewModel by viewModel<CourseViewModel>()
    /**
     * Nodes keyed by courseId; replaced wholesale on every observed update and edited in place
     * when a branch is toggled.
     */
    private var treeNodeMap: MutableMap<Int, TreeNode>
    /**
     * The same nodes in the map's iteration order; all next-unit searches depend on this order, so
     * it has to be kept in step with treeNodeMap.
     */
    private val treeNodeList: MutableList<TreeNode>
    /**
     * Both counts are rebuilt from zero by countUnit and cover TYPE_UNIT nodes only.
     */
    private var unitCount = 0
    private var completedUnitCount = 0
    /**
     * Holds an empty CourseInfo until the load in onCreate finishes, so share, back or author
     * actions before then use its defaults.
     */
    private var courseInfo: CourseInfo

    companion object {
        /**
         * Result code a child screen returns to make this screen close as well.
         */
        private const val ROOT_RESULT_FINISH = 2
        /**
         * One key serves both the launch extras and the result data, though the parcel type stored
         * under it differs by path.
         */
        private const val BUNDLE_KEY = "bundle"
        /**
         * Plain entry with only a root id, so onCreate loads the tree and opens no unit by itself.
         */
        fun newIntent(
            context: Context,
            rootId: Int
        ): Intent {
            val bundle = Bundle().apply {
                putParcelable(BUNDLE_KEY, CourseActivityInfo(rootId))
            }
            return Intent(context, CourseActivity::class.java)
                .putExtras(bundle)
        }

        /**
         * Wraps the root id with the current and next course in a PreviousUnitInfo;
         * onActivityResult reads a PreviousUnitInfo under the same key to chain into the next
         * unit.
         */
        fun previousUnitIntent(
            context: Context,
            rootId: Int,
            courseId: Int,
            nextCourseId: Int,
            nextCourseName: String
        ): Intent {
            val bundle = Bundle().apply {
                putParcelable(
                    BUNDLE_KEY,
                    PreviousUnitInfo(rootId, nextCourseId, nextCourseName, courseId)
                )
            }
            return Intent(context, CourseActivity::class.java)
                .putExtras(bundle)
        }

        /**
         * Carries the link uri so that onCreate opens the linked unit after the tree is loaded.
         */
        fun jumpFromDynamicLink(context: Context, rootId: Int, uri: Uri): Intent {
            return Intent(
                context,
                CourseActivity::class.java
            ).putExtras(
                Bundle().apply {
                    val info = CourseActivityInfo(rootId, uri)
                    putParcelable(BUNDLE_KEY, info)
                }
            )
        }
    }

    /**
     * Gives the non-lateinit vars their starting values before any lifecycle callback can read
     * them.
     */
    init {
        courseInfo = CourseInfo()
        treeNodeMap = mutableMapOf()
        treeNodeList = mutableListOf()
    }

    /**
     * Swaps in the custom toolbar, then, if the intent carries a CourseActivityInfo, loads the
     * course in a lifecycle coroutine and wires up the adapter and the observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCourseLittleschoollibraryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.courseToolbar) //把整個action bar換成自己的 toolbar(覆寫 onCreateOptionsMenu 再加menu)
        supportActionBar?.apply {
            setTitle(null)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        binding.courseToolbar.setNavigationIcon(R.drawable.go_back) //更改back就得override onSupportNavigateUp()

        // With no CourseActivityInfo under the key, nothing is loaded and the list stays empty.
        when (val bundle = intent.extras?.getParcelable<CourseActivityInfo>(BUNDLE_KEY)) {
            null -> Unit
            else -> {
                val rootId = bundle.rootId
                val uri = bundle.uri
                // Both flags are local to this launch, so the view event and the deep-link jump
                // happen at most once for it.
                var fromDynamicLink = true
                var isFirst = true

                binding.unitRecyclerView.layoutManager =  LinearLayoutManager(this)

                //並且setting treeNodeMap, observe it, convert to List
                lifecycleScope.launch {
                    viewModel.getRootPOJO(this@CourseActivity, rootId)
                    // Copied only after getRootPOJO returns, so courseInfo reflects the loaded
                    // root from here on.
                    courseInfo = viewModel.courseInfo
                    viewModel.setTreeNodeMap() //setting treeNodeMap的地方

                    if (isFirst) {
                        isFirst = false
                        EventController.getInstance()
                            .logEventViewCourse(rootId.toString(), courseInfo.title)
                    }

                    // The activity is passed both as context and as the callback the adapter
                    // queries.
                    binding.unitRecyclerView.adapter = TreeViewAdapter(this@CourseActivity, courseInfo,
                        this@CourseActivity
                    )
                    val treeViewAdapter = binding.unitRecyclerView.adapter as? TreeViewAdapter //有可能是recyclerView內的其它type
                    // Registered with this activity as lifecycle owner, so each later
                    // setTreeNodeMap call, including those from onActivityResult, reruns this
                    // block.
                    viewModel.treeNodeMap.observe(this@CourseActivity) { treeNodes ->
                        treeNodeMap = treeNodes.toMutableMap()
                        if (treeNodeList.isEmpty()) { //初始化，沒有treeNodeList
                            treeNodeList.addAll(treeNodes.values)
                        } else { //submitList 需要重起一個 list, 保留原本的展開狀態
                            treeViewAdapter?.notifyItemChanged(-1)
                            // New nodes arrive with their own expansion state, so each old node's
                            // isExpand is copied onto the new node with the same courseId before
                            // the old list is dropped; ids that disappeared are skipped by the
                            // safe call.
                            treeNodeList.forEach { currentTreeNode ->
                                treeNodeMap[currentTreeNode.courseId]?.isExpand =
                                    currentTreeNode.isExpand
                            }
                            treeNodeList.clear()
                            treeNodeList.addAll(treeNodes.values)
                        }

                        // Refreshes the counts so getCompletedUnitCount matches the new nodes.
                        countUnit()

                        // Only the nodes TreeHelper finds visible under the current expansion
                        // states are shown, and a new list object is submitted each time.
                        val newCreateList = TreeHelper().filterVisibleNode(treeNodeMap)
                        treeViewAdapter?.submitList(newCreateList)
                    }

                    // Uses whatever treeNodeList and treeNodeMap hold at this point; with an empty
                    // list the search loop is skipped and UnitActivity gets -1, an empty next name
                    // and isLast false.
                    uri?.let { //fromDynamicLink
                        // Only paths with exactly five segments are handled; a non-numeric segment
                        // 4 makes toInt throw NumberFormatException.
                        if (uri.pathSegments.size == 5 && fromDynamicLink) { //from dynamic link且pathSegment.size為5才成立
                            fromDynamicLink = false
                            val unitName = uri.pathSegments[2] //domainName
                            val unitId = uri.pathSegments[4].toInt() //unitId
                            val courseName = treeNodeMap[unitId]?.name ?: ""

                            var nextCourseId = -1
                            var nextCourseName = ""
                            var isLast = false
                            // A match at index i takes the next TYPE_UNIT after it. If the match
                            // is the last node, or nothing matches, the final pass restarts from
                            // the first unit and takes the first unfinished one with isLast set.
                            // Example: with [group, unit 1, unit 2], a link to unit 1 gives unit
                            // 2, while a link to unit 2 gives the fallback.
                            for (i in treeNodeList.indices) { //與treeNodeList內的courseId完全符合則可推算下一單元
                                if (treeNodeList[i].courseId == unitId && i != treeNodeList.size - 1) {
                                    val nextUnit = getNextUnit(i + 1)
                                    nextCourseId = nextUnit.courseId
                                    nextCourseName = nextUnit.name
                                    break
                                }
                                if (i == treeNodeList.size - 1) { //找到結尾, 從第一個單元找還沒看完的單元
                                    val unFinishedNode = getUnFinishedUnit(
                                        getNextUnit(0).courseId
                                    )
                                    nextCourseId = unFinishedNode?.courseId ?: -1
                                    nextCourseName = unFinishedNode?.name ?: ""
                                    isLast = true
                                }
                            }
                            // Request code 1 here; onActivityResult branches on resultCode only.
                            startActivityForResult(
                                UnitActivity.newIntent(
                                    this@CourseActivity,
                                    rootId,
                                    courseInfo.title,
                                    unitName,
                                    unitId,
                                    courseName,
                                    nextCourseId,
                                    nextCourseName,
                                    isLast
                                ),
                                1
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Only resultCode is checked, so the handling is the same whichever request code launched
     * UnitActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // startNextUnit runs on the current treeNodeList and does not wait for the
                // launched reload.
                data?.extras?.getParcelable<PreviousUnitInfo>(BUNDLE_KEY)?.let {
                    lifecycleScope.launch {
                        viewModel.setTreeNodeMap()
                    }
                    startNextUnit(it)
                }
            }
            // Goes through onBackPressed so the back event is logged and the root id result is set
            // before closing.
            ROOT_RESULT_FINISH -> onBackPressed()
            else -> {
                // getIntExtra returns -1 when the extra is missing, so rootId is null only when no
                // data came back; any returned data triggers a reload.
                val rootId = data?.getIntExtra("rootId", -1)
                rootId?.let {
                    lifecycleScope.launch {
                        viewModel.setTreeNodeMap()
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Finds the unit after the previous one in treeNodeList and relaunches UnitActivity. If that
     * unit is last or not in the list, it takes the first unfinished unit from the start instead,
     * but drops it when it equals previousCourseId, so that unit is not offered as next.
     */
    private fun startNextUnit(previousUnitInfo: PreviousUnitInfo) {
        var nextUnitId = -1
        var nextCourseName = ""
        var isLast = false
        for (i in treeNodeList.indices) { //treeNodeList等同treeNodeMap的value，treeNodeMap的key:courseId與value:TreeNode
            when {
                treeNodeList[i].courseId == previousUnitInfo.courseId && i != treeNodeList.size - 1 -> {
                    val nextUnit = checkNextCourseType(i + 1)
                    nextUnitId = nextUnit.courseId
                    nextCourseName = nextUnit.name
                    break
                }
                i == treeNodeList.size - 1 -> {
                    isLast = true
                }
            }
        }
        when (nextUnitId) {
            -1 -> {
                nextUnitId = checkUnitCourseState(checkNextCourseType(0).courseId)
                if (nextUnitId == previousUnitInfo.previousCourseId) {
                    nextUnitId = -1
                }
                if (nextUnitId != -1) {
                    for (i in treeNodeList.indices) {
                        if (treeNodeList[i].courseId == nextUnitId) {
                            nextCourseName = treeNodeList[i].name
                            break
                        }
                    }
                }
                isLast = true
            }
        }
        startActivityForResult(
            UnitActivity.newIntent(
                this,
                previousUnitInfo.rootId,
                courseInfo.title,
                courseInfo.domainName,
                previousUnitInfo.courseId,
                previousUnitInfo.courseName,
                nextUnitId,
                nextCourseName,
                isLast
            ),
            0
        )
        // Disables the animation for the UnitActivity just started, so the next unit appears
        // without a transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Same walk as getNextUnit: returns the node at index when it is TYPE_UNIT, else recurses with
     * index + 1. A unit must exist at or after index, or indexing past the end throws
     * IndexOutOfBoundsException.
     */
    private fun checkNextCourseType(index: Int): TreeNode = when (treeNodeList[index].courseNodeType) {
        TreeNode.TYPE_UNIT -> treeNodeList[index]
        else -> checkNextCourseType(index + 1)
    }

    /**
     * Follows finished units forward and returns the id of the first unfinished one, or -1 when
     * the id is absent or the chain ends on a finished last node. Example: units 10, 11, 12 with
     * 10 and 11 finished; starting at 10 it recurses to 11, then to 12, and returns 12.
     */
    private fun checkUnitCourseState(unitCourseId: Int): Int {
        for (i in treeNodeList.indices)
            if (treeNodeList[i].courseId == unitCourseId) {
                return when {
                    treeNodeList[i].isFinished && i != treeNodeList.size - 1 ->
                        checkUnitCourseState(
                            checkNextCourseType(i + 1).courseId
                        )
                    !treeNodeList[i].isFinished -> unitCourseId
                    else -> -1
                }
            }
        return -1
    }

    /**
     * Logs the share event, then passes the course's domain name, title and description to the
     * dynamic link manager with this activity as context.
     */
    private fun share() {
        EventController.getInstance()
            .logEventClickCourseShare(courseInfo.rootId.toString(), courseInfo.title)
        LittleSchoolDynamicLinkManager.getInstance()
            .createShareCourseDynamicLink(
                this,
                courseInfo.domainName,
                courseInfo.title,
                courseInfo.description
            )
    }

    /**
     * Returns the first TYPE_UNIT node at or after index, skipping group nodes; with no unit from
     * index on, indexing runs past the end and throws.
     */
    override fun getNextUnit(index: Int): TreeNode {
        return when (treeNodeList[index].courseNodeType) {
            TreeNode.TYPE_UNIT -> treeNodeList[index]
            else -> {
                getNextUnit(index + 1)
            }
        }
    }

    /**
     * Returns the first unfinished unit at or after courseId, moving through finished ones. Null
     * means the id is absent, or every unit from it to the list's end is finished. Example: unit 5
     * finished and unit 6 unfinished; called with 5, it recurses with 6 and returns node 6.
     */
    override fun getUnFinishedUnit(courseId: Int): TreeNode? {
        for (i in treeNodeList.indices) {
            if (treeNodeList[i].courseId == courseId) {
                when {
                    treeNodeList[i].isFinished && i != treeNodeList.size - 1 -> {
                        val nextUnit = getNextUnit(i + 1)
                        return getUnFinishedUnit(nextUnit.courseId)
                    }
                    !treeNodeList[i].isFinished -> return treeNodeList[i]
                    else -> break
                }
            }
        }
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_course, menu) //加上 menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share_action -> share()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The root id is used as the result code, so the caller receives rootId in resultCode; without
     * a CourseActivityInfo extra no result is set.
     */
    override fun onBackPressed() {
        EventController.getInstance()
            .logEventClickCoursePreviouspage(courseInfo.rootId.toString(), courseInfo.title)

        val bundle = intent.extras?.getParcelable<CourseActivityInfo>(BUNDLE_KEY)
        val rootId = bundle?.rootId
        if (rootId != null) {
            setResult(rootId) //回上一頁時 by toolbar
        }
        super.onBackPressed() // 回上一頁時 by phone
    }

    /**
     * Lookup by courseId in the current map; null when absent.
     */
    override fun getTreeNode(courseId: Int): TreeNode? = treeNodeMap[courseId]

    /**
     * Counts only TYPE_UNIT nodes in treeNodeList, so group nodes never affect progress.
     */
    private fun countUnit() {
        unitCount = 0
        completedUnitCount = 0
        treeNodeList.forEach {
            when (it.courseNodeType) {
                TreeNode.TYPE_UNIT -> {
                    unitCount++
                    if (it.isFinished) completedUnitCount++
                }
            }
        }
    }

    override fun getCompletedUnitCount(): Int = completedUnitCount

    /**
     * Recounts first, then rounds completed over total to a whole percent: 1 of 3 is 33.33 and
     * returns 33, 2 of 3 is 66.67 and returns 67. Zero units returns 0, because 0f / 0f is NaN and
     * roundToInt throws on NaN.
     */
    override fun getProgress(): Int {
        countUnit()
        return if (unitCount != 0) {
            ((completedUnitCount.toFloat() / unitCount.toFloat()) * 100).roundToInt()
        } else {
            0
        }
    }

    /**
     * Uses the loaded root id, which is CourseInfo's default before loading finishes.
     */
    override fun getRootLastClickUnit(): Int = viewModel.getRootLastClickUnit(courseInfo.rootId)

    /**
     * Logs the author click and opens authorURL with ACTION_VIEW; a failure to start, such as no
     * app handling the uri, is only printed.
     */
    override fun linkAuthorURL() {
        EventController.getInstance()
            .logEventClickCourseAuthor(courseInfo.rootId.toString(), courseInfo.title)
        val uri = Uri.parse(courseInfo.authorURL)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a row tap from the adapter: a non-leaf node is opened or closed, while a leaf opens
     * its unit with the next unit worked out from treeNodeList.
     */
    override fun setItemClick(item: TreeNode, adapter: TreeViewAdapter) {
        var nextUnitId = -1
        var nextCourseName = ""
        var isLast = false

        if (!item.isLeaf()) {
            EventController.getInstance()
                .logEventClickCourseExtend(courseInfo.rootId.toString(), courseInfo.title)
            // The copy with the flag flipped is a new object, so every reference to the old node
            // has to be swapped: its children's parent, its slot in the parent's children, the map
            // and the list.
            val newNode = item.copy(isExpand = !item.isExpand)
            newNode.children.forEach {
                it.parent = newNode
            }

            val siblings = (newNode.parent?.children ?: emptyList()).toMutableList()
            for (i in siblings.indices) {
                if (siblings[i].courseId == newNode.courseId) {
                    siblings[i] = newNode
                    newNode.parent?.children?.let { it[i] = newNode }
                }
            }

            treeNodeMap[newNode.courseId] = newNode

            for (i in treeNodeList.indices) {
                if (treeNodeList[i].courseId == newNode.courseId) {
                    treeNodeList[i] = newNode
                    break
                }
            }
            // Rebuilds the visible rows from the updated map and returns without opening a unit.
            val newCreateList = TreeHelper().filterVisibleNode(treeNodeMap)
            adapter.submitList(newCreateList)
            return
        }

        // Takes the next TYPE_UNIT after the tapped leaf unless the leaf is the list's last node.
        for (i in treeNodeList.indices) { //leaf == last node, 找是否還有下一單元
            if (treeNodeList[i].courseId == item.courseId && i != treeNodeList.size - 1) {
                val nextUnit = getNextUnit(i + 1)
                nextUnitId = nextUnit.courseId
                nextCourseName = nextUnit.name
                break
            }
        }

        // Also reached when the tapped leaf is not in the list; the name comes from treeNodeMap,
        // so a -1 id gives an empty name.
        if (nextUnitId == -1) { //在動態列表中找不到下一個leaf, 從第一個元素開始找到還沒看的課程單元
            val unFinishedNode = getUnFinishedUnit(getNextUnit(0).courseId)
            nextUnitId = unFinishedNode?.courseId ?: -1
            nextCourseName = treeNodeMap[nextUnitId]?.name ?: ""
            isLast = true
        }

        startActivityForResult(
            UnitActivity.newIntent(
                this,
                courseInfo.rootId,
                courseInfo.title,
                courseInfo.domainName,
                item.courseId,
                item.name,
                nextUnitId,
                nextCourseName,
                isLast
            ), 1
        )
    }

    /**
     * Opens the unit behind the learn button: on a first visit the first unit, otherwise the unit
     * to continue, each time with the unit that follows it as next.
     */
    override fun setLearnButtonClick(lastClickUnitName: String) {
        val rootId = courseInfo.rootId
        var unitId = viewModel.getRootLastClickUnit(rootId)
        var thisCourseName = ""
        var nextUnitId = -1
        var nextModuleName = ""
        var isLast = false

        // NO_UNIT means no unit was ever opened for this root. The first type 2 node is started, and
        // its next is the following type 2 node. If there is no type 2 node, unitId stays 0.
        when (unitId) {
            LittleSchoolProgress.NO_UNIT -> { //從來沒開單元
                EventController.getInstance()
                    .logEventClickCourseStart(rootId.toString(), courseInfo.title)

                unitId = 0
                for (i in treeNodeList.indices) {
                    if (treeNodeList[i].courseNodeType == TreeNode.TYPE_UNIT) {
                        unitId = treeNodeList[i].courseId
                        thisCourseName = treeNodeList[i].name
                        break
                    }
                }

                // If the first unit is followed by a unit, that unit is used directly; otherwise
                // getNextUnit searches on. If the first unit is the last node, or no node matches
                // unitId 0, isLast is set and there is no next.
                for (i in treeNodeList.indices) {
                    when {
                        treeNodeList[i].courseId == unitId && i != treeNodeList.size - 1 -> {
                            val unit = treeNodeList[i + 1]
                            when (unit.courseNodeType) {
                                TreeNode.TYPE_UNIT -> {
                                    nextUnitId = unit.courseId
                                    nextModuleName = unit.name
                                }
                                else -> {
                                    val nextUnit = getNextUnit(i + 1)
                                    nextUnitId = nextUnit.courseId
                                    nextModuleName = nextUnit.name
                                }
                            }
                            break
                        }
                        i == treeNodeList.size - 1 -> {
                            isLast = true
                            nextUnitId = -1
                            nextModuleName = ""
                            break
                        }
                    }
                }
            }
            else -> {
                EventController.getInstance()
                    .logEventClickCourseContinue(rootId.toString(), courseInfo.title)

                // Starts at the last clicked unit and moves on to the first unfinished one; if
                // none is found, it retries from the first TYPE_UNIT node, so units before the
                // last click can be resumed.
                var lastClickUnit = getUnFinishedUnit(unitId)
                if (lastClickUnit == null) {
                    for (i in treeNodeList.indices) {
                        if (treeNodeList[i].courseNodeType == TreeNode.TYPE_UNIT) {
                            lastClickUnit = getUnFinishedUnit(treeNodeList[i].courseId)
                            break
                        }
                    }
                }

                // When no unfinished unit is found at all, both values fall back to the last
                // clicked unit itself.
                var nextCourseId = lastClickUnit?.courseId ?: unitId
                var nextCourseName = lastClickUnit?.name ?: treeNodeMap[unitId]?.name ?: ""

                // The last clicked unit is unfinished, or no unit is, so it is reopened and the
                // next unit is looked up after it.
                if (nextCourseId == unitId) {
                    thisCourseName = nextCourseName
                    lastClickUnit = null
                    //下一單元 playlist路徑查找
                    for (i in treeNodeList.indices) {
                        if (treeNodeList[i].courseId == nextCourseId && i != treeNodeList.size - 1) {
                            lastClickUnit = getNextUnit(i + 1)
                            nextCourseId = lastClickUnit.courseId
                            nextCourseName = lastClickUnit.name
                            break
                        }
                    }
                    // The reopened unit is last or not in the list, so the next is the first
                    // unfinished unit from the start and isLast is set.
                    if (lastClickUnit == null) {
                        lastClickUnit = getUnFinishedUnit(getNextUnit(0).courseId)
                        nextCourseId = lastClickUnit?.courseId ?: -1
                        nextCourseName = lastClickUnit?.name ?: ""
                        isLast = true
                    }
                } else {
                    EventController.getInstance()
                        .logEventClickCourseContinue(rootId.toString(), courseInfo.title)
                    // An unfinished unit other than the last clicked one is opened, and the unit
                    // after it is found the same way.
                    unitId = nextCourseId
                    thisCourseName = nextCourseName
                    var foundNextId = -1
                    var foundNextName = ""
                    for (i in treeNodeList.indices) {
                        if (treeNodeList[i].courseId == nextCourseId && i != treeNodeList.size - 1) {
                            val nextUnit = getNextUnit(i + 1)
                            foundNextId = nextUnit.courseId
                            foundNextName = nextUnit.name
                            break
                        }
                    }
                    // No following unit was found, so the same start-over rule as above applies.
                    if (foundNextId == -1) {
                        val unFinishedNode = getUnFinishedUnit(getNextUnit(0).courseId)
                        nextCourseId = unFinishedNode?.courseId ?: -1
                        nextCourseName = unFinishedNode?.name ?: ""
                        isLast = true
                    } else {
                        nextCourseId = foundNextId
                        nextCourseName = foundNextName
                    }
                }

                nextUnitId = nextCourseId
                nextModuleName = nextCourseName
            }
        }
        // Every path uses request code 1, so the result comes back through onActivityResult just
        // like a tree tap.
        startActivityForResult(
            UnitActivity.newIntent(
                this, rootId, courseInfo.title,
                courseInfo.domainName,
                unitId,
                thisCourseName,
                nextUnitId,
                nextModuleName,
                isLast
            ),
            1
        )
    }
}
