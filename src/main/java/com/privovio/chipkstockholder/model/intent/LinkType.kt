package com.privovio.chipkstockholder.model.intent

import kotlin.jvm.JvmStatic

/** LinkType. */
enum class LinkType(val value: Int) {
    MAIN_SEARCH(1), /** 主要頁面 - 搜尋頁面 ex:目錄UI */
    MAIN_CUSTOM_GROUP(2), /** 主要頁面 - 自選股頁面 */
    MAIN_NEWS_ARTICLE(3), /** 主要頁面 - 新聞（文章列表） */
    MAIN_NEWS_FORUM(4), /** 主要頁面 - 新聞 （討論區列表） */
    MAIN_NEWS_FORUM_SPECIFIC(5), /** 主要頁面 - 文章討論區的指定的 Tab ex:最新, 熱門  */
    MAIN_NEWS_ARTICLE_SPECIFIC(6), /** 主要頁面 - 文章議題的指定Tab ex:最新, 盤中, 盤後*/
    SINGLE_STOCK_STOCK_HOLDER(7), /** 單股投資百科 - 大戶籌碼 */
    SINGLE_STOCK_LEGAL_PERSON(8), /** 單股投資百科 - 法人籌碼 */
    SINGLE_STOCK_BASE_INFORMATION(9), /** 單股投資百科 - 基本資料 */
    SINGLE_STOCK_NEWS(10), /** 單股投資百科 - 相關新聞 */
    SINGLE_STOCK_FORUM(11), /** 單股投資百科 - 論壇 */
    MARKET_TREND(12), /** 大盤 - 走勢 */
    MARKET_CANDLE_CHART(13), /** 大盤 - K線 */
    MARKET_FORUM(14), /** 大盤 - 論壇 */
    MAIN_MORE(15), /** 主要頁面 - 更多 */
    PICK_STOCK_LONG(16), /** 優選多方 */
    PICK_STOCK_SHORT(17), /** 優選空方 */
    WEB(18), /** web. */

    /**
     * 單股投資百科 - 投資趨勢
     */
    SINGLE_STOCK_TREND(19);


    companion object {

        /**
         * get dynamic link type
         *
         * @param value value
         */
        @JvmStatic
        fun valueOf(value: Int): LinkType? {
            // This matches on the numeric code, never the ordinal. A code outside 1 to 19, such as
            // 0 or 20, returns null, so an unrecognised link type reaches the caller as null.
            values().forEach {
                if (it.value == value) return it
            }
            return null
        }
    }
}
