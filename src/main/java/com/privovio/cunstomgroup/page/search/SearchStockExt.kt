package com.privovio.cunstomgroup.page.search

import androidx.activity.ComponentActivity
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import org.koin.android.ext.android.getKoinScope

/**
 * Adds stock [commKey] to group [docNo] through the app's provider; the provider's cache takes the
 * change, so the pages that read it show it.
 */
internal suspend fun addEntryToCustomGroupNonCancellable(activity: ComponentActivity, docNo: String, commKey: String) {
    activity.getKoinScope().get<ICustomGroupProvider>().addStockInGroup(docNo, commKey)
}

/**
 * Removes stock [commKey] from group [docNo] through the app's provider.
 */
internal suspend fun removeEntryFromCustomGroupNonCancellable(activity: ComponentActivity, docNo: String, commKey: String) {
    activity.getKoinScope().get<ICustomGroupProvider>().deleteStockInGroup(docNo, commKey)
}
