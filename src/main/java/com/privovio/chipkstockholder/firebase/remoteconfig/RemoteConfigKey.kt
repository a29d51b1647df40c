package com.privovio.chipkstockholder.firebase.remoteconfig

/**
 * remote config key
 */
enum class RemoteConfigKey(val key: String) {
    /**
     *WebSocket domain
     */
    WebSocketDomain("webSocketDomain"),

    /**
     *開屏廣告出現頻率
     */
    AdFrequency("OpenAppAd_frequency"),

    /**
     *廣告圖片
     */
    AdImage("OpenAppAd_image"),

    /**
     *點擊廣告後跳轉的網址
     */
    AdRedirectUrl("OpenAppAd_url"),

    /**
     *連結按鈕的名字
     */
    AdButtonName("OpenAppAd_buttonName"),

    /**
     *是否要開啟顯示 Serialnum
     */
    AdEnableSerialNumSwitch("OpenAppAd_enableSerialnumSwitch"),

    /**
     *廣告計數流水號
     */
    AdSerialNumber("OpenAppAd_serialnum"),

    /**
     *廣告對象區別
     */
    AdTargetAudience("OpenAppAd_identity"),

    /**
     *弹出广告的样式
     */
    AdPopUpStyle("OpenAppAd_style"),

    /**
     *跑馬燈出現頻率
     */
    MarqueeFrequency("marquees_frequency"),

    /**
     *跑馬燈內容
     */
    MarqueeContent("marquees_copywriting"),

    /**
     *HyperLink URL
     */
    MarqueeUrl("marquees_url"),

    /**
     *跑馬燈對象區別
     */
    MarqueeTargetAudience("marquees_identity"),

    /**
     *评价弹窗显示内容
     */
    IARMessage("beforeScoreMessage"),

    /**
     *评价弹窗 负向按钮显示内容
     */
    IARNegativeBtn("beforeScoreNegativeButton"),

    /**
     *评价弹窗 正向按钮显示内容
     */
    IARPositiveBtn("beforeScorePositiveButton"),

    /**
     *第一次評價彈窗 將會在使用者第幾次離開股票頁面後，顯示評價彈窗
     */
    IARGoal1("appreview_FirstLeavedStockPageTimes"),

    /**
     *第二次後評價彈窗 將會在使用者第幾次離開股票頁面後，顯示評價彈窗
     */
    IARGoal2("appreview_AfterFirstLeavedStockPageTimes"),

    /**
     *選股做多清單按鈕 dtno one
     */
    PickStockLongDtnoOne("pickStockLongDtnoOne"),

    /**
     *選股做多清單按鈕 dtno two
     */
    PickStockLongDtnoTwo("pickStockLongDtnoTwo"),

    /**
     *選股做多清單按鈕 dtno three
     */
    PickStockLongDtnoThree("pickStockLongDtnoThree"),

    /**
     *選股做多清單按鈕 parameter one
     */
    PickStockLongParamOne("pickStockLongParamOne"),

    /**
     *選股做多清單按鈕 parameter two
     */
    PickStockLongParamTwo("pickStockLongParamTwo"),

    /**
     *選股做多清單按鈕 parameter three
     */
    PickStockLongParamThree("pickStockLongParamThree"),

    /**
     *選股做多清單按鈕 name one
     */
    PickStockLongNameOne("pickStockLongNameOne"),

    /**
     *選股做多清單按鈕 name two
     */
    PickStockLongNameTwo("pickStockLongNameTwo"),

    /**
     *選股做多清單按鈕 name three
     */
    PickStockLongNameThree("pickStockLongNameThree"),

    /**
     *選股做多清單按鈕 所屬 tab one
     */
    PickStockLongTabOne("pickStockLongTabOne"),

    /**
     *選股做多清單按鈕 所屬 tab two
     */
    PickStockLongTabTwo("pickStockLongTabTwo"),

    /**
     *選股做多清單按鈕 所屬 tab three
     */
    PickStockLongTabThree("pickStockLongTabThree"),

    /**
     *選股做空清單按鈕 dtno one
     */
    PickStockShortDtnoOne("pickStockShortDtnoOne"),

    /**
     *選股做空清單按鈕 dtno two
     */
    PickStockShortDtnoTwo("pickStockShortDtnoTwo"),

    /**
     *選股做空清單按鈕 dtno three
     */
    PickStockShortDtnoThree("pickStockShortDtnoThree"),

    /**
     *選股做空清單按鈕 parameter one
     */
    PickStockShortParamOne("pickStockShortParamOne"),

    /**
     *選股做空清單按鈕 parameter two
     */
    PickStockShortParamTwo("pickStockShortParamTwo"),

    /**
     *選股做空清單按鈕 parameter three
     */
    PickStockShortParamThree("pickStockShortParamThree"),

    /**
     *選股做空清單按鈕 name one
     */
    PickStockShortNameOne("pickStockShortNameOne"),

    /**
     *選股做空清單按鈕 name two
     */
    PickStockShortNameTwo("pickStockShortNameTwo"),

    /**
     *選股做空清單按鈕 name three
     */
    PickStockShortNameThree("pickStockShortNameThree"),

    /**
     *選股做空清單按鈕 tab one
     */
    PickStockShortTabOne("pickStockShortTabOne"),

    /**
     *選股做空清單按鈕 tab two
     */
    PickStockShortTabTwo("pickStockShortTabTwo"),

    /**
     *選股做空清單按鈕 tab three
     */
    PickStockShortTabThree("pickStockShortTabThree"),

    /**
     * Lookups use the string in parentheses, not the enum constant name. Renaming a constant is
     * harmless, but editing its string makes the app read a different Remote Config entry. Keys
     * missing from the fetched config come back as the type's static default from the getters in
     * RemoteConfigKeyKt. The PickStock keys come in One/Two/Three sets, and RemoteConfigKeyKt
     * groups them by that suffix, so any new slot needs a key in each set.
     */
    IsNeedGuest("isNeedGuest"),

    /**
     *論壇 email 白名單
     */
    ForumEmailWhitelist("forumEmailWhitelist")
}
