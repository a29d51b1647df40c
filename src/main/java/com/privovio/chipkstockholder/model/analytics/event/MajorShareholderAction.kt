/*
 * Sealed analytics events for the major shareholder screen: each leaf sets its event name as a
 * default constructor value and builds its params list by delegating to a param object's pairs().
 * HeldSet keeps the param on the parent so Big and Small share one params getter. The price and
 * holder chart groups each pair an Appear event carrying CommKeyParam with a Gesture event
 * carrying ChartGestureParam. Because names are ordinary constructor parameters, a caller can
 * replace the default name.
 */
package com.privovio.chipkstockholder.model.analytics.event

import com.privovio.chipkstockholder.model.analytics.AppEvent
import com.privovio.chipkstockholder.model.analytics.param.ChartGestureParam
import com.privovio.chipkstockholder.model.analytics.param.CommKeyParam
import com.privovio.chipkstockholder.model.analytics.param.HeldSetParam

/**
 * 大股東持股事件
 */
sealed class MajorShareholderAction : AppEvent {
  /**
   * 上滑至底
   */
  data class PageSlideBottom(
    override val name: String = "MSH_Page_slidebottom",
    /**
     * @see CommKeyParam
     */
    val commKeyParam: CommKeyParam
  ) : MajorShareholderAction() {
    /**
     * A getter, so pairs() runs again on every read instead of being cached.
     */
    override val params: List<Pair<String, String>>
      get() = commKeyParam.pairs()
  }

  /**
   * 大股東持股設定選單
   * key in 事件
   * @see HeldSetParam
   */
  sealed class HeldSet(open val param: HeldSetParam) : MajorShareholderAction() {

    /**
     * The open param resolves to the subclass's overriding constructor property, which is also
     * passed up to HeldSet.
     */
    override val params: List<Pair<String, String>>
      get() = param.pairs()

    data class Big(
      override val name: String = "MSH_MajorShareholderHeld_set",
      override val param: HeldSetParam
    ) : HeldSet(param)

    /**
     * Differs from Big only in its default event name.
     */
    data class Small(
      override val name: String = "MSH_MinorityShareholderHeld_set",
      override val param: HeldSetParam
    ) : HeldSet(param)

    companion object
  }

  /**
   * 大股東持股圖-股價趨勢
   */
  sealed class PriceChart : MajorShareholderAction() {
    /**
     * 看見線圖
     * @see CommKeyParam
     *
     */
    data class Appear(
      override val name: String = "MSH_ShareholdersPriceChartLine_appear",
      val commKeyParam: CommKeyParam
    ) : PriceChart() {

      /**
       * Same shape as HolderChart.Appear; only the default name differs, so the outer qualifier
       * distinguishes them.
       */
      override val params: List<Pair<String, String>>
        get() = commKeyParam.pairs()
    }

    /**
     * 線圖的手勢
     * @see ChartGestureParam
     *
     */
    data class Gesture(
      override val name: String = "MSH_ShareholdersPriceChart_gesture",
      val chartGestureParam: ChartGestureParam
    ) : PriceChart() {
      override val params: List<Pair<String, String>>
        get() = chartGestureParam.pairs()
    }

    companion object
  }

  /**
   * 大股東持股圖-目前總持股人數
   */
  sealed class HolderChart : MajorShareholderAction() {
    /**
     * 看見線圖
     * @see CommKeyParam
     *
     */
    data class Appear(
      override val name: String = "MSH_ShareholdersChartLine_appear",
      val commKeyParam: CommKeyParam
    ) : HolderChart() {

      override val params: List<Pair<String, String>>
        get() = commKeyParam.pairs()
    }

    /**
     * 線圖的手勢
     * @see ChartGestureParam
     *
     */
    data class Gesture(
      override val name: String = "MSH_ShareholdersChart_gesture",
      val chartGestureParam: ChartGestureParam
    ) : HolderChart() {
      override val params: List<Pair<String, String>>
        get() = chartGestureParam.pairs()
    }

    companion object
  }

  /**
   * An empty companion object lets extension functions be declared on the class name itself.
   */
  companion object
}
