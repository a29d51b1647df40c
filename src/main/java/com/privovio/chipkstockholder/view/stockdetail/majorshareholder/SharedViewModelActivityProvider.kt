/*
 * Returns the fragment's host activity. requireActivity throws IllegalStateException if the
 * fragment is not attached when invoked.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class SharedViewModelActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
