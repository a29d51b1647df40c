/*
 * Opens a screen when a search result is chosen, and carries a tab position through parcelling.
 * onClick sends the key TWA00 to the market trend page, and any other key to the stock detail page
 * with the stored tab preselected. writeToParcel and Creator write and read that single int in the
 * same order, so an instance can be passed inside a Bundle or Intent.
 */
package com.privovio.chipkstockholder.view.search

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.view.market.MarketActivity
import com.privovio.chipkstockholder.view.stockdetail.StockDetailActivity
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage

class SearchIntentCreator(private val pagePosition: Int) : IGoToSingleDataPage, Parcelable {
    override fun onClick(activity: Activity, key: String, name: String) {
        //若是選擇加權指數則直接進入大盤的資訊頁
        if (key == "TWA00")
            MarketActivity.createIntent(
                activity.baseContext,
                Page.Market.Trend
            ).also {
                activity.startActivity(it)
            }
        else
            StockDetailActivity.createIntent(
                context = activity.baseContext,
                commKey = key,
                commName = name,
                defaultSelectTabPage = pagePosition,
                page = Page.Search.Nothing,
            ).also { activity.startActivity(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only pagePosition is written, so createFromParcel must read back exactly one int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pagePosition)
    }

    class Creator: Parcelable.Creator<SearchIntentCreator>{
        override fun createFromParcel(parcel: Parcel): SearchIntentCreator {
            return SearchIntentCreator(parcel.readInt())
        }

        override fun newArray(size: Int): Array<SearchIntentCreator?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchIntentCreator> = Creator()
    }
}
