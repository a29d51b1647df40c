package com.privovio.discussblock.extension

import java.util.Calendar

/**
 * Now, in Taipei time (a new instance on each read).
 */
val nstCalendar: Calendar
    get() = getNstCalendar()
