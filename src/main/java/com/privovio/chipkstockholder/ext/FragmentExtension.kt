/*
 * getColorCompat yields null while the fragment has no context. analytics resolves a logger once,
 * on first read, from the fragment's Koin scope with the fragment's context as parameter, so read
 * it only while the fragment is attached.
 */
package com.privovio.chipkstockholder.ext

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

fun Fragment.getColorCompat(@ColorRes id: Int): Int? = context?.getColor(id)

inline fun <reified T : AnalyticsLogger> Fragment.analytics(
) = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoinScope().get<T> {
        parametersOf(
            requireContext()
        )
    }
}
