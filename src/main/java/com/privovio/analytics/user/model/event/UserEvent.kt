package com.privovio.analytics.user.model.event

import com.privovio.android_analytics.Event

/** An event of what a member did, logged through the analytics adapter. */
abstract class UserEvent : Event()
