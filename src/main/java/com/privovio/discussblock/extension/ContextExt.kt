/*
 * Vibrates once for millis at default amplitude. From Android S it uses VibratorManager with a
 * parallel combined effect. Otherwise it uses the older Vibrator, with VibrationEffect from O and
 * the plain duration call below that. A missing service turns null through the safe casts, and
 * then nothing vibrates.
 */
package com.privovio.discussblock.extension

import android.content.Context
import android.os.Build
import android.os.CombinedVibration
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

fun Context.oneShotVibrate(millis: Long) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
		(getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.vibrate(
			CombinedVibration.createParallel(
				VibrationEffect.createOneShot(
					millis,
					VibrationEffect.DEFAULT_AMPLITUDE
				)
			)
		)
	} else {
		@Suppress("DEPRECATION") val vibrator =
			getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrator?.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
		} else {
			@Suppress("DEPRECATION")
			vibrator?.vibrate(millis)
		}
	}
}
