/*
 * Supplies a new MajorShareholderFragment on every call, acting as one tab's page factory.
 */
package com.privovio.chipkstockholder.view.stockdetail

import androidx.fragment.app.Fragment

import com.privovio.chipkstockholder.view.stockdetail.majorshareholder.MajorShareholderFragment

internal object MajorShareholderTabFactory : () -> Fragment {
    override fun invoke(): Fragment = MajorShareholderFragment.newInstance()
}
