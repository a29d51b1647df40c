/*
 * A pick-stock tab switch is either None or a To target, long-term or short-term.
 */
package com.privovio.chipkstockholder.model.pickstock

/**
 * 精選股切換
 */
sealed class Switch {
  object None : Switch()

  /**
   * switchType takes only To, so None can never be requested as a switch.
   */
  sealed class To : Switch() {
    /**
     * 切換至長期
     */
    object LongType : To()

    /**
     * 切換至短期
     */
    object ShortType : To()
  }
}
