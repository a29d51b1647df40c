/*
 * Lists the supported brokers with their string ids. fromId scans the entries and compares ids
 * exactly, returning null when none matches; e.g. "9a00" finds nothing although "9A00" does.
 */
package com.privovio.inventorywebcrawler.domain.data

/**
 * 券商
 *
 * @property id 券商代號
 */
enum class Broker(val id: String) {
    KGI("9200"),
    CAPITAL("9100"),
    FUBON("9600"),
    CATHAY("8880"),
    SKIS("2200"),
    CTBC("6160"),
    PRESIDENT("5850"),
    YUANTA("9800"),
    MASTER_LINK("5920"),
    HORIZON("5320"),
    SINO_PAC("9A00"),
    HUA_NAN("9300"),
    CONCORD("8450"),
    DAH_CHANG("5260"),
    TAIWAN_COOPERATIVE("1020"),
    BANK_TAIWAN("1040"),
    FIRST("5380"),
    TSSCO("8150"),
    JIH_SUN("1160"),
    E_SUN("8840"),
    IBF("7790");

    companion object {
        /** The broker whose id is [id], or null. */
        fun fromId(id: String): Broker? = values().firstOrNull { it.id == id }
    }
}
