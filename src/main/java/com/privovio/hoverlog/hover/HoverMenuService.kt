/*
 * Runs as a started service that, on its first start, creates one HoverView, adds it as an overlay
 * window and passes it to the subclass through onHoverMenuLaunched. Later start commands reuse the
 * existing view and skip setup. onDestroy removes the view from the window manager only if it is
 * attached.
 */
package com.privovio.hoverlog.hover

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.WindowManager

/**
 * A service that floats a [HoverView] over other apps (it needs the overlay permission) and hands it to
 * [onHoverMenuLaunched] to set up its menu.
 */
abstract class HoverMenuService : Service() {

    protected lateinit var hoverView: HoverView
        private set

    private val windowManager: WindowManager
        get() = getSystemService(WINDOW_SERVICE) as WindowManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Prevents a second overlay when the service is started again, so onHoverMenuLaunched runs
        // once per service instance.
        if (!::hoverView.isInitialized) {
            hoverView = HoverView(this)
            @Suppress("DEPRECATION")
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath the overlay.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.TOP or Gravity.START }
            windowManager.addView(hoverView, params)
            // A null intent, as on a sticky restart, is replaced by an empty one.
            onHoverMenuLaunched(intent ?: Intent(), hoverView)
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // Removal is skipped if the view was never created or is already detached, because
        // removeView fails for a view the window manager does not hold.
        if (::hoverView.isInitialized && hoverView.isAttachedToWindow) {
            windowManager.removeView(hoverView)
        }
        super.onDestroy()
    }

    /** The hover view is shown: give it its menu. */
    protected abstract fun onHoverMenuLaunched(intent: Intent, hoverView: HoverView)
}
