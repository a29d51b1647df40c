/*
 * Custom View that draws a full background ring and, on top of it, a rounded arc whose sweep is
 * the progress share of 360 degrees, with an optional whole-percent label in the center.
 * setProgress clamps the value and either runs shownProgress up from 0 with a ValueAnimator or
 * sets it at once. onDraw always paints shownProgress, not progress. Each setter stores its value
 * and calls invalidate. The animator is cancelled whenever a new value is set, and when the view
 * detaches.
 */
package com.privovio.android_littleschoollibrary.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.privovio.integration.R

/**
 * 圓環進度條: 底色圓環上從 startAngle 順時針畫出進度 (0-100), 可在中間顯示百分比
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * A width of 4 dp in pixels, for example 8 px at density 2.0. The same width is used for both
     * rings.
     */
    private val barWidth = 4f * density

    /**
     * Stroke style makes drawOval paint only a ring, not a filled disc.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = barWidth
        color = ContextCompat.getColor(context, R.color.littleschoollibrary_map_backgroundColor1)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = barWidth
        // The round cap extends past the arc's ends, so even a small sweep shows as a dot.
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.littleschoollibrary_course_progressColor)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        textSize = 14f * density
    }
    private val oval = RectF()

    /**
     * The clamped target value, as returned by getProgress.
     */
    private var progress = 0f
    /** The progress drawn now; it runs up to [progress] when animated. */
    private var shownProgress = 0f
    /**
     * -90 degrees puts the start at 12 o'clock, because canvas angle 0 is at 3 o'clock.
     */
    private var startAngle = -90f
    private var isProgressTextVisible = true
    private var isStartAnimate = true
    private var animator: ValueAnimator? = null

    fun setProgress(progress: Int) = setProgress(progress.toFloat())

    /** Sets the progress (kept within 0-100); it runs up from 0 when start animation is on. */
    fun setProgress(progress: Float) {
        // Clamps the input, so 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0f, 100f)
        // Cancelling first stops an older animation from overwriting shownProgress after the new
        // value is set.
        animator?.cancel()
        // A value of 0 skips the animator and is shown at once, since there is nothing to run up
        // to.
        if (isStartAnimate && this.progress > 0f) {
            // Always runs from 0, not from the shown value, so setting a new value restarts the
            // sweep from empty.
            animator = ValueAnimator.ofFloat(0f, this.progress).apply {
                // In milliseconds.
                duration = 800
                addUpdateListener {
                    shownProgress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            shownProgress = this.progress
            invalidate()
        }
    }

    fun getProgress(): Float = progress

    /** Turns the run-up animation of later [setProgress] calls on or off; off shows the progress at once. */
    fun setStartAnimate(isStartAnimate: Boolean) {
        this.isStartAnimate = isStartAnimate
        // Turning animation off also ends any run in progress and jumps straight to the final
        // value. Turning it on changes nothing until the next setProgress.
        if (!isStartAnimate) {
            animator?.cancel()
            shownProgress = progress
            invalidate()
        }
    }

    fun setVisibleProgressText(isVisible: Boolean) {
        isProgressTextVisible = isVisible
        invalidate()
    }

    fun setBarBackgroundPaintColor(@ColorRes colorRes: Int) {
        backgroundPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setProgressPaintColor(@ColorRes colorRes: Int) {
        progressPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    /** The angle (degrees, 0 = 3 o'clock, clockwise) the progress starts at. */
    fun setStartAngle(startAngle: Float) {
        this.startAngle = startAngle
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centered on the oval's edge. Insetting by half its width keeps the whole
        // ring inside the padding, for example by 4 px when the bar is 8 px wide.
        val half = barWidth / 2
        oval.set(
            paddingLeft + half, paddingTop + half,
            width - paddingRight - half, height - paddingBottom - half
        )
        canvas.drawOval(oval, backgroundPaint)
        if (shownProgress > 0f) {
            // The sweep scales to degrees, so 25 gives a 90 degree arc clockwise from startAngle.
            canvas.drawArc(oval, startAngle, 360f * shownProgress / 100f, false, progressPaint)
        }
        if (isProgressTextVisible) {
            // ascent is negative and descent positive, so subtracting half their sum shifts the
            // baseline down until the text is centered vertically.
            val y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
            // Shows the animated value truncated, so 33.7 is shown as 33%.
            canvas.drawText("${shownProgress.toInt()}%", oval.centerX(), y, textPaint)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops animator updates from calling invalidate after the view has left the window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
