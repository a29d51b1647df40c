/*
 * Binds a RecyclerView map where each row is one MapGroup showing a left course node, an optional
 * right node and, on a chapter's first row, a chapter heading. onBindViewHolder first resets a
 * recycled holder to the grey, unvisited look, then fills the heading and nodes from the group. A
 * node marked clicked gets full colour, a star and a progress ring computed from the view model's
 * rootMap entry for its rootId. Tapping a node marks it clicked in both the view model and
 * mapGroupList, rebinds the row, and launches CourseActivity for a result.
 */
package com.privovio.android_littleschoollibrary.ui.map

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.privovio.android_littleschoollibrary.entity.ChapterEntity
import com.privovio.android_littleschoollibrary.entity.MapGroup
import com.privovio.android_littleschoollibrary.ui.course.CourseActivity
import com.privovio.android_littleschoollibrary.view.CircleProgressBar
import com.privovio.integration.R
import kotlin.math.roundToInt

/**
 * areaDataList only supplies chapter names, matched by areaId; mapGroupList has one entry per row
 * and its nodes' isClicked flags are changed in place by the click listeners.
 */
class MapAdapter(val fragment: Fragment,
                 val viewModel: MapViewModel,
                 val areaDataList: List<ChapterEntity>,
                 val mapGroupList: List<MapGroup>
) :
    RecyclerView.Adapter<MapAdapter.MapViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapViewHolder {
        return MapViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_map_littleschoollibrary,parent,false))
    }

    override fun getItemCount(): Int = mapGroupList.size

    override fun onBindViewHolder(holder: MapViewHolder, position: Int) {

        // Each group must hold at least one node, because dataList[0] is read without a size
        // check.
        val dataList = mapGroupList[position].courseDataList

        // Besides resetting the left node, this hides the chapter heading, so setChapter only has
        // to show it when needed.
        holder.initLeftNode()

        holder.setChapter(mapGroupList[position], position)
        holder.setLeftNode(dataList[0], position)
        // The right node is reset and shown again here, because a recycled holder may come from a
        // one-node row that left map_constraintLayout2 GONE.
        if(dataList.size == 2){
            holder.initRightNode()
            holder.setRightNode(dataList[1], position)
        }
        else if(dataList.size == 1){
            holder.map_constraintLayout2.visibility = View.GONE
        }
    }

    inner class MapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val map_group: Group = itemView.findViewById(R.id.map_group)
        private val map_title_textView: TextView = itemView.findViewById(R.id.map_title_textView)
        private val map_constraintLayout: ConstraintLayout =
            itemView.findViewById(R.id.map_constraintLayout1)
        private val map_circleProgressBar: CircleProgressBar =
            itemView.findViewById(R.id.map_circleProgressBar)
        private val map_courseIcon_imageView: ImageView =
            itemView.findViewById(R.id.map_courseIcon_imageView)
        private val map_star_imageView: ImageView =
            itemView.findViewById(R.id.map_star_imageView)
        private val map_courseTitle_button: Button =
            itemView.findViewById(R.id.map_courseTitle_button)

        /**
         * Not private, because onBindViewHolder hides it directly for one-node rows.
         */
        val map_constraintLayout2: ConstraintLayout =
            itemView.findViewById(R.id.map_constraintLayout2)
        private val map_circleProgressBar2: CircleProgressBar =
            itemView.findViewById(R.id.map_circleProgressBar2)
        private val map_courseIcon_imageView2: ImageView =
            itemView.findViewById(R.id.map_courseIcon_imageView2)
        private val map_star_imageView2: ImageView =
            itemView.findViewById(R.id.map_star_imageView2)
        private val map_courseTitle_button2: Button =
            itemView.findViewById(R.id.map_courseTitle_button2)

        /**
         * Puts the left node in its unvisited state: zero progress, hidden grey star, icon at 30%
         * alpha and grey title. setLeftNode then overrides these only for clicked nodes.
         */
        fun initLeftNode(){
            map_group.visibility = View.GONE
            map_circleProgressBar.setProgress(0f)
            map_circleProgressBar.setVisibleProgressText(false)
            map_circleProgressBar.setBarBackgroundPaintColor(R.color.littleschoollibrary_map_backgroundColor1)
            map_star_imageView.setImageResource(R.drawable.icon_star_gray)
            map_star_imageView.visibility = View.GONE
            map_courseIcon_imageView.alpha = 0.3f
            map_courseTitle_button.setTextColor(Color.parseColor("#979696"))
            map_circleProgressBar.setStartAngle(45f)
        }

        /**
         * Same reset as initLeftNode for the right-hand views, and it also makes the right node
         * visible.
         */
        fun initRightNode(){
            map_constraintLayout2.visibility = View.VISIBLE
            map_circleProgressBar2.setProgress(0f)
            map_circleProgressBar2.setVisibleProgressText(false)
            map_circleProgressBar2.setBarBackgroundPaintColor(R.color.littleschoollibrary_map_backgroundColor1)
            map_star_imageView2.setImageResource(R.drawable.icon_star_gray)
            map_star_imageView2.visibility = View.GONE
            map_courseIcon_imageView2.alpha = 0.3f
            map_courseTitle_button2.setTextColor(Color.parseColor("#979696"))
            map_circleProgressBar2.setStartAngle(45f)
        }

        // Shows the chapter title only on the first row of a new chapter
        fun setChapter(mapData: MapGroup, position: Int) {

            // Chapter 0 never shows a title. A nonzero chapter shows one on the first row or where
            // it differs from the row above.
            if (mapData.chapterId != 0) {
                if(position == 0 || mapData.chapterId != mapGroupList[position - 1].chapterId) {
                    // If several areas share the id, the last one wins; with no match the name is
                    // empty, so chapter 3 shows "3. ".
                    val chapterTitle: String? = areaDataList.lastOrNull { mapData.chapterId == it.areaId }?.areaName
                    map_title_textView.text = mapData.chapterId.toString() + ". " + (chapterTitle ?: "")
                    map_group.visibility = View.VISIBLE
                }
            }
            else{
                map_group.visibility = View.GONE
            }
        }

        fun setLeftNode(node: MapGroup.CourseNode,position: Int) {

            map_courseTitle_button.text = node.courseName
            map_courseIcon_imageView.setImageResource(node.icon)

            // Unclicked nodes keep the grey look from initLeftNode.
            if (node.isClicked) {
                map_star_imageView.visibility = View.VISIBLE
                map_circleProgressBar.setBarBackgroundPaintColor(R.color.littleschoollibrary_map_backgroundColor2)
                map_courseIcon_imageView.alpha = 1f
                map_courseTitle_button.setTextColor(Color.parseColor("#000000"))
                val rootMap = viewModel.rootMap.value
                // With no rootMap value or no entry for this rootId, the node stays styled as
                // clicked but the ring keeps the zero progress set in initLeftNode.
                val courseList = if(rootMap != null) rootMap[node.rootId] else null
                if (courseList != null) {
                    val sum = courseList.size
                    val clickSum = courseList.count { it.isClicked }
                    // Percentage of clicked courses under this root, rounded: 3 of 4 gives 75, and
                    // 2 of 3 gives 66.67, which becomes 67.
                    val progress = ((clickSum.toFloat() / sum) * 100).roundToInt()

                    map_circleProgressBar.setProgress(progress)
                    map_circleProgressBar.setStartAnimate(false)
                    // The gold star needs a rounded 100, so 199 of 200 (99.5) also earns it, while
                    // 99.4 stays grey.
                    if (progress == 100)
                        map_star_imageView.setImageResource(R.drawable.icon_star)
                }
            }

            // node and position are captured at bind time; the rebind from notifyItemChanged
            // installs a fresh listener.
            map_courseTitle_button.setOnClickListener {
                // Only the first tap marks the course as clicked; every tap, first or later, opens
                // the course.
                if(!node.isClicked) {
                    viewModel.setRootIsClicked(node.rootId)
                    // Sets the flag on the adapter's own list so the rebind below draws the
                    // clicked style; the view model call updates rootMap for the progress ring.
                    mapGroupList[position].courseDataList[0].isClicked = true
                    notifyItemChanged(position)
                }
                // The result comes back to the fragment under UPDATE_PROGRESS_REQUEST_CODE.
                fragment.startActivityForResult(CourseActivity.newIntent(fragment.requireContext(),node.rootId),
                    UPDATE_PROGRESS_REQUEST_CODE
                )
            }

            // Forwards touches on the node area to the title button, except moves
            map_constraintLayout.setOnTouchListener { v, event ->
                if (event.action != MotionEvent.ACTION_MOVE)
                    // Forwarding makes a press anywhere on the node act as a press on the title
                    // button, so its click listener fires. Returning true consumes every event,
                    // and move events are dropped instead of forwarded.
                    map_courseTitle_button.dispatchTouchEvent(event)
                true
            }
        }

        /**
         * Mirrors setLeftNode for the second node, courseDataList[1], and the second set of views.
         */
        fun setRightNode(node: MapGroup.CourseNode,position: Int) {

            map_courseTitle_button2.text = node.courseName
            map_courseIcon_imageView2.setImageResource(node.icon)

            if (node.isClicked) {
                map_star_imageView2.visibility = View.VISIBLE
                map_circleProgressBar2.setBarBackgroundPaintColor(R.color.littleschoollibrary_map_backgroundColor2)
                map_courseIcon_imageView2.alpha = 1f
                map_courseTitle_button2.setTextColor(Color.parseColor("#000000"))
                val rootMap = viewModel.rootMap.value
                val courseList = if(rootMap != null) rootMap[node.rootId] else null
                if (courseList != null) {
                    val sum = courseList.size
                    val clickSum = courseList.count { it.isClicked }
                    val progress = ((clickSum.toFloat() / sum) * 100).roundToInt()

                    map_circleProgressBar2.setProgress(progress)
                    map_circleProgressBar2.setStartAnimate(false)
                    if (progress == 100)
                        map_star_imageView2.setImageResource(R.drawable.icon_star)
                }
            }

            map_courseTitle_button2.setOnClickListener {
                if(!node.isClicked) {
                    viewModel.setRootIsClicked(node.rootId)
                    // Index 1 because this is the right node of the row.
                    mapGroupList[position].courseDataList[1].isClicked = true
                    notifyItemChanged(position)
                }
                fragment.startActivityForResult(CourseActivity.newIntent(fragment.requireContext(),node.rootId),
                    UPDATE_PROGRESS_REQUEST_CODE
                )
            }

            // Forwards touches to the right title button in the same way as the left node area.
            map_constraintLayout2.setOnTouchListener { v, event ->
                if (event.action != MotionEvent.ACTION_MOVE)
                    map_courseTitle_button2.dispatchTouchEvent(event)
                true
            }
        }
    }

    companion object {
        /**
         * Sent with every CourseActivity launch so the fragment can tell this result apart from
         * other requests.
         */
        const val UPDATE_PROGRESS_REQUEST_CODE = 146
    }
}
