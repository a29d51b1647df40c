/*
 * Lets the app supply the dialog that adds a found stock to groups, and the tag under which it is
 * shown; being Parcelable, an implementation can travel inside a bundle.
 */
package com.privovio.cunstomgroup.page.search

import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType

/**
 * Builds the dialog that adds a found stock to groups.
 */
interface IAddStock : Parcelable {
    fun getAddStockDialogFragment(
        isFromHistory: Boolean,
        key: String,
        name: String,
        language: Language,
        marketType: MarketType,
        position: Int
    ): DialogFragment

    fun getFragmentTag(): String
}
