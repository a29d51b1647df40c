/*
 * Keeps one SMS-retriever receiver per activity in a shared map, and registering the same activity
 * twice does nothing. Each matching broadcast's text is searched for a code. When the activity is
 * destroyed, its receiver is removed and unregistered. The code goes to the SmsViewModel that was
 * resolved when the receiver was registered.
 */
package com.privovio.loginlibrary.module.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.privovio.loginlibrary.view.visitbind.base.SmsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Reads the verify code of the registration SMS: while the activity lives, a retrieved SMS
 * (the SMS retriever broadcast) has its code handed to the activity's [SmsViewModel].
 */
object SmsVerifyUtil {

    const val ACTION_SMS_RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
    const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"
    /**
     * The receiver accepts only broadcasts from senders that hold this permission.
     */
    private const val SMS_RETRIEVER_SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND"

    /**
     * The lookarounds stop a match inside a longer digit run: "code 12345" gives "12345", but
     * "1234567" gives no match.
     */
    private val CODE = Regex("(?<!\\d)(\\d{4,6})(?!\\d)")

    /** The first 4 to 6 digit number of [message], or null. */
    @JvmStatic
    fun parseVerifyCode(message: String?): String? = message?.let { CODE.find(it)?.groupValues?.get(1) }

    private val registered = mutableMapOf<ComponentActivity, BroadcastReceiver>()

    @JvmStatic
    fun registerSmsConsentReceiver(activity: ComponentActivity) {
        // A second call for the same activity keeps the first receiver.
        if (registered.containsKey(activity)) return
        val viewModel = activity.getViewModel<SmsViewModel>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action != ACTION_SMS_RETRIEVED) return
                parseVerifyCode(intent.getStringExtra(EXTRA_SMS_MESSAGE))?.let { viewModel.onSmsCode(it) }
            }
        }
        // Exported so that the system's broadcast can reach it.
        ContextCompat.registerReceiver(activity, receiver, IntentFilter(ACTION_SMS_RETRIEVED), SMS_RETRIEVER_SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
        registered[activity] = receiver
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // runCatching ignores a failure to unregister.
                registered.remove(activity)?.let { runCatching { activity.unregisterReceiver(it) } }
            }
        })
    }
}
