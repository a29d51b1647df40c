/*
 * Shows a dialog asking the user to log in again. Its button builds a logout login intent from the
 * root-scope preference managers and starts it in a fresh task.
 */
package com.privovio.chipkstockholder.view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.buildLoginIntent
import com.privovio.loginlibrary.module.variable.loginlibraryenum.LoginAction
import com.privovio.loginlibrary.util.LoginLibrarySharedPreferenceManager
import org.koin.android.ext.android.getKoin

class ForceLogoutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findViewById runs after show() because the dialog's views exist only once shown; the
        // safe call skips centering if no message view is found.
        AlertDialog.Builder(this)
            .setMessage(R.string.app_please_login)
            .setPositiveButton("重新登入") { _, _ ->
                val intent = buildLoginIntent(
                    this,
                    getKoin().scopeRegistry.rootScope.get<LoginLibrarySharedPreferenceManager>(),
                    getKoin().scopeRegistry.rootScope.get<AppPreferences>(),
                    LoginAction.LOGOUT
                )
                // CLEAR_TASK with NEW_TASK empties the existing back stack, so the user cannot go
                // back to earlier screens; NO_HISTORY keeps the started activity off the stack
                // once left.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                startActivity(Intent(intent))
            }
            .show()
            .findViewById<TextView>(android.R.id.message)
            ?.gravity = Gravity.CENTER_HORIZONTAL
    }
}
