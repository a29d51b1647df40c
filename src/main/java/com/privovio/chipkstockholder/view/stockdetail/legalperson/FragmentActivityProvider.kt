/*
 * Returns the fragment's host activity on each call through requireActivity, which throws if the
 * fragment is not attached at that moment.
 */
package com.privovio.chipkstockholder.view.stockdetail.legalperson

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

private class FragmentActivityProvider(
    private val fragment: Fragment
) : (() -> FragmentActivity) {

    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }
}
