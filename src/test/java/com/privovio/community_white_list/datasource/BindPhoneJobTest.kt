/*
 * Runs the phone-binding helpers bindCellphoneNumber and checkCellphoneVerifyCode through
 * BindPhoneRepositoryImpl against a local test server, with only backendServicesModule in Koin.
 * setUp starts the server and Koin, then points the backend Setting at the server; tearDown stops
 * Koin before shutting the server down.
 */
package com.privovio.community_white_list.datasource

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** A guest binds a cellphone: the code is sent to the spaced-out local number, a wrong code is refused, the sent one binds it. */
class BindPhoneJobTest {

    private lateinit var server: StubServer
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        server = StubServer().start()
        koin = startKoin { modules(backendServicesModule) }.koin
        // Must follow startKoin, because the Setting being redirected comes from the container.
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun bindCellphone_withSentCode() = runBlocking {
        val guest = server.signInGuest(koin.get(BACKEND2_SETTING))
        val repository = BindPhoneRepositoryImpl(koin.get())

        bindCellphoneNumber(repository, "0912 345 678").getOrThrow()
        // The code is found under the international form of the spaced input, so the number
        // reaches the server normalized.
        val code = server.lastSmsCode("+886912345678")!!

        // isSuccess may be null; comparing with == true counts null as not bound.
        assertFalse(checkCellphoneVerifyCode(repository, "0912345678", "x$code").getOrThrow().isSuccess == true)
        assertTrue(checkCellphoneVerifyCode(repository, "0912 345678", code).getOrThrow().isSuccess!!)
        assertEquals("+886912345678", guest.cellphone)
    }
}
