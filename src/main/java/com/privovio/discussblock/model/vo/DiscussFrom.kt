/*
 * Pairs each place a discussion or upgrade entry can be opened from with a label string. fromType
 * turns a stored label back into its constant, so each label must stay unique. If two were the
 * same, the scan would always return the one declared first.
 */
package com.privovio.discussblock.model.vo

enum class DiscussFrom(val from: String) {
    NOT_DEFINE("notDefine"),
    NOTE("VIP文章"),
    OTHER("更多"),
    STOCK_END_OF_TRIAL("看個股"),//完整分析權限
    BROKER_END_OF_TRIAL("看分點"),//分點明細使用權限
    KChart("個股副圖籌碼建檢"),//個股K線副圖使用權限
    REALTIME_DETAIL_END_OF_TRIAL("即時分價量"),//即時分時明細權限
    REALTIME_PAGE("即時分頁"),//即時分時明細權限
    STOCK_REALTIME_PAGE("個股即時分頁"),//即時分時明細權限
    KLINE_CONDITION("K線健檢條件"),
    KLINE_LOCK("K線健檢群組"),
    USER_PICK_STRATEGY("我的選股"),
    CUSTOM_GROUP("自選股"),
    INVENTORY_STOCKS("庫存股"),
    NOTIFICATION("通知"),
    INDEX_FORUM("大盤討論"),
    STOCK_DETAIL("個股內頁"),
    FORUM_PAGE("討論分頁"),
    CUSTOM_GROUP_FORUM("自選股討論"),
    INVENTORY_FORUM("庫存股討論"),
    NEWS_FORUM("熱門討論"),
    PERSONAL_CHANNEL("個人頁"),
    ARTICLE_DETAIL("留言回覆頁"),
    OFFICIAL_STOCK("官方選股"),
    MYSTERY_BROKER_BUY("神秘券商買超"),
    MYSTERY_BROKER_SELL("神秘券商賣超"),
    CHIP_ANALYSIS("籌碼日報"),
    ENTRUST_GO_UP("投信鎖碼上漲點擊鎖頭"),
    FOUNDATION_OVER_BOUGHT("法人同步買超點擊鎖頭"),
    MYSTERY_BROKER_KCHART("K線秘密券商"),
    REALTIME_PAGE_DAILY("即時頁每日VIP彈窗"),
    CHIP_ANALYSIS_MYSTERY_BROKER("籌碼日報秘密券商"),
    DEEP_LINK("DeepLink"),
    PERIOD_SETTING("多週期設定"),
    PUSH_NOTIFICATION("推播"),
    TIME_LIMIT_EVENT_DIALOG("限時試用彈窗"),
    INDEX_MONITOR_MASK("大盤監控推播"),
    INVESTOR_MODE("大戶散戶切換"),
    FORUM_LINK("討論區連結"),
    REALTIME_DETAIL("展開即時線圖"),
    IN_APP_BILLING("升級頁"),
    FILTER_SETTING("即時籌碼選股設定"),
    FOCUS("焦點點擊鎖頭"),
    SYSTEM_SETTING("系統設定"),
    NOTIFICATION_V2("每日圖片公告"),
    QUESTION_FORUM("問答頁"),
    MARQUEE("跑馬燈"),
    INDEX_DETAIL("大盤內頁"),
    MARKETING_EVENT("行銷活動"),
    PUSH_SETTING("推播設定"),
    CHAT_ROOM("聊天室"),
    LEGAL_TARGET("法人目標"),
    POST_ARTICLE("發文"),
    FORUM("討論區"),
    PRICE_MONITOR("到價監控");


    companion object {
        const val ARG_FROM = "argFrom"

        /**
         * Compares exact, case-sensitive labels in declaration order: "DeepLink" yields DEEP_LINK,
         * but "deeplink" yields NOT_DEFINE.
         */
        @JvmStatic
        fun fromType(fromValue: String): DiscussFrom {
            DiscussFrom.values().forEach {
                if (it.from == fromValue) {
                    return it
                }
            }
            // Unknown or empty labels fall back to NOT_DEFINE instead of throwing, so callers
            // always receive a non-null constant.
            return NOT_DEFINE
        }
    }

}
