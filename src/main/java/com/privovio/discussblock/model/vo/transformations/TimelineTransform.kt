/*
 * The given time is cut to its minute of day in Taipei time, checked against the session window
 * and mapped linearly onto the bitmap width; the line is drawn on a pooled copy of the source's
 * size.
 */
package com.privovio.discussblock.model.vo.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Marks [timeInMillis] on a realtime chart: a vertical line at the place of that time within the
 * trading session (09:00 to 13:30, Taipei time). A time outside the session leaves the chart as is.
 */
class TimelineTransform(private val timeInMillis: Long) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"), Locale.TAIWAN)
        calendar.timeInMillis = timeInMillis
        // Seconds are dropped: 11:15:59 gives 11 * 60 + 15 = 675.
        val minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        // Both ends are inclusive: 09:00 (540) and 13:30 (810) pass, while 13:31 returns the
        // source unchanged.
        if (minuteOfDay < SESSION_START_MINUTE || minuteOfDay > SESSION_END_MINUTE) {
            return toTransform
        }
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(toTransform.width, toTransform.height, config)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        // E.g. 675 on a 540-pixel-wide chart gives 540 * (675 - 540) / 270 = 270, the middle; 810
        // puts the line at the right edge, x = width.
        val x = toTransform.width.toFloat() * (minuteOfDay - SESSION_START_MINUTE) /
            (SESSION_END_MINUTE - SESSION_START_MINUTE)
        val paint = Paint().apply {
            color = Color.rgb(0xFF, 0x78, 0x00)
            strokeWidth = 2f
        }
        canvas.drawLine(x, 0f, x, toTransform.height.toFloat(), paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key uses the exact milliseconds, so two times in the same minute are cached
        // separately even though they draw alike.
        messageDigest.update("$ID$timeInMillis".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is TimelineTransform && other.timeInMillis == timeInMillis

    override fun hashCode(): Int = ID.hashCode() + timeInMillis.hashCode()

    private companion object {
        const val ID = "com.privovio.discussblock.model.vo.transformations.TimelineTransform"
        const val SESSION_START_MINUTE = 9 * 60
        const val SESSION_END_MINUTE = 13 * 60 + 30
    }
}
