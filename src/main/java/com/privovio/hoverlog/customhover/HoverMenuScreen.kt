/*
 * Builds a full-screen hover panel with four checkboxes that turn logging on or off for each event
 * kind, and a seek bar with plus and minus buttons that sets the log exist time. Each checkbox
 * stores its state through HoverSharedPreferenceManager and then calls its matching optional
 * callback. The seek bar shows progress plus one, as seconds, and stores that value times 1000 as
 * milliseconds. The whole view is inflated once, while the object is being constructed, through
 * the mWholeScreen initializer, and getView hands it out.
 */
package com.privovio.hoverlog.customhover

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovio.hoverlog.R
import com.privovio.hoverlog.hover.Content

class HoverMenuScreen @JvmOverloads constructor(
    private val mContext: Context,
    private val firebaseLogAction: ((isCheck: Boolean) -> Unit)? = null,
    private val userBehaviorLogAction: ((isCheck: Boolean) -> Unit)? = null,
    private val trialCheckLogAction: ((isCheck: Boolean) -> Unit)? = null,
    private val appsFlyerLogAction: ((isCheck: Boolean) -> Unit)? = null
) : ConstraintLayout(mContext), Content, SeekBar.OnSeekBarChangeListener {

    /**
     * Initialized during construction, so createScreenView runs before any Content or listener
     * method can be called; that call also assigns progressIndicatorTextView.
     */
    private val mWholeScreen: View = createScreenView()

    /**
     * Assigned in createScreenView, which runs during construction, so the seek bar callbacks and
     * the button listeners always find it set.
     */
    private lateinit var progressIndicatorTextView: TextView

    private fun createScreenView(): View {

        val hoverManager = HoverSharedPreferenceManager.getInstance(context)

        // Inflated with attachToRoot false, so the layout is not added to this ConstraintLayout;
        // callers reach it only through getView.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_hover_show_content, this, false)

        //config checkbox
        val chkFirebaseLog = view.findViewById<CheckBox>(R.id.firebase_enable_checkbox)
        // Each checkbox starts from its stored flag, which is true when the flag has never been
        // written.
        chkFirebaseLog.isChecked = hoverManager.isLogFirebase
        val chkUserBehaviorLog = view.findViewById<CheckBox>(R.id.user_behavior_enable_checkbox)
        chkUserBehaviorLog.isChecked = hoverManager.isLogUserBehavior
        val chkTrialCheckLog = view.findViewById<CheckBox>(R.id.trial_check_enable_checkbox)
        chkTrialCheckLog.isChecked = hoverManager.isLogTrialCheck
        val chkAppsFlyerLog = view.findViewById<CheckBox>(R.id.apps_flyer_enable_checkbox)
        chkAppsFlyerLog.isChecked = hoverManager.isLogAppsFlyer

        // Listeners are attached after isChecked is set, so filling in the stored values neither
        // writes back to preferences nor fires the callbacks.
        chkFirebaseLog?.setOnCheckedChangeListener { _, isChecked ->
            hoverManager.isLogFirebase = isChecked
            firebaseLogAction?.invoke(isChecked)
        }
        chkUserBehaviorLog?.setOnCheckedChangeListener { _, isChecked ->
            hoverManager.isLogUserBehavior = isChecked
            userBehaviorLogAction?.invoke(isChecked)
        }
        chkTrialCheckLog?.setOnCheckedChangeListener { _, isChecked ->
            hoverManager.isLogTrialCheck = isChecked
            trialCheckLogAction?.invoke(isChecked)
        }
        chkAppsFlyerLog?.setOnCheckedChangeListener { _, isChecked ->
            hoverManager.isLogAppsFlyer = isChecked
            appsFlyerLogAction?.invoke(isChecked)
        }

        //config seekbar
        val progressIndicatorSeekBar = view.findViewById<SeekBar>(R.id.log_exist_time_seekBar)
        progressIndicatorTextView = view.findViewById(R.id.seekBar_progress_indicator_textView)

        //init progress
        val savedProgress = getProgressSecond(HoverSharedPreferenceManager.getInstance(mContext).logExistTime)
        // Set before the listener is attached, and the SeekBar clamps the value to its range;
        // stored 5000 ms gives progress 4.
        progressIndicatorSeekBar?.progress = savedProgress
        progressIndicatorSeekBar?.setOnSeekBarChangeListener(this)
        // Reads the progress back instead of using savedProgress, so the label shows the clamped
        // value.
        val progressValue = getValuePlusOne(progressIndicatorSeekBar.progress)
        progressIndicatorTextView.text = progressValue.toString()

        //seekBar progress +,-
        view.findViewById<Button>(R.id.seekBar_progress_plus_button).setOnClickListener {
            // A programmatic change reaches onProgressChanged with fromUser false and is ignored
            // there, so this listener updates the label itself.
            progressIndicatorSeekBar.progress += 1
            progressIndicatorTextView.text = getValuePlusOne(progressIndicatorSeekBar.progress).toString()

            // Saved on every click, whereas a drag saves only when the touch stops.
            HoverSharedPreferenceManager.getInstance(mContext).logExistTime = getExistTime(progressIndicatorSeekBar.progress)
        }
        view.findViewById<Button>(R.id.seekBar_progress_minus_button).setOnClickListener {
            // Mirrors the plus button one step down; the SeekBar clamps at its minimum, so
            // repeated clicks stay there.
            progressIndicatorSeekBar.progress -= 1
            progressIndicatorTextView.text = getValuePlusOne(progressIndicatorSeekBar.progress).toString()

            HoverSharedPreferenceManager.getInstance(mContext).logExistTime = getExistTime(progressIndicatorSeekBar.progress)
        }

        return view
    }

    /**
     * Returns the same view, built at construction, on every call.
     */
    override fun getView(): View {
        return mWholeScreen
    }

    override fun isFullscreen(): Boolean {
        return true
    }

    override fun onShown() {}
    override fun onHidden() {}

    /**
     * During a drag only the label changes, and progress 9 shows 10; the preference is written
     * once in onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        progressIndicatorTextView.text = getValuePlusOne(progress).toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Stores the final position of a drag: progress 9 becomes (9 + 1) × 1000 = 10000 ms.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar == null) {
            return
        }
        HoverSharedPreferenceManager.getInstance(mContext).logExistTime = getExistTime(seekBar.progress)
    }

    private fun getProgressSecond(existTime: Long): Int {
        // Milliseconds to whole seconds, truncated, less the one added for display: 5000 and 5999 both give 4.
        return ((existTime / 1000)).toInt() - 1
    }

    /**
     * Reverses getProgressSecond for whole seconds: progress 4 gives 5, which gives 5000 ms.
     */
    private fun getExistTime(progress: Int): Long {
        return getValuePlusOne(progress) * 1000L
    }

    /**
     * Maps progress to the seconds shown, so progress 0 shows 1.
     */
    private fun getValuePlusOne(value: Int): Int {
        return value + 1
    }
}
