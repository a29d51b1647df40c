/*
 * Tests the identity provider web against a MockWebServer that is set as the domain. The first
 * test builds the app-wide manager from the BackendSetting and JwtSetting of the same Koin graph,
 * signs in by email, and copies the three answered tokens into the setting. It then checks the
 * form fields that were sent and the member ids and refresh token the manager reports. The second
 * test checks the path and form fields of a refresh request. The third checks that tokens with no
 * readable payload count as empty.
 */
package com.privovio.backend2.identityprovider

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.manager.GlobalBackend2Manager
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.request.IdentityToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.base.model.setting.backend.BackendSetting
import com.privovio.backend2.base.model.setting.jwt.JwtSetting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.identityprovider.service.IdentityProviderWeb
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Signing in as the login services do: the tokens answered go into the backend setting, and the
 * app-wide manager (built on the same setting) sees the member they name.
 */
class IdentityProviderWebTest {

    private lateinit var server: MockWebServer
    private lateinit var koin: Koin
    private lateinit var setting: Setting

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start()
        koin = startKoin { modules(backendServicesModule) }.koin
        setting = koin.get(BACKEND2_SETTING)
        setting.domainUrl = server.url("/").toString()
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun loginByEmail_tokensNameTheMemberEverywhere() = runBlocking {
        // The manager is built before any token is stored. The later assertions can only pass if
        // it sees tokens written into the shared settings afterwards.
        val manager = GlobalBackend2Manager.Builder(koin.get<BackendSetting>(), koin.get<JwtSetting>())
            .setAppId(43)
            .setClientId("app-client")
            .build()
        server.enqueue(
            MockResponse().setBody(
                """{"access_token":"$ACCESS","id_token":"$IDENTITY","refresh_token":"r-1"}"""
            )
        )

        val tokens = koin.get<IdentityProviderWeb>().loginByEmail("a@b.c", "md5").getOrThrow()
        // A missing access or identity token becomes "{}", and a missing refresh token becomes
        // empty; the last test shows that such tokens count as empty.
        setting.accessToken = AccessToken(tokens.accessToken ?: "{}")
        setting.identityToken = IdentityToken(tokens.idToken ?: "{}")
        setting.refreshToken = tokens.refreshToken.orEmpty()

        val form = server.takeRequest()
        assertEquals("/identity/token", form.path)
        // Splits the URL-encoded form on '&' and decodes each value. substringAfter takes the text
        // after the first '=' only, so a value that itself holds '=' stays whole.
        val fields = form.body.readUtf8().split('&').associate {
            it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        assertEquals("password", fields["grant_type"])
        assertEquals("a@b.c", fields["account"])
        assertEquals("app-client", fields["client_id"])
        // The app id set on the builder is sent as a form field of the token request, as the
        // string "43".
        assertEquals("43", fields["app_id"])
        assertFalse(manager.identityToken.isEmpty())
        assertEquals("g-42", manager.identityToken.memberGuid)
        assertEquals("42", manager.identityToken.memberId)
        assertEquals("42", manager.accessToken.memberId)
        assertEquals("r-1", manager.refreshToken)
    }

    @Test
    fun refreshToken_isTheFormTheAuthenticatorRecognises() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"access_token":"$ACCESS"}"""))

        koin.get<IdentityProviderWeb>().refreshToken("r-1").getOrThrow()

        // AccessTokenAuthenticator never retries a 401 on POST identity/token with
        // grant_type=refresh_token, so the refresh call cannot loop.
        val request = server.takeRequest()
        // pathSegments drops the leading slash and any query, so only the two path parts are
        // compared.
        assertEquals(listOf("identity", "token"), request.requestUrl!!.pathSegments)
        val body = request.body.readUtf8()
        assertTrue(body, body.contains("grant_type=refresh_token"))
        assertTrue(body, body.contains("refresh_token=r-1"))
    }

    @Test
    fun emptyTokens_meanNoMember() {
        // Both the "{}" fallback and an AccessToken built with no argument must count as empty.
        assertTrue(IdentityToken("{}").isEmpty())
        assertTrue(AccessToken().isEmpty())
        // A string that is not a JWT gives an empty member guid rather than throwing.
        assertEquals("", IdentityToken("not.a-jwt").memberGuid)
    }

    companion object {
        /** Payload {"memberId":"42","memberGuid":"g-42"}. */
        private const val IDENTITY =
            "eyJhbGciOiJub25lIn0.eyJtZW1iZXJJZCI6IjQyIiwibWVtYmVyR3VpZCI6ImctNDIifQ.sig"

        /** Payload {"sub":"42"}. */
        private const val ACCESS = "eyJhbGciOiJub25lIn0.eyJzdWIiOiI0MiJ9.sig"
    }
}
