/*
 * Starts an image-picking activity and reads back what it returns. pickImage and onActivityResult
 * are linked only by the private request code 8566, so the caller must forward its activity result
 * here. The permission callback has an empty body.
 */
package com.privovio.discussblock.model.usecase.forum.imagepick

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.privovio.discussblock.model.vo.RequestFailedException
import com.privovio.discussblock.view.getPickImageIntent

class ImagePickUseCaseImpl : ImagePickUseCase {
    override fun pickImage(context: Context) {
        val pickImageIntent = getPickImageIntent()
        // A context that is not an Activity gives null here, so no picker is started and nothing
        // reports this.
        val activity = context.takeIf { it is Activity } as? Activity
        activity?.startActivityForResult(pickImageIntent, REQUEST_CODE_PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?): Result<String?> {
        return when (requestCode) {
            REQUEST_CODE_PICK_IMAGE -> {
                // The result is success(null) when the returned Intent or its data string is null.
                // Any other request code ends in the failure branch below.
                val imagePath = data?.dataString
                return Result.success(imagePath)
            }
            else -> {
                Result.failure(RequestFailedException())
            }
        }
    }

    override fun onRequestPermissionResult(context: Context,
                                           requestCode: Int,
                                           permissions: Array<out String>,
                                           grantResults: IntArray) {
    }

    companion object {
        private const val REQUEST_CODE_PICK_IMAGE = 8566
    }
}
