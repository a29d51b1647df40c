/*
 * Keeps the request code, the extra key and the intent building for launching EditAvatarActivity
 * for a result and reading back the new avatar path. A caller starts the activity with
 * startForResult, the activity reports through setResult before it finishes, and the caller passes
 * its onActivityResult arguments to parseResult.
 */
package com.privovio.chipkstockholder.view.more.profile.editavatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

object EditAvatarContract {
    private const val BUNDLE_KEY_URI = "uri"

    private const val EDIT_AVATAR_REQUEST_CODE = 7979

    fun startForResult(activity: AppCompatActivity, context: Context, uri: String) {
        activity.startActivityForResult(
            EditAvatarActivity.createIntent(context, uri),
            EDIT_AVATAR_REQUEST_CODE
        )
    }

    fun setResult(activity: AppCompatActivity, uri: String) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtras(bundleOf(BUNDLE_KEY_URI to uri)))
    }

    fun parseResult(requestCode: Int, resultCode: Int, intent: Intent?): String? {
        // Returns null unless all three conditions hold, so cancellations, other request codes and
        // missing data are ignored.
        return if (resultCode == Activity.RESULT_OK && requestCode == EDIT_AVATAR_REQUEST_CODE && intent != null) {
            intent.getStringExtra(BUNDLE_KEY_URI)
        } else null
    }

}
