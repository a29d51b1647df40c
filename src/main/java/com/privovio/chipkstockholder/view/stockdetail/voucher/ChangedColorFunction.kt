/*
 * Builds a lambda that maps a signed change amount to a display color, resolving the color through
 * the fragment's context on every call.
 */
package com.privovio.chipkstockholder.view.stockdetail.voucher

import androidx.core.content.ContextCompat
import com.privovio.chipkstockholder.R

private fun VoucherFragment.getChangedColorFunction(): (Long) -> Int {
    return { value: Long ->
        when (value) {
            // Long.MIN_VALUE is treated like zero and shown white; for example, 5 gives red and -5
            // gives green.
            Long.MIN_VALUE, 0L -> {
                ContextCompat.getColor(requireContext(), android.R.color.white)
            }
            else -> {
                when {
                    value > 0 -> ContextCompat.getColor(requireContext(), R.color.app_ff4a41_red)
                    else -> ContextCompat.getColor(requireContext(), R.color.app_43d159_green)
                }
            }
        }
    }
}
