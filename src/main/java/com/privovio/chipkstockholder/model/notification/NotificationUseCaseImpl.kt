/*
 * Issues notification IDs that count up from the last ID kept in app preferences.
 */
package com.privovio.chipkstockholder.model.notification

import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences

class NotificationUseCaseImpl(
  private val appSharedPreference: AppPreferences
) : NotificationUseCase {

  override fun getNewNotificationId(): Int {
    val newId = appSharedPreference.lastNotificationId + 1
    // Saved before returning, so the next call yields newId + 1.
    appSharedPreference.lastNotificationId = newId
    return newId
  }
}
