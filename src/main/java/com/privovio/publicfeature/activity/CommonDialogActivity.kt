/*
 * Decides from a remote-config JSON entry whether to show a promo dialog and, if so, shows it and
 * returns the user's choice to the caller as an activity result. onCreate runs
 * initRemoteConfigSetting first, which parses the JSON into commonDialogRemoteData and sets
 * imageUrl and showNotification; setCommonDialog then reads those fields. Whether the dialog shows
 * depends on popupWatchPattern and on the last show time and content hash kept in
 * CommonDialogPreferences. Each click in the dialog finishes the activity with a result holding a
 * CommonDialogResultType and the matching URL; if nothing is shown, the activity finishes without
 * setting a result.
 */
package com.privovio.publicfeature.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class CommonDialogActivity : ComponentActivity() {

    /**
     * Stays false unless initRemoteConfigSetting decides the dialog should appear, so any failure
     * there leads onCreate to finish.
     */
    private var showNotification = false
    var commonDialogRemoteData =
        CommonDialogRemoteData(
            background = "",
            backgroundTapUrl = "",
            leftBtnTapUrl = "",
            rightBtnTapUrl = "",
            popupWatchPattern = 0
        )
    private var imageUrl: String = ""
    /**
     * Built with the activity as context while the activity is being constructed; this works
     * because CommonDialogPreferences only fetches the application context when it is first used,
     * inside onCreate.
     */
    private val sharedPref: CommonDialogPreferences = CommonDialogPreferences(this)

    companion object {

        private val TAG = CommonDialogActivity::class.java.name

        const val RESULT_TYPE = "resultType"
        const val RESULT_URL = "resultUrl"
        private const val PROMO_POPUP_SETTING = "promoPopupSetting"

        fun newIntent(context: Context): Intent {
            return Intent(context, CommonDialogActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the check below, since it is the only place that sets showNotification.
        initRemoteConfigSetting()
        if (showNotification) {
            setCommonDialog()
        } else {
            finish()
        }
    }

    private fun initRemoteConfigSetting() {
        // Any exception, such as unparsable JSON, is caught and ignored, which leaves
        // showNotification false.
        runCatching {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val promoPopupSetting = firebaseRemoteConfig.getString(PROMO_POPUP_SETTING)
            commonDialogRemoteData =
                Gson().fromJson(promoPopupSetting, CommonDialogRemoteData::class.java)
            imageUrl = commonDialogRemoteData.background ?: ""
            // An empty or missing background image means no dialog at all, whatever the show mode.
            if (imageUrl.isNotEmpty()) {
                val lastShowCommonDialogMillis: Long =
                    sharedPref.lastShowCommonDialogMillis

                val popupWatchPattern: Long = commonDialogRemoteData.popupWatchPattern ?: 0
                // -1 is the preference default, meaning the dialog has never been shown on this
                // install.
                showNotification = if (lastShowCommonDialogMillis == -1L) {
                    // 第一次進入app，直接show common dialog
                    true
                } else {
                    val commonDialogShowMode =
                        CommonDialogShowMode.getModeFromValue(popupWatchPattern)
                    val lastShowCommonDialogCalendar = lastShowCommonDialogMillis.getTaipeiTime()

                    when (commonDialogShowMode) {
                        CommonDialogShowMode.Close -> false
                        CommonDialogShowMode.OncePerDay -> {
                            lastShowCommonDialogCalendar.isNotToday
                        }
                        CommonDialogShowMode.OncePerNotification -> {
                            // The stored hash is updated as soon as a new image and tap URL pair
                            // is seen, so the same pair shows only once, and changing either value
                            // in remote config shows the dialog again.
                            val distinctHashCode =
                                (imageUrl + commonDialogRemoteData.backgroundTapUrl).hashCode()
                            if (sharedPref.notificationDistinctHashCode != distinctHashCode) {
                                sharedPref.notificationDistinctHashCode = distinctHashCode
                                true
                            } else {
                                false
                            }
                        }
                        // Compares minutes since midnight in GMT+8, so only shows on the same day
                        // are limited. Example: a show at 09:10 (550) allows the next one from
                        // 13:10 (790); a show at 21:30 (1290) gives 1530, which no minute of the
                        // day reaches, so the next show waits for the next day.
                        CommonDialogShowMode.FourHourInterval -> {
                            val nowCalendar = System.currentTimeMillis().getTaipeiTime()
                            if (lastShowCommonDialogCalendar.isToday) {
                                val lastShowPlusFourHours =
                                    lastShowCommonDialogCalendar.getMinuteOfDay() +
                                        TimeUnit.HOURS.toMinutes(4L).toInt()
                                nowCalendar.getMinuteOfDay() >= lastShowPlusFourHours
                            } else {
                                true
                            }
                        }
                        // A popupWatchPattern that matches no mode falls back to showing the
                        // dialog.
                        null -> {
                            true
                        }
                    }
                }
            }
        }.onFailure {
        }
    }

    private fun setCommonDialog() {
        // Records the show time before rendering; OncePerDay and FourHourInterval read this value
        // on the next launch.
        sharedPref.lastShowCommonDialogMillis = System.currentTimeMillis()
        setContent {
            CommonDialog(
                imageUrl = imageUrl,
                onClickImage = {
                    setCommonDialogResultAndFinish(
                        CommonDialogResultType.ON_CLICK_IMAGE,
                        commonDialogRemoteData.backgroundTapUrl ?: ""
                    )
                },
                onClickLeft = {
                    setCommonDialogResultAndFinish(
                        CommonDialogResultType.ON_CLICK_LEFT,
                        commonDialogRemoteData.leftBtnTapUrl ?: ""
                    )
                },
                onClickRight = {
                    setCommonDialogResultAndFinish(
                        CommonDialogResultType.ON_CLICK_RIGHT,
                        commonDialogRemoteData.rightBtnTapUrl ?: ""
                    )
                }
            )
        }
    }

    /**
     * Puts the click type as a Serializable extra under RESULT_TYPE and the URL under RESULT_URL,
     * then closes the activity so the caller receives both.
     */
    internal fun setCommonDialogResultAndFinish(
        type: CommonDialogResultType,
        url: String
    ) {
        Intent().apply {
            putExtra(RESULT_TYPE, type)
            putExtra(RESULT_URL, url)
        }.run {
            setResult(RESULT_OK, this)
        }
        finish()
    }
}
