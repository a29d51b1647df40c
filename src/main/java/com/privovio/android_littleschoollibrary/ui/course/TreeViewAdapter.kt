/*
 * RecyclerView adapter for the course page. Position 0 is a header built from CourseInfo and
 * values read through CourseCallback, and every later position is one visible TreeNode. An
 * AsyncListDiffer holds the visible nodes and compares each new list by courseId. Its update
 * positions are shifted by one so they skip the header, and after each commit the header is
 * rebound so its progress matches the new list. Row taps go back to the callback along with this
 * adapter, so the screen can compute a new visible list and submit it.
 */
package com.privovio.android_littleschoollibrary.ui.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.privovio.android_littleschoollibrary.entity.CourseInfo
import com.privovio.android_littleschoollibrary.view.CircleProgressBar
import com.privovio.integration.R

/**
 * 課程頁的列表: 第一列是課程資訊與進度 (header), 之後是目前展開可見的章節與單元
 */
class TreeViewAdapter(
    private val context: Context,
    private val courseInfo: CourseInfo,
    private val callback: CourseCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 節點的更新位置都在 header 之後 */
    private val differ = AsyncListDiffer(
        object : ListUpdateCallback {
            // Forwards the shifted positions as the normal adapter notify calls.
            private val adapterCallback = AdapterListUpdateCallback(this@TreeViewAdapter)
            // The differ counts from the first node, while the adapter counts the header too. For
            // example, an insert at 0 of 2 nodes becomes notifyItemRangeInserted(1, 2).
            override fun onInserted(position: Int, count: Int) = adapterCallback.onInserted(position + 1, count)
            override fun onRemoved(position: Int, count: Int) = adapterCallback.onRemoved(position + 1, count)
            // Both ends of a move are shifted, so moving node 3 to node 0 moves adapter item 4 to
            // 1.
            override fun onMoved(fromPosition: Int, toPosition: Int) = adapterCallback.onMoved(fromPosition + 1, toPosition + 1)
            override fun onChanged(position: Int, count: Int, payload: Any?) = adapterCallback.onChanged(position + 1, count, payload)
        },
        AsyncDifferConfig.Builder(DIFF).build()
    )

    /**
     * The visible nodes without the header. It keeps the previous list until an async diff has
     * been committed.
     */
    val currentList: List<TreeNode> get() = differ.currentList

    /** 換上新的可見節點; header 的進度一併更新 */
    fun submitList(list: List<TreeNode>) {
        // The commit callback runs once the new list is in place. Rebinding item 0 then refreshes
        // the progress, completed count and last unit that the header reads through the callback.
        differ.submitList(list) { notifyItemChanged(0) }
    }

    /**
     * Plus one for the header, so an empty tree still shows one row.
     */
    override fun getItemCount(): Int = differ.currentList.size + 1

    /**
     * Only the first position is the header, and every other position is a node row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_NODE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(inflater.inflate(R.layout.item_course_header_littleschoollibrary, parent, false))
        } else {
            NodeViewHolder(inflater.inflate(R.layout.item_course_normal_littleschoollibrary, parent, false))
        }
    }

    /**
     * Node rows subtract one from the position to index past the header.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind()
            is NodeViewHolder -> holder.bind(differ.currentList[position - 1])
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title_textView)
        private val author: TextView = itemView.findViewById(R.id.author_textView)
        private val viewCount: TextView = itemView.findViewById(R.id.view_count_textView)
        private val description: TextView = itemView.findViewById(R.id.description_textView)
        private val progressBar: CircleProgressBar = itemView.findViewById(R.id.course_circleProgressBar)
        private val completedUnits: TextView = itemView.findViewById(R.id.completedUnits_textView)
        private val lastReadUnit: TextView = itemView.findViewById(R.id.lastReadUnit_textView)
        private val learnButton: Button = itemView.findViewById(R.id.learn_button)

        /**
         * Reads the progress values from the callback on every bind, so they refresh whenever the
         * header is rebound.
         */
        fun bind() {
            title.text = courseInfo.title
            author.text = courseInfo.authorName
            author.setOnClickListener { callback.linkAuthorURL() }
            viewCount.text = courseInfo.totalViewCount.toString()
            description.text = courseInfo.description
            // The progress bar clamps this to 0-100 and animates up from 0 each time it is set.
            progressBar.setProgress(callback.getProgress())
            completedUnits.text = callback.getCompletedUnitCount().toString()
            // 開過單元時顯示最後點的單元, 按鈕從那裡接著學
            val lastUnitName = callback.getTreeNode(callback.getRootLastClickUnit())?.name.orEmpty()
            // If the callback finds no node for the last clicked id, the name is empty and the
            // line is hidden below.
            lastReadUnit.text = lastUnitName
            lastReadUnit.visibility = if (lastUnitName.isEmpty()) View.GONE else View.VISIBLE
            learnButton.text = context.getString(R.string.littleschoollibrary_course_header_startLearning)
            // Passes the name captured at bind time, which is an empty string when no unit is
            // shown.
            learnButton.setOnClickListener { callback.setLearnButtonClick(lastUnitName) }
        }
    }

    /**
     * One chapter or unit row, indented by depth and showing expand and finished state.
     */
    inner class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.item1_name_textView)
        private val chevron: ImageView = itemView.findViewById(R.id.item1_chevron_imageView)
        private val finished: ImageView = itemView.findViewById(R.id.checkCircle_imageView)

        fun bind(node: TreeNode) {
            name.text = node.name
            // 每深一層往右縮排
            val depth = generateSequence(node.parent) { it.parent }.count()
            // Depth is the number of ancestors found through parent, so a node with a parent and a
            // grandparent gets 2 × 48 = 96 px of start padding. Padding is set on every bind
            // because recycled views keep their old value.
            itemView.setPaddingRelative(depth * INDENT_PX, itemView.paddingTop, itemView.paddingEnd, itemView.paddingBottom)
            // Only non-leaf nodes show the chevron, since leaves have nothing to expand.
            chevron.visibility = if (node.isLeaf()) View.GONE else View.VISIBLE
            // The chevron is turned 180 degrees for an expanded node and left at 0 for a collapsed
            // one.
            chevron.rotation = if (node.isExpand) 180f else 0f
            // Uses INVISIBLE rather than GONE, so the row keeps the icon's space and rows line up
            // whether or not they are finished.
            finished.visibility = if (node.isLeaf() && node.isFinished) View.VISIBLE else View.INVISIBLE
            // Captures the bound node. A rebind sets a new listener, so a tap always sends the
            // node currently shown.
            itemView.setOnClickListener { callback.setItemClick(node, this@TreeViewAdapter) }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_NODE = 1
        /**
         * Raw pixels per depth level, not scaled by screen density.
         */
        private const val INDENT_PX = 48

        private val DIFF = object : DiffUtil.ItemCallback<TreeNode>() {
            // Identity is the courseId, so a node whose expand or finished state changes is
            // updated in place rather than removed and re-added.
            override fun areItemsTheSame(oldItem: TreeNode, newItem: TreeNode): Boolean = oldItem.courseId == newItem.courseId
            // Content equality uses TreeNode's equals.
            override fun areContentsTheSame(oldItem: TreeNode, newItem: TreeNode): Boolean = oldItem == newItem
        }
    }
}
