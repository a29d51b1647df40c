/*
 * Shows one image full screen, loaded from either a URL string or a content Uri, and lets the user
 * swipe it away, tap to show or hide the controls, share it, or save it to the gallery. A caller
 * builds the intent with one of the companion's createIntent overloads. onCreate reads those
 * extras, postpones the entry transition and passes the source to the matching Glide load, whose
 * callbacks resume the transition. Sharing and saving both start from the bitmap Glide placed in
 * the image view, so they stop early until a load has put a BitmapDrawable there. Saving goes
 * through PhotoDetailViewModel, and the activity reacts to its LiveData by toasting, showing or
 * dismissing a progress dialog and asking the media scanner to index the new file.
 */
package com.privovio.chat.view.photo.detail

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.privovio.chat.view.ProgressingDialogFragment
import com.privovio.integration.R
import com.privovio.integration.databinding.ChatActivityPhotoDetailImageBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import kotlin.math.abs

/**
 * 此頁面為詳情頁面
 *
 * 包含背景透明，分享圖片等
 *
 */
internal class PhotoDetailActivity : AppCompatActivity() {
    companion object {
        /**
         * Extra keys read back in onCreate. USE_URI_KEY picks which of the other two is used.
         */
        private const val BUNDLE_KEY = "imageUrl"
        private const val IMAGE_URI_KEY = "talk_imageUri"
        private const val USE_URI_KEY = "talk_use_uri"

        private const val ALPHA_HIDE = 0f
        private const val ALPHA_VISIBLE = 1f

        /**
         * Fade durations in milliseconds. Showing the controls takes 350 ms and hiding them takes
         * 200 ms.
         */
        private const val DEFAULT_FADE_IN_TIME = 350L
        private const val DEFAULT_FADE_OUT_TIME = 200L

        private const val PERMISSION_REQUEST_CODE = 1001
        /**
         * Folder name passed to both save paths of the view model.
         */
        private const val FOLDER_NAME = "CMoneyImages"

        /**
         * Puts only the URL extra, so USE_URI_KEY is missing and onCreate reads it as false.
         */
        fun createIntent(context: Context, imageUrl: String): Intent {
            val bundle = Bundle().apply {
                putString(BUNDLE_KEY, imageUrl)
            }
            return Intent(context, PhotoDetailActivity::class.java).apply {
                putExtras(bundle)
            }
        }

        /**
         * 使用Uri方式，去載入圖片
         */
        fun createIntent(context: Context, imageUri: Uri): Intent {
            // Sets USE_URI_KEY to true so that onCreate takes the Uri branch and ignores
            // BUNDLE_KEY.
            val bundle = bundleOf(
                IMAGE_URI_KEY to imageUri,
                USE_URI_KEY to true,
            )
            return Intent(context, PhotoDetailActivity::class.java).apply {
                putExtras(bundle)
            }
        }
    }

    /**
     * Created on first use by the share button. Its coroutines run on the main dispatcher.
     */
    private val mainScope by lazy {
        MainScope()
    }

    internal lateinit var binding: ChatActivityPhotoDetailImageBinding

    /**
     * 詳細的相片檢視ViewModel
     */
    private val detailViewModel: PhotoDetailViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatActivityPhotoDetailImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The entry transition waits until one of the Glide callbacks in downloadImage resumes it.
        supportPostponeEnterTransition()

        // An intent with no extras falls to the URL branch, which loads an empty string.
        val useUri = intent.extras?.getBoolean(USE_URI_KEY) ?: false
        val imageUriLocal = if (useUri) intent.extras?.getParcelable<Uri>(IMAGE_URI_KEY) else Uri.EMPTY
        val imageUrl = if (useUri) String() else intent.extras?.getString(BUNDLE_KEY).orEmpty()

        // When permission is missing, this tap only asks for it. onRequestPermissionsResult calls
        // storeImage once the permission is granted.
        binding.sendImageButton.setOnClickListener {
            if(requestPermission()) {
                storeImage()
            }
        }
        binding.backImageButton.setOnClickListener {
            finishAfterTransition()
        }
        binding.shareImageButton.setOnClickListener {
            mainScope.launch {
                // Leaves without sharing until the view holds a bitmap, for example while the load
                // is still running or after it failed.
                val bitmap = (binding.photoDetailImageView.drawable as? BitmapDrawable)?.bitmap
                    ?: return@launch
                // Only success opens the chooser. If any step inside shareImage throws, the tap
                // has no visible result.
                shareImage(bitmap).onSuccess { (_, shareIntent) ->
                    startActivity(Intent.createChooser(shareIntent, null))
                }
            }
        }

        settingTouchEvent()
        observeViewModel()

        // A completed swipe closes the page with the reverse transition, as the back button does.
        binding.swipeDismissFrameLayout.onDismiss = {
            finishAfterTransition()
        }
        // Every swipe step fades the backdrop and the controls together, using the alpha from
        // calculateTranslationAlpha.
        binding.swipeDismissFrameLayout.onSwipeViewMove = { translationY, translationLimit ->
            val currentAlpha = calculateTranslationAlpha(translationY, translationLimit)
            binding.imageBackgroundView.alpha = currentAlpha
            binding.backImageButton.alpha = currentAlpha
            binding.sendImageButton.alpha = currentAlpha
            binding.shareImageButton.alpha = currentAlpha
            binding.gradientTopView.alpha = currentAlpha
            binding.gradientBottomView.alpha = currentAlpha
        }


        if(useUri) {
            downloadImage(imageUriLocal!!)
        }
        else {
            downloadImage(imageUrl)
        }

    }

    override fun onDestroy() {
        mainScope.cancel()
        super.onDestroy()
    }

    /**
     * 依拖曳位移與上限計算透明度，結果介於 0 到 1
     */
    private fun calculateTranslationAlpha(
        translationY: Float,
        translationLimit: Float
    ): Float {
        // Example: translationY -150 with a limit of 300 gives progress 0.5 and alpha 0.5. A drag
        // of 450 gives 1.5, so 1 - 1.5 = -0.5, which is clamped to 0.
        val progress: Float = abs(translationY) / translationLimit
        // With a limit of 0 and no movement, 0/0 is NaN, so alpha stays at 1. With a limit of 0
        // and any movement, the result is Infinity, which gives an alpha of 0.
        val isNaN = progress.isNaN()
        val alpha = if (isNaN){
            1f
        } else {
            (1f - progress)
        }
        return alpha.coerceIn(0f, 1f)
    }

    /**
     * Resuming the transition in both callbacks means the page animates in whether or not the
     * image loads. Returning false lets Glide still set the result or the error on the view.
     */
    private fun downloadImage(imageUri: Uri) {
        Glide.with(this)
            .asBitmap()
            .load(imageUri)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    supportStartPostponedEnterTransition()
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    supportStartPostponedEnterTransition()
                    return false
                }

            })
            .into(binding.photoDetailImageView)
    }

    /**
     * Same as the Uri overload, but the model is a URL string.
     */
    private fun downloadImage(imageUrl: String) {
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    supportStartPostponedEnterTransition()
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    supportStartPostponedEnterTransition()
                    return false
                }

            })
            .into(binding.photoDetailImageView)
    }

    private fun observeViewModel() {
        // Each path the view model posts is sent to the media scanner. Null values are ignored.
        detailViewModel.sharedPathToGallery.observe(this, {
            it?.run {
                galleryAddPic(this)
            }
        })

        // Null is skipped, so only an explicit true or false shows a toast.
        detailViewModel.storeSuccess.observe(this, { isSuccess ->
            isSuccess?.let {
                if (it) {
                    toast("儲存圖片成功")
                } else {
                    toast("儲存圖片失敗")
                }
            }
        })

        // True shows the progress dialog and disables the save button, which blocks repeated saves
        // while one is running.
        detailViewModel.isLoading.observe(this, { loading ->
            loading?.let {
                if (it) {
                    val dialog = ProgressingDialogFragment.newInstance()
                    dialog.show(supportFragmentManager, "Progressing")
                    binding.sendImageButton.isEnabled = false
                } else {
                    // Looks the dialog up again by the same "Progressing" tag, so the tag must
                    // match the one used in show.
                    val dialog =
                        supportFragmentManager.findFragmentByTag("Progressing") as? DialogFragment
                    dialog?.dismiss()
                    binding.sendImageButton.isEnabled = true
                }
            }
        })
    }

    /**
     * Broadcasts a media-scan request with the file's Uri so the gallery can list the saved image.
     */
    private fun galleryAddPic(filePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(filePath)
        mediaScanIntent.data = file.toUri()
        sendBroadcast(mediaScanIntent)
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a cache subfolder, then wraps it in an
     * ACTION_SEND intent. runCatching turns any failure in mkdirs, the write or FileProvider into
     * a failed Result.
     */
    private fun shareImage(bitmap: Bitmap): Result<Pair<File, Intent>> {
        return runCatching {
            val directory = File(cacheDir, getString(R.string.chat_share_images_folder_name)).apply {
                mkdirs()
            }
            // The millisecond timestamp keeps taps made at different times from overwriting each
            // other's temp file.
            val imageFile =
                File(directory, "temp_${System.currentTimeMillis()}.jpg")
            imageFile.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }

            // The authority string must match a FileProvider that exposes this cache folder, or
            // the call throws and the Result fails.
            val fileUri = FileProvider.getUriForFile(
                this,
                getString(R.string.chat_share_file_provider_authorities),
                imageFile
            )

            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                // FileProvider derives the type from the .jpg extension.
                type = contentResolver.getType(fileUri)
                putExtra(Intent.EXTRA_STREAM, fileUri)
            }
            imageFile to intent
        }
    }

    private fun settingTouchEvent() {
        // A tap on the image toggles the controls, while swipes are handled by the frame layout.
        binding.photoDetailImageView.setOnViewTapListener { _, _, _ ->
            controlFeature()
        }
    }

    /**
     * Toggles each control on its own current visibility. The backdrop is not toggled here.
     */
    private fun controlFeature() {
        animateControl(binding.backImageButton)
        animateControl(binding.sendImageButton)
        animateControl(binding.shareImageButton)
        animateControl(binding.gradientTopView)
        animateControl(binding.gradientBottomView)
    }

    /**
     * Stops with a toast when there is no bitmap yet. Otherwise it hands the bitmap to the view
     * model with a timestamped PNG name.
     */
    private fun storeImage() {
        val drawable = binding.photoDetailImageView.drawable
        val bitmap = (drawable as? BitmapDrawable)?.bitmap
        if (bitmap == null) {
            toast("No Photo to store.")
            return
        }

        val imageName = "image_${System.currentTimeMillis()}.png"
        // API level 29 and above take the path that receives the contentResolver. Older versions
        // use the other path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            detailViewModel.storePhotoAboveQ(
                contentResolver,
                FOLDER_NAME,
                imageName,
                bitmap
            )
        } else {
            detailViewModel.storePhotoBelowQ(
                FOLDER_NAME,
                imageName,
                bitmap
            )
        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * request and returns false, so the caller does not save on this tap.
     */
    private fun requestPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_REQUEST_CODE
            )
            false
        } else true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // An empty result means the request ended without an answer, so nothing happens.
                if (grantResults.isEmpty()) {
                    return
                }
                // Only one permission was requested, so index 0 is its result.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    val dialog = AlertDialog.Builder(this)
                    dialog.setMessage("儲存圖片需要權限\n如欲儲存圖片 請開啟權限")
                    dialog.setNegativeButton("取消", null)
                    // Opens this app's system settings page so the user can grant the permission
                    // there.
                    dialog.setPositiveButton("重新設定權限") { _, _ ->
                        val uri = Uri.parse("package:${packageName}")
                        startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                uri
                            )
                        )
                    }
                    dialog.show()
                } else {
                    // Finishes the save the user asked for before the permission prompt appeared.
                    storeImage()
                }
            }
        }
    }

    private fun animateControl(view: View?) {
        if (view == null) {
            return
        }
        // A GONE or INVISIBLE view fades in. A VISIBLE one fades out.
        val isControlVisible = view.visibility == View.VISIBLE
        if (isControlVisible) {
            showOrHideView(
                view,
                ALPHA_VISIBLE,
                ALPHA_HIDE,
                DEFAULT_FADE_OUT_TIME
            )
        } else {
            showOrHideView(
                view,
                ALPHA_HIDE,
                ALPHA_VISIBLE,
                DEFAULT_FADE_IN_TIME
            )
        }
    }

    /**
     * Sets the start alpha before animating, so the fade always begins from a known value,
     * whatever the swipe or an earlier fade left behind.
     */
    private fun showOrHideView(
        view: View?,
        beginAlpha: Float,
        targetAlpha: Float,
        duration: Long
    ) {
        view?.clearAnimation()
        view?.alpha = beginAlpha
        view?.animate()?.run {
            setDuration(duration)
            alpha(targetAlpha)
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // A fade-in makes the view visible as soon as it starts. A fade-out hides it
                    // only when it ends, so the fade can be seen.
                    if (targetAlpha == ALPHA_VISIBLE) {
                        checkAlphaToSetVisibility(
                            view,
                            targetAlpha
                        )
                    }
                }

                // A cancelled fade jumps to its target alpha and visibility, so the view does not
                // stay half faded.
                override fun onAnimationCancel(animation: Animator) {
                    view?.alpha = targetAlpha
                    checkAlphaToSetVisibility(
                        view,
                        targetAlpha
                    )
                }

                // At the end of a fade-out the view becomes GONE. At the end of a fade-in its
                // visibility is set to VISIBLE again.
                override fun onAnimationEnd(animation: Animator) {
                    checkAlphaToSetVisibility(
                        view,
                        targetAlpha
                    )
                }
            })
            start()
        }
    }

    /**
     * Only the exact values 0 and 1 change visibility. Any other alpha leaves it as it is.
     */
    private fun checkAlphaToSetVisibility(view: View?, alpha: Float) {
        if (alpha == ALPHA_HIDE && view != null) {
            view.visibility = View.GONE
        }
        if (alpha == ALPHA_VISIBLE && view != null) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Short toast, used for the save results and for the case where there is no image to save.
     */
    private fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
