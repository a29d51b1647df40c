package com.privovio.android_analytics

/**
 * An event that is timed: logged when it starts and ended by the same name.
 */
abstract class TimeEvent : Event()
