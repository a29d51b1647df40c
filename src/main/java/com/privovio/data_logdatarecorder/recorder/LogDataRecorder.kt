package com.privovio.data_logdatarecorder.recorder

import android.content.Context
import android.os.Build
import com.privovio.domain_logdatarecorder.data.information.ClientInformation
import com.privovio.domain_logdatarecorder.data.information.Platform

/**
 * The log data recorder: set up once with the app's id and platform; it records only when enabled.
 */
object LogDataRecorder {

    class Builder(val context: Context) {
        /** Whether anything is recorded. */
        var enable: Boolean = true

        var appId: Int = -1

        var platform: Platform = Platform.Android
    }

    @Volatile
    private var clientInformation: ClientInformation = ClientInformation.EMPTY

    @Volatile
    private var enabled: Boolean = false

    /** Only the first call sets the recorder up; later calls are ignored. */
    @Synchronized
    fun initialization(context: Context, block: Builder.() -> Unit) {
        if (!clientInformation.isEmpty()) return
        val builder = Builder(context.applicationContext).apply(block)
        enabled = builder.enable
        clientInformation = ClientInformation(
            platform = builder.platform,
            appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty(),
            osName = "Android",
            osVersion = Build.VERSION.RELEASE.orEmpty(),
            manufacturer = Build.MANUFACTURER.orEmpty(),
            modelName = Build.MODEL.orEmpty(),
            appId = builder.appId
        )
    }
}
