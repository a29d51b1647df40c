package com.privovio.publicfeature.additionalinformation.focusindustry

/**
 * Focus 產業標籤
 */
enum class FocusIndustryMark(
    override val value: Int,
    val typeName: kotlin.String
) : FocusIndustryType {
    /**
     * 目前最強勢
     */
    Strong(2309, "目前最強勢"),

    /**
     * 目前最弱勢
     */
    Weak(2310, "目前最弱勢"),

    /**
     * 瞬間跳升
     */
    MinuteJump(2313, "瞬間跳升"),

    /**
     * 瞬間下跌
     */
    MinuteFall(2314, "瞬間下跌"),

    /**
     * 量能增強
     */
    VolumnStrong(2565, "量能增強"),

    /**
     * 吸金焦點
     */
    FundsFocus(2569, "吸金焦點"),

    /**
     * 資金渙散
     */
    FundsSlack(2570, "資金渙散"),

    /**
     * 瞬間熱點
     */
    MinuteHot(2577, "瞬間熱點")


}
