/*
 * Shows one image full-screen after a shared-element transition and lets the user swipe it away,
 * save it to the device's pictures or share it. onCreate holds the enter transition until a
 * cache-only load succeeds or fails. When the transition ends, onCreate loads the image again,
 * using the drawable already shown as the placeholder. Saving splits by API level: from Q on it
 * writes the downloaded body into a new MediaStore entry, and before Q it saves to a folder and
 * then broadcasts a media-scan. Download and share subscriptions share one CompositeDisposable,
 * which onDestroy disposes.
 */
package com.privovio.discussblock.view.image

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.transition.Transition
import android.transition.TransitionSet
import android.view.View
import android.webkit.MimeTypeMap
import android.os.Environment
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.isVisible
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.privovio.discussblock.R
import com.privovio.discussblock.databinding.ActivityImageBinding
import com.privovio.discussblock.extension.displayImage
import com.privovio.discussblock.extension.getCachedImagePath
import com.privovio.discussblock.extension.needPermission
import com.privovio.discussblock.extension.requestPermission
import com.privovio.discussblock.model.service.DownloadService
import com.privovio.discussblock.model.service.downloadToFolder
import com.privovio.discussblock.utils.ImageMethod
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.koin.android.ext.android.inject
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.requireBody

class ImageActivity : AppCompatActivity(R.layout.activity_image) {

    private lateinit var binding: ActivityImageBinding

    /**
     * Read once on first access; a missing extra becomes an empty string rather than null.
     */
    private val image by lazy { intent.getStringExtra(ARG_IMAGE).orEmpty() }

    /**
     * Defaults to true when the extra is absent, so callers must opt out to hide the download and
     * share buttons.
     */
    private val showOptions by lazy { intent.getBooleanExtra(ARG_SHOW_OPTIONS, true) }

    /**
     * Holds every download and share subscription, so disposing it in onDestroy stops their
     * callbacks from reaching a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    private val downloadService by inject<DownloadService>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Postponed before super so the shared-element animation waits for the cache-only load
        // below; both of that load's callbacks resume it, and without one of them the transition
        // would stay held.
        supportPostponeEnterTransition()
        super.onCreate(savedInstanceState)

        binding = ActivityImageBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }

        (window.sharedElementEnterTransition as? TransitionSet)?.apply {
            // Because of the safe cast, this whole block is skipped when the window's transition
            // is not a TransitionSet, and with it the second load that runs when the transition
            // ends.
            duration = 200

            addListener(object : TransitionListenerAdapter {
                override fun onTransitionEnd(transition: Transition) {
                    // Waits 100 ms after the transition ends; the current drawable is the
                    // placeholder, so the cached picture stays on screen until the new load
                    // replaces it.
                    binding.contentPhotoView.postDelayed({
                        displayImage(
                            imageView = binding.contentPhotoView,
                            model = image,
                            requestOptions = RequestOptions.placeholderOf(binding.contentPhotoView.drawable),
                            listener = object: RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false keeps Glide's own failure handling on the
                                    // target.
                                    showLoadImageFailed()
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false lets Glide set the drawable on the view
                                    // itself.
                                    return false
                                }
                            }
                        )
                    }, 100)
                }
            })
        }

        binding.contentPhotoView.setOnViewTapListener { _, _, _ ->
            binding.imageOverlayConstraintLayout.apply {
                // Each tap flips the overlay between VISIBLE and GONE, not INVISIBLE, so it takes
                // no layout space while hidden.
                visibility = if(visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

        binding.closeTextView.setOnClickListener {
            finishAfterTransition()
        }

        binding.downloadImageView.setOnClickListener {
            downloadImage(image)
        }

        binding.shareImageView.setOnClickListener {
            shareImage(image)
        }

        // Both buttons follow the same flag, set once in onCreate.
        binding.downloadImageView.isVisible = showOptions
        binding.shareImageView.isVisible = showOptions

        binding.swipeDismissFrameLayout.onDismiss = {
            finishAfterTransition()
        }

        // Fades the overlay and background together; for example, a move of -150 with a limit of
        // 300 gives alpha 0.5.
        binding.swipeDismissFrameLayout.onSwipeViewMove = { transitionY, translationLimit ->
            val translationAlpha = calculateTranslationAlpha(transitionY, translationLimit)
            binding.imageOverlayConstraintLayout.alpha = translationAlpha
            binding.imageBackgroundView.alpha = translationAlpha
        }

        // Cache-only, so a network fetch never delays the enter transition; on a cache miss the
        // failure callback still starts it.
        displayImage(
          imageView = binding.contentPhotoView,
          model = image,
          requestOptions = RequestOptions().onlyRetrieveFromCache(true),
          listener = object: RequestListener<Drawable> {
            override fun onLoadFailed(
              e: GlideException?,
              model: Any?,
              target: Target<Drawable>?,
              isFirstResource: Boolean
            ): Boolean {
                supportStartPostponedEnterTransition()
                return false
            }

            override fun onResourceReady(
              resource: Drawable?,
              model: Any?,
              target: Target<Drawable>?,
              dataSource: DataSource?,
              isFirstResource: Boolean
            ): Boolean {
                supportStartPostponedEnterTransition()
                return false
            }
          }
        )
    }

    /**
     * Maps swipe distance to alpha as 1 minus distance/limit, clamped to 0..1. For example, y=0
     * with limit=0 gives NaN, which returns 1, and y=600 with limit=300 gives -1, which clamps to
     * 0.
     */
    private fun calculateTranslationAlpha(transitionY: Float, translationLimit: Float): Float {
        val progress = abs(transitionY) / translationLimit
        if(progress.isNaN()) return 1F
        val alpha = 1f - progress
        return alpha.coerceIn(0f, 1f)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and an empty grant array is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // On denial the dialog's positive button asks again, which comes back to this
                // callback.
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.download_need_permission_information))
                    .setNegativeButton(R.string.alert_dialog_cancel, null)
                    .setPositiveButton(
                        R.string.request_permission_again
                    ) { _, _ ->
                        requestPermission(
                            PERMISSION_REQUEST_CODE
                        )
                    }
                    .show()
            } else {
                // Once granted, the same image is downloaded again from the start.
                downloadImage(image)
            }
        }
    }

    override fun onBackPressed() {
        // Back press plays the same return transition as the close button and the swipe dismiss.
        finishAfterTransition()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * 顯示大圖失敗
     */
    internal fun showLoadImageFailed() {
        toast("載入圖片錯誤")
    }

    private fun downloadImage(image: String) {
        // 沒有權限
        if (this.needPermission()) {
            // Returns without downloading; the download resumes from onRequestPermissionsResult
            // once permission is granted.
            requestPermission(
                PERMISSION_REQUEST_CODE
            )
        } else {
            // Q and above save through MediaStore with RELATIVE_PATH, placing the file under
            // Pictures in the download folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Runs on the IO dispatcher; anything thrown here or in map ends in onError, which
                // shows the save-failed toast.
                val saveObservable = rxSingle(Dispatchers.IO) {
                    downloadService.download(image = image).checkIsSuccessful().requireBody()
                }.map { responseBody ->
                    val filename = image.toHttpUrl().pathSegments.lastOrNull()?.takeIf { it.isNotEmpty() } ?: generateFileName()

                    val relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + DOWNLOAD_FOLDER_NAME

                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(filename)
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) ?: "image/*"

                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                        put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation)
                    }

                    val cr = contentResolver
                    // insert can return null, and the map then yields false instead of throwing.
                    val uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                    if(uri != null) {
                        // A null stream also yields false; copy closes both the response stream
                        // and the output stream.
                        cr.openOutputStream(uri)?.use { outputStream ->
                            responseBody.byteStream().copy(outputStream)
                            true
                        } ?: false
                    }
                    else false
                }.observeOn(AndroidSchedulers.mainThread())

                // A false result and an error both show the same save-failed toast.
                saveObservable.subscribeBy(
                    onError = {
                        showSaveFailed()
                    },
                    onSuccess = { result ->
                        if(result) toast("已儲存")
                        else showSaveFailed()
                    }
                ).addTo(disposables)
            } else {
                // Before Q the file goes to a folder from ImageMethod.GetFolder rather than
                // through MediaStore.
                val folder: File = ImageMethod.GetFolder(DOWNLOAD_FOLDER_NAME)

                val saveObservable = downloadService.downloadToFolder(
                    folder = folder,
                    fileUrl = image
                ).observeOn(AndroidSchedulers.mainThread())

                // On success the media-scan broadcast asks the system to index the new file so
                // gallery apps can list it.
                saveObservable.subscribeBy(
                    onError = { error ->
                        showSaveFailed()
                    },
                    onSuccess = { file ->
                        toast("已儲存")

                        this.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(
                                    file
                                )
                            )
                        )
                    }
                ).addTo(disposables)
            }
        }
    }

    /**
     * 複製串流
     */
    internal fun InputStream.copy(out: OutputStream) {
        // Closes both streams when done and copies through a 1024-byte buffer.
        use { input ->
            out.use { output ->
                val buffer = ByteArray(1024)
                while (true) {
                    val readCount = input.read(buffer)
                    // Stops on -1 at end of stream and also on a 0-byte read.
                    if(readCount <= 0) break
                    output.write(buffer, 0, readCount)
                }
            }
        }
    }

    private fun showSaveFailed() {
        toast("圖片不存在，無法儲存")
    }

    private fun toast(message: String) {
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun showShareFailed() {
        toast("圖片不存在，無法分享")
    }

    /**
     * 依當前系統時間生成檔名
     */
    internal fun generateFileName(): String {
        // Epoch milliseconds as a string, used only when the URL's last path segment is missing or
        // empty.
        return Calendar.getInstance().timeInMillis.toString()
    }

    private fun shareImage(image: String) {
        // Sharing downloads into the cache image path instead of the gallery, so it skips the
        // permission check that saving needs.
        val shareObservable =
            downloadService.downloadToFolder(
                folder = getCachedImagePath(this),
                fileUrl = image
            ).observeOn(AndroidSchedulers.mainThread())

        shareObservable.subscribeBy(
            onError = { error ->
                showShareFailed()
            },
            onSuccess = { file ->
                val shareImageResult = com.privovio.tools_android.util.shareImage(this, uri = file.toUri())
                if(shareImageResult.isSuccess) {
                    // The result holds a pair whose second element is the share intent, which is
                    // wrapped in a chooser with a localized title.
                    shareImageResult.getOrThrow().second.also { shareIntent ->
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image_choose_intent_title)))
                    }
                }
                else showShareFailed()
            }
        ).addTo(disposables)
    }

    companion object {
        /**
         * Keys shared by createIntent and the lazy readers of the intent.
         */
        private const val ARG_IMAGE = "argImage"
        private const val ARG_SHOW_OPTIONS = "argShowOptions"
        /**
         * Matched in onRequestPermissionsResult to tell this activity's own storage request apart
         * from others.
         */
        private const val PERMISSION_REQUEST_CODE = 6542
        private const val DOWNLOAD_FOLDER_NAME = "CMoneyImage"

        /**
         * With JvmOverloads, Java callers also get a two-argument form in which showOptions is
         * true.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, image: String, showOptions: Boolean = true): Intent {
            return Intent(context, ImageActivity::class.java).apply {
                putExtra(ARG_IMAGE, image)
                putExtra(ARG_SHOW_OPTIONS, showOptions)
            }
        }
    }
}
