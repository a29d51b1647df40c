/*
 * Hands back the fragment it was built with on every call.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import androidx.fragment.app.Fragment

class OwnerFragmentProvider(private val ownerFragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = ownerFragment
}
