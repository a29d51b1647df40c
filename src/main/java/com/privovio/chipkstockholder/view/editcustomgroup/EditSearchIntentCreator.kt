/*
 * Builds the Intent that opens SearchActivity from the custom-group edit page, and logs a search
 * event before doing so. The object carries its search style, add-stock handler, single-data page
 * creator and hot-search exclusion list. It is parceled so that it can travel inside an Intent or
 * Bundle. The analytics logger is not parceled; it is fetched from Koin each time an instance is
 * constructed.
 */
package com.privovio.chipkstockholder.view.editcustomgroup

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import com.privovio.chipkstockholder.view.web.analytics.AnalyticsLogger
import com.privovio.chipkstockholder.view.web.analytics.event.SearchAction
import com.privovio.chipkstockholder.view.web.analytics.param.FromParam
import com.privovio.cunstomgroup.page.edit.ISearchStock
import com.privovio.cunstomgroup.page.search.IAddStock
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.page.singledata.IGoToSingleDataPage
import com.privovio.cunstomgroup.stylesetting.search.SearchViewStyle
import com.privovio.cunstomgroup.view.addstock.AddStockDialogFragment

import org.koin.core.context.GlobalContext

class EditSearchIntentCreator(
    private val searchViewStyle: SearchViewStyle = SearchViewStyle(),
    private val iAddStock: IAddStock = AddStockDialogFragment.Factory(),
    private val intentCreator: IGoToSingleDataPage,
    private val excludeHotSearchList: ArrayList<String> = arrayListOf()
) : ISearchStock {

  /**
   * Resolved from Koin's global context during construction, so Koin must be started before any
   * instance is built, including one rebuilt by createFromParcel.
   */
  private val analyticsLogger: AnalyticsLogger = GlobalContext.get().get()

  companion object CREATOR : Parcelable.Creator<EditSearchIntentCreator> {
    override fun createFromParcel(parcel: Parcel): EditSearchIntentCreator {
      // Reads the fields in exactly the order writeToParcel writes them. Any null read throws
      // through the non-null assertions.
      return EditSearchIntentCreator(
          searchViewStyle = parcel.readParcelable(EditSearchIntentCreator::class.java.classLoader)!!,
          iAddStock = parcel.readParcelable(EditSearchIntentCreator::class.java.classLoader)!!,
          intentCreator = parcel.readParcelable(EditSearchIntentCreator::class.java.classLoader)!!,
          excludeHotSearchList = parcel.createStringArrayList()!!
      )
    }

    override fun newArray(size: Int): Array<EditSearchIntentCreator?> {
      return arrayOfNulls(size)
    }
  }

  override fun onClickGoToSearchStock(context: Context, position: Int): Intent {
    // The event is logged on every call, before the Intent is built, and marks the custom-group
    // edit page as the source of the search.
    analyticsLogger.logEvent(SearchAction.From(param = FromParam.CustomGroupEdit))
    return SearchActivity.createIntent(
        context = context,
        position = position,
        page = intentCreator,
        searchStyle = searchViewStyle,
        stock = iAddStock,
        excludeHotSearchList = excludeHotSearchList
    )
  }

  override fun describeContents(): Int {
    // Zero means the parceled contents declare no special objects such as file descriptors.
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeParcelable(searchViewStyle, flags)
      writeParcelable(iAddStock, flags)
      writeParcelable(intentCreator, flags)
      // Written last, matching the final createStringArrayList read in createFromParcel.
      writeStringList(excludeHotSearchList)
    }
  }
}
