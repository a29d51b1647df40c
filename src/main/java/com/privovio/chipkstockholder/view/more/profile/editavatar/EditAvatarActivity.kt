/*
 * Hosts a uCrop fragment so the user can crop a picked image to a square avatar, then uploads the
 * crop and returns the new avatar path to the caller. onCreate reads the source URI, wires the
 * buttons, mounts the crop fragment and observes EditAvatarViewModel. Tapping done asks the
 * fragment to crop. uCrop then calls onCropFinish, which passes the output URI to uploadAvatar;
 * that method resizes the file off the main thread and hands it to the ViewModel. A successful
 * response with a path is sent back through EditAvatarContract and the activity finishes.
 */
package com.privovio.chipkstockholder.view.more.profile.editavatar

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ActivityEditAvatarBinding
import com.privovio.chipkstockholder.ext.showToast
import com.privovio.tools_android.util.resizeAndCompressAndRotateImage
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditAvatarActivity : AppCompatActivity(), UCropFragmentCallback {

    private lateinit var binding: ActivityEditAvatarBinding

    internal val editAvatarViewModel: EditAvatarViewModel by viewModel()

    private var uCropFragment: UCropFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditAvatarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Callers must start this activity through createIntent so that the image URI extra is
        // present.
        val sourceUri = Uri.parse(intent.getStringExtra(BUNDLE_KEY_IMAGE_URI))
        initUserAction()
        changeAvatarFragment(sourceUri)
        subscribeUi()
    }

    private fun initUserAction() {
        binding.run {
            //點擊left side
            appMoreProfileEditAvatarCancelImageView.setOnClickListener {
                finish()
            }

            //點擊完成
            appMoreProfileEditAvatarDoneTextView.setOnClickListener {
                // Nothing happens before a fragment is mounted. The crop result arrives later in
                // onCropFinish, not here.
                uCropFragment?.cropAndSaveImage()
            }

            //點按重新選擇照片
            appMoreProfileEditAvatarSelectAgainTextView.setOnClickListener {
                choosePhotoFromGallery()
            }
        }
    }

    /**
     * Runs on first launch and again after every re-pick. Each call replaces both the shown
     * fragment and the field, so the done button always crops the newest image.
     */
    private fun changeAvatarFragment(imageUri: Uri) {
        val options = UCrop.Options().apply {
            setRootViewBackgroundColor(getColor(R.color.app_171717_black))
            setCircleDimmedLayer(true)
            // Caps the output size. With the 1:1 aspect ratio below, a 3000x2000 pick crops to a
            // square of at most 1024x1024 pixels.
            withMaxResultSize(1024, 1024)
            setAllowedGestures(
                1,
                0,
                0
            )
            setCompressionFormat(Bitmap.CompressFormat.PNG)
            setShowCropGrid(false)
            setShowCropFrame(false)
            setHideBottomControls(true)
        }

        val fragment = UCrop.of(imageUri, Uri.fromFile(getCacheFile()))
            .withAspectRatio(1f, 1f)
            .withOptions(options)
            .getFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.ucrop_replace_frameLayout, fragment)
            .commit()
        // Kept so the done button can call cropAndSaveImage on the fragment that is currently
        // shown.
        uCropFragment = fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_IMAGE_AGAIN_KEY_REQUEST_CODE) {
            // A cancelled pick, or a result with no data URI, leaves the current crop fragment in
            // place.
            if (resultCode != RESULT_OK) return
            data?.data?.let { uri ->
                changeAvatarFragment(uri)
            }
        }
    }

    /**
     * 訂閱頭像異動的Response
     */
    private fun subscribeUi() {
        editAvatarViewModel.changeAvatarResponse.observe(this) { response ->
            response ?: return@observe
            // A success flag with an empty path is treated as a failure, so the caller never
            // receives an empty avatar path.
            if (response.isSuccess && response.newAvatarPath.isNotEmpty()) {
                EditAvatarContract.setResult(this, response.newAvatarPath)
                finish()
            } else {
                showToast(getString(R.string.app_edit_avatar_change_avatar_error))
            }
        }
    }

    /**
     * 取得裁切圖片的緩存檔案
     */
    private fun getCacheFile(): File {
        // Makes sure the directory exists before uCrop writes its output file into it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // The file name is fixed, so each crop reuses the same cache file instead of adding new
        // ones.
        val file = File(
            cacheDir,
            "$CROP_IMAGE_CACHE_FILE_NAME.png"
        )
        if (!file.isFile) {
            file.delete()
        }
        return file
    }

    /**
     * 重新選擇照片
     */
    private fun choosePhotoFromGallery() {
        // The picked image comes back in onActivityResult under
        // SELECT_IMAGE_AGAIN_KEY_REQUEST_CODE.
        startActivityForResult(
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ),
            SELECT_IMAGE_AGAIN_KEY_REQUEST_CODE
        )
    }

    /**
     * 上傳頭像
     */
    private fun uploadAvatar(uri: Uri) {
        // Runs on the IO dispatcher because resizing and compressing reads and writes the image
        // file. changeHeadImage then starts its own coroutine in viewModelScope.
        lifecycleScope.launch(Dispatchers.IO) {
            // uri.path is used as a plain file path, which matches the file URI built from
            // getCacheFile. A URI with no path ends the upload without any message.
            val sourceFile = uri.path ?: return@launch
            val file = this@EditAvatarActivity.resizeAndCompressAndRotateImage(sourceFile)
            editAvatarViewModel.changeHeadImage(file)
        }
    }

    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        result ?: return
        // A result that is not OK and a missing output URI both show the same error toast and keep
        // the screen open.
        if (result.mResultCode == RESULT_OK) {
            val cropUri = result.mResultData.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
            if (cropUri == null) {
                showToast(getString(R.string.app_edit_avatar_change_avatar_error))
            } else {
                uploadAvatar(cropUri)
            }
        } else {
            showToast(getString(R.string.app_edit_avatar_change_avatar_error))
        }
    }

    /**
     * Required by UCropFragmentCallback. No loader is shown here.
     */
    override fun loadingProgress(showLoader: Boolean) {
        //nothing to do.
    }

    companion object {
        //裁切後檔案
        private const val CROP_IMAGE_CACHE_FILE_NAME = "cache_avatar"

        //參數
        private const val BUNDLE_KEY_IMAGE_URI = "imageUri"

        //requestCode
        private const val SELECT_IMAGE_AGAIN_KEY_REQUEST_CODE = 1818

        fun createIntent(context: Context, imageUri: String): Intent {
            return Intent(
                context,
                EditAvatarActivity::class.java
            ).apply {
                putExtra(
                    BUNDLE_KEY_IMAGE_URI,
                    imageUri
                )
            }
        }
    }
}
