package com.privovio.loginlibrary.util

/**
 * A cellphone number in the international form the server takes: the country code followed by
 * the national number without its leading zero, e.g. ("+886", "0912345678") gives "+886912345678".
 */
class CellphoneString(private val countryCode: String, private val cellphone: String) {
    fun value(): String {
        val code = countryCode.trim().let { if (it.startsWith("+")) it else "+$it" }
        return code + cellphone.trim().trimStart('0')
    }
}
