/*
 * Shows one image full screen from a Uri passed in the launching intent and lets the user send it
 * back to the caller or go back. createIntent packs the Uri and a result key into extras, and
 * onCreate reads them, loads the image with Glide and wires the two buttons. Sending returns the
 * Uri under the caller-chosen key with RESULT_OK, while going back returns RESULT_CANCELED.
 * Tapping the image fades the buttons and both gradient views in or out, switching their
 * visibility at the right end of each fade.
 */
package com.privovio.chat.view.photo.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.privovio.integration.databinding.ChatActivityPhotoPreviewImageBinding

/**
 * 預覽圖片的功能
 */
class PhotoPreviewActivity : AppCompatActivity() {

    /**
     * The keys here must stay the same in createIntent and onCreate, or the extras are written
     * under one name and read under another.
     */
    companion object {
        private const val IMAGE_URI_KEY = "talk_imageUri"
        private const val PREVIEW_BACK_KEY = "chat_preview_back_key"
        // 顯示 control feature 的一些參數
        private const val DEFAULT_FADE_OUT_TIME = 200L
        private const val DEFAULT_FADE_IN_TIME = 350L
        private const val ALPHA_HIDE = 0f
        private const val ALPHA_VISIBLE = 1f

        /**
         * Callers should launch through this so the extras use the keys onCreate reads.
         * previewBackKey becomes the extra name that the chosen Uri is returned under.
         */
        fun createIntent(context: Context, imageUri: Uri, previewBackKey: String): Intent {
            val extras = bundleOf(
                IMAGE_URI_KEY to imageUri,
                PREVIEW_BACK_KEY to previewBackKey
            )
            return Intent(
                context,
                PhotoPreviewActivity::class.java
            ).putExtras(extras)
        }
    }

    private lateinit var binding : ChatActivityPhotoPreviewImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatActivityPhotoPreviewImageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both values can be null when the activity is started without createIntent. Then no image
        // is loaded, and send finishes without setting a result.
        val imageUri = intent.extras?.getParcelable<Uri>(IMAGE_URI_KEY)
        val previewBackKey = intent.extras?.getString(PREVIEW_BACK_KEY)

        binding.sendImageButton.setOnClickListener {
            // When either value is missing, nothing is set here, so the caller gets the activity's
            // default result, which is RESULT_CANCELED unless set otherwise.
            if (imageUri != null && previewBackKey != null){
                // The Uri is stored under the caller's own key, so the caller must read it back
                // with that same string.
                val intent = Intent().putExtra(previewBackKey,imageUri)
                setResult(RESULT_OK,intent)
            }
            finish()
        }
        binding.backImageButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        // FIT_CENTER shows the whole image inside the view and keeps its aspect ratio.
        binding.photoDetailImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        settingTouchEvent()
        if (imageUri != null) {
            downloadImage(imageUri)
        }
    }

    /**
     * Glide.with(this) ties the load to this activity's lifecycle.
     */
    private fun downloadImage(uri: Uri) {
        Glide.with(this)
            .asBitmap()
            .load(uri)
            .into(binding.photoDetailImageView)
    }

    private fun settingTouchEvent() {
        binding.photoDetailImageView.setOnViewTapListener { _, _, _ ->
            controlFeature()
        }
    }

    /**
     * Each view is toggled from its own current visibility, so the four stay in step only while
     * they start in the same state.
     */
    private fun controlFeature() {
        animateControl(binding.backImageButton)
        animateControl(binding.sendImageButton)
        animateControl(binding.gradientTopView)
        animateControl(binding.gradientBottomView)
    }

    /**
     * A VISIBLE view fades from 1 to 0 over 200 ms. A GONE or INVISIBLE view fades from 0 to 1
     * over 350 ms.
     */
    private fun animateControl(view: View?) {
        if (view == null) return
        if (view.visibility == View.VISIBLE) {
            showOrHideView(
                view,
                ALPHA_VISIBLE,
                ALPHA_HIDE,
                DEFAULT_FADE_OUT_TIME
            )
        } else {
            showOrHideView(view, ALPHA_HIDE, ALPHA_VISIBLE, DEFAULT_FADE_IN_TIME)
        }
    }

    private fun showOrHideView(
        view: View?,
        beginAlpha: Float,
        targetAlpha: Float,
        duration: Long
    ) {
        if (view != null) {
            view.clearAnimation()
            // Alpha is reset to the start value first, so each fade runs over the full range from
            // where the tap puts it.
            view.alpha = beginAlpha
            view.animate()
                .setDuration(duration)
                .alpha(targetAlpha)
                .setListener(object : AnimatorListenerAdapter() {
                    // On a fade-in, the view is made VISIBLE at the start so the fade can be seen.
                    // On a fade-out, it stays visible until onAnimationEnd sets it GONE.
                    override fun onAnimationStart(animation: Animator) {
                        if (targetAlpha == ALPHA_VISIBLE) {
                            setVisibility(view, targetAlpha)
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        setVisibility(view, targetAlpha)
                    }

                    // If the fade is cancelled, the view jumps to the target alpha and gets the
                    // matching visibility, so it is not left half faded.
                    override fun onAnimationCancel(animation: Animator) {
                        view.alpha = targetAlpha
                        setVisibility(view, targetAlpha)
                    }
                })
                .start()
        }
    }

    /**
     * Only exactly 0f or 1f changes visibility. Any other alpha leaves it as it is.
     */
    private fun setVisibility(view: View?, alpha: Float) {
        if (alpha == ALPHA_HIDE && view != null) {
            view.visibility = View.GONE
        }
        if (alpha == ALPHA_VISIBLE && view != null) {
            view.visibility = View.VISIBLE
        }
    }
}
