/*
 * Supplies a new DetailNewsFragment on every call, acting as one tab's page factory.
 */
package com.privovio.chipkstockholder.view.stockdetail

import androidx.fragment.app.Fragment

import com.privovio.chipkstockholder.view.stockdetail.news.DetailNewsFragment

internal object DetailNewsTabFactory : () -> Fragment {
    override fun invoke(): Fragment = DetailNewsFragment.newInstance()
}
