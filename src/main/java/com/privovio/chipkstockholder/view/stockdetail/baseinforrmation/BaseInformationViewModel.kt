/*
 * Turns the use case's information stream into two display lists and exposes its loading flag, all
 * as LiveData. A shared source flow drops failed results and null values, so only successful,
 * non-null information reaches the lists, and a failure leaves the last shown rows in place. Each
 * list maps one information object into fixed rows, each pairing a string resource with formatted
 * text, which the fragment submits to its adapters.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.ext.stockPatternFormat
import com.privovio.chipkstockholder.model.baseinformation.BaseInformation
import com.privovio.chipkstockholder.model.baseinformation.BaseInformationUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Multiplying by this constant is the same as dividing by 100000.
 */
private const val THOUSAND_BILLION_DIVIDE = 1.0.div(100000.0)

/**
 * 專門將 double 單位轉換成 '億'
 */
internal fun Double?.formatToBillion(): String {
    // Null gives "-"; otherwise, for example, 250000.0 becomes 2.5 before stockPatternFormat
    // formats it.
    return this?.times(THOUSAND_BILLION_DIVIDE)?.stockPatternFormat() ?: "-"
}

internal class BaseInformationViewModel(private val useCase: BaseInformationUseCase) :
  ViewModel() {

  private val informationSourceFlow by lazy {
    // flowOn moves the upstream use case flow onto Dispatchers.Default. filter keeps successes,
    // getOrNull unwraps them, and filterNotNull drops successes that carried null.
    useCase.baseInformationFlow.flowOn(Dispatchers.Default).filter { it.isSuccess }
      .map { it.getOrNull() }.filterNotNull()
  }

  val informationBaseList by lazy {
    // asLiveData collects only while the LiveData has an active observer and cancels after a short
    // timeout once the last one leaves. Each list collects this chain separately.
    informationSourceFlow.map { information ->
      // Without a classification, codes starting with "00" are shown as ETF
      val industryClassification = information.industryClassification ?: if (information.commKey.startsWith("00")) "ETF" else "-"

      // The array order is the display order; the diff callback matches rows by titleRes, so each
      // title must appear only once.
      val bases = arrayOf(
        InformationBase(
          titleRes = R.string.app_base_information_base_industry_classification,
          value = industryClassification.toString()
        ),
        InformationBase(
          titleRes = R.string.app_base_information_base_equity,
          value = "${information.equity.formatToBillion()}億"
        ),
        InformationBase(
          titleRes = R.string.app_base_information_base_net_worth,
          value = "${information.netWorth.stockPatternFormat()}元"
        ),
        InformationBase(
          titleRes = R.string.app_base_information_base_latest_dividend,
          value = "${information.latestDividend ?: "-"}元"
        )
      )
      bases.toList()
    }.asLiveData(viewModelScope.coroutineContext)
  }

  val informationBrowseList by lazy {
    // Nine rows in fixed order. isPercentage is true for ROA, ROE, yield, gross margin, operating
    // and net interest rate, and false for EPS, P/E and net worth ratio.
    informationSourceFlow.map { information ->
      listOf(
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_eps,
          value = "${information.eps.stockPatternFormat()}",
          isPercentage = false
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_roa,
          value = "${information.roa.stockPatternFormat()}",
          isPercentage = true
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_roe,
          value = "${information.roe.stockPatternFormat()}",
          isPercentage = true
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_p_divide_e_ratio,
          value = "${information.pDivideERatio.stockPatternFormat()}",
          isPercentage = false
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_yield_rate,
          value = "${information.yieldRate.stockPatternFormat()}",
          isPercentage = true
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_gross_margin,
          value = "${information.grossMargin.stockPatternFormat()}",
          isPercentage = true
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_operating_rate,
          value = "${information.operatingRate.stockPatternFormat()}",
          isPercentage = true
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_net_interest_rate,
          value = "${information.netInterestRate.stockPatternFormat()}",
          isPercentage = true
        ),
        InformationBrowse(
          titleRes = R.string.app_base_information_browse_net_worth_ratio,
          value = "${information.netWorthRatio.stockPatternFormat()}",
          isPercentage = false
        )
      )
    }.asLiveData(viewModelScope.coroutineContext)
  }

  val isLoading by lazy {
    // Passed straight from the use case; the success and null filters above do not apply to it.
    useCase.isLoadingFlow.asLiveData(viewModelScope.coroutineContext)
  }
}
