/*
 * Supplies a new LegalPersonFragment on every call, acting as one tab's page factory.
 */
package com.privovio.chipkstockholder.view.stockdetail

import androidx.fragment.app.Fragment

import com.privovio.chipkstockholder.view.stockdetail.legalperson.LegalPersonFragment

internal object LegalPersonTabFactory : () -> Fragment {
    override fun invoke(): Fragment {
        return LegalPersonFragment.newInstance()
    }
}
