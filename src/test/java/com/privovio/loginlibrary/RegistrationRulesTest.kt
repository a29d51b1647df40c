/*
 * Checks RegisterManager's local checks on a cellphone number, a password and its repeat, and the
 * forms sent out: CellphoneString joins a country code with the local number and Tools.md5 hashes
 * a password. The manager gets a provider whose registerCellphone answers success and does nothing
 * else, so no network is involved.
 */
package com.privovio.loginlibrary

import com.privovio.loginlibrary.module.manager.RegisterManager
import com.privovio.loginlibrary.module.provider.rule.RegisterProvider
import com.privovio.loginlibrary.util.CellphoneString
import com.privovio.loginlibrary.util.Tools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Rules of cellphone registration: which numbers and passwords are taken, and the number's form
 * sent to the server.
 */
class RegistrationRulesTest {

    private val manager = RegisterManager(object : RegisterProvider {
        override suspend fun registerCellphone(countryCode: String, cellphone: String, verifyCode: String, password: String) =
            Result.success(Unit)
    })

    @Test
    fun cellphonesAndPasswordsAreChecked() {
        val ok = manager.checkCellphoneInput("0912345678", "abc123", "abc123")
        assertTrue(ok.isAccountOk && ok.isPasswordOk && ok.isPasswordSameAgain)
        // A number without its leading 0 is still accepted as an account.
        assertTrue(manager.checkCellphoneInput("912345678", "abc123", "abc123").isAccountOk)
        // Refused for its 02 prefix; the next case is refused for being one digit short with the
        // 0.
        assertFalse(manager.checkCellphoneInput("0212345678", "abc123", "abc123").isAccountOk)
        assertFalse(manager.checkCellphoneInput("091234567", "abc123", "abc123").isAccountOk)
        // Six characters pass while five, an embedded space and seventeen characters are each
        // refused.
        assertFalse(manager.checkCellphoneInput("0912345678", "abc12", "abc12").isPasswordOk)
        assertFalse(manager.checkCellphoneInput("0912345678", "abc 123", "abc 123").isPasswordOk)
        assertFalse(manager.checkCellphoneInput("0912345678", "a".repeat(17), "a".repeat(17)).isPasswordOk)
        assertFalse(manager.checkCellphoneInput("0912345678", "abc123", "abc124").isPasswordSameAgain)
    }

    @Test
    fun theNumberGoesOutInternationalAndThePasswordHashed() {
        // The leading 0 and surrounding spaces are dropped, and a country code with or without +
        // gives the same prefix.
        assertEquals("+886912345678", CellphoneString("+886", "0912345678").value())
        assertEquals("+886912345678", CellphoneString("886", " 912345678 ").value())
        // md5 returns the digest as 32 lowercase hex digits.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Tools.md5("123456"))
    }
}
