/*
 * Lets a PhotoView child be dragged vertically with one finger and dismissed once the drag passes
 * a distance threshold. onInterceptTouchEvent records the start point on ACTION_DOWN and
 * classifies the direction once, after movement exceeds the touch slop; an up or down swipe sets
 * isDragging, so this layout takes over the gesture. onTouchEvent then moves the PhotoView by the
 * y-distance from the start point and reports each offset with the threshold through
 * onSwipeViewMove. On release it either calls onDismiss or animates the view back to zero. The
 * start point and both flags are shared between the two handlers.
 */
package com.privovio.discussblock.view.image

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.children
import com.privovio.tools_android.extension.dpToPx
import com.github.chrisbanes.photoview.PhotoView
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

class SwipeDismissFrameLayout : FrameLayout {

    // The threshold distance for dismiss.
    private val dismissSlop = 150.dpToPx()

    // Scaled touch slop.
    private val touchSlop: Int

    // The start point for monitor event distance.
    private var startX = 0f
    private var startY = 0f

    /**
     * Found on the first intercepted event; onTouchEvent uses it and relies on an interception
     * having run first.
     */
    private lateinit var photoView: PhotoView

    /**
     * isDetected limits direction classification to once per gesture; isDragging records whether
     * that single result was vertical.
     */
    private var isDetected = false
    private var isDragging = false

    var onSwipeViewMove: ((Float, Float) -> Unit)? = null

    var onDismiss: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Find the PhotoView once and hook its drag event.
        if (!::photoView.isInitialized) {
            photoView = children.firstOrNull { it is PhotoView } as? PhotoView
                ?: throw IllegalStateException("Cannot find PhotoView in children")
            photoView.apply {
                // At scale 1 the PhotoView lets the parent intercept at its edges; when zoomed it
                // keeps the drag.
                setOnViewDragListener { _, _ ->
                    setAllowParentInterceptOnEdge(scale == 1.0F)
                }
            }
        }

        // Only handle single touch.
        when {
            // Multi-touch events are left to the children, for example a pinch reaching the
            // PhotoView.
            event.pointerCount > 1 -> return false
            else -> Unit
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDetected = false
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val isDistanceNeedDetect = !isDetected && getEventDistance(event) > touchSlop
                when {
                    isDistanceNeedDetect -> {
                        isDetected = true
                        // Example: from (100,100) to (100,140) the angle is 270, DOWN; to (100,60)
                        // it is 90, UP.
                        when (getDirection(startX, startY, event.x, event.y)) {
                            SwipeDirection.UP, SwipeDirection.DOWN -> isDragging = true
                            else -> Unit
                        }
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
        // Once dragging, every later event of the gesture is intercepted and routed to
        // onTouchEvent; otherwise FrameLayout's default decides.
        return isDragging || super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Measured from the ACTION_DOWN y, so the view jumps to the full distance moved since the
        // gesture began, not since interception started.
        val translationY = event.y - startY
        when (event.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isDetected = false
                isDragging = false
                // Reset position if the y-distance not reach dismiss threshold.
                if (abs(translationY) >= dismissSlop) {
                    onDismiss?.invoke()
                } else {
                    // Each animation frame reports the shrinking offset so listeners can follow
                    // the view back to 0.
                    photoView.animate().translationY(0f).setUpdateListener {
                        onSwipeViewMove?.invoke(photoView.translationY, dismissSlop)
                    }.start()
                }

            }
            MotionEvent.ACTION_MOVE -> {
                photoView.translationY = translationY
                onSwipeViewMove?.invoke(translationY, dismissSlop)

            }

            else -> Unit
        }
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true
    }

    private fun getEventDistance(ev: MotionEvent): Float {
        // Only pointer 0 is used, which matches the single-touch filter in onInterceptTouchEvent.
        val distanceX = ev.getX(0) - startX
        val distanceY = ev.getY(0) - startY
        return sqrt(distanceX * distanceX + distanceY * distanceY)
    }

    private fun getDirection(x1: Float, y1: Float, x2: Float, y2: Float): SwipeDirection {
        val angle = getAngle(x1, y1, x2, y2)
        return SwipeDirection.fromAngle(angle)
    }

    private fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        // atan2 gets the y difference reversed because screen y grows downward; adding pi and then
        // 180 degrees and taking % 360 keeps the result in [0, 360). Example: dx 40, dy 0 gives
        // atan2(0, 40) = 0, then pi, then 180 + 180 = 360, which becomes 0, RIGHT.
        val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + Math.PI
        return (rad * 180 / Math.PI + 180) % 360
    }

    private enum class SwipeDirection {
        NOT_DETECTED,
        UP,
        DOWN,
        LEFT,
        RIGHT;

        companion object {

            fun fromAngle(angle: Double): SwipeDirection {
                // Ranges share their endpoints and the first match wins, so exactly 45 is RIGHT,
                // 135 UP, 225 LEFT and 315 DOWN. getAngle yields [0, 360), so finite coordinates
                // never reach NOT_DETECTED.
                return when (angle) {
                    in 0.0..45.0 -> RIGHT
                    in 45.0..135.0 -> UP
                    in 135.0..225.0 -> LEFT
                    in 225.0..315.0 -> DOWN
                    in 315.0..360.0 -> RIGHT
                    else -> NOT_DETECTED
                }
            }
        }
    }
}
