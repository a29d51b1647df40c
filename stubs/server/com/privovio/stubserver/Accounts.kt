// Stand-in server accounts: the identity provider / member service of the app's backends (guest, phone sign-up, password login, tokens).
package com.privovio.stubserver

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Account(
    val memberId: Long,
    val guid: String,
    var isGuest: Boolean,
    var cellphone: String? = null,
    var email: String? = null,
    var passwordHash: String? = null,
    val signupTime: Long,
)

/** What a login answers: a signed access token, an identity token and a refresh token. */
class TokenSet(val accessToken: String, val identityToken: String, val refreshToken: String, val expiresIn: Long, val account: Account)

/**
 * Issues and checks the tokens. An access token is a JWT (HS256, this run's own key) whose claims name the
 * member; it is stale once expired or once its refresh token has been used, and then [authenticate] refuses it.
 */
class Accounts(
    private val clock: () -> Long = System::currentTimeMillis,
    private val log: (String) -> Unit = ::println,
) {
    /** Lifetime of an access token in ms (tests may shorten it). */
    @Volatile var accessTokenLifetimeMs: Long = 60 * 60 * 1000L

    private val random = SecureRandom()
    private val key = ByteArray(32).also { random.nextBytes(it) }
    private val nextMemberId = AtomicLong(1_000_001)
    private val accounts = ConcurrentHashMap<Long, Account>()
    private val guests = ConcurrentHashMap<String, Long>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val smsSentAt = ConcurrentHashMap<String, Long>()

    /** How long an SMS code is valid (s). */
    val smsCodeSeconds = 300
    private val checkedPhones = ConcurrentHashMap.newKeySet<String>()
    private val liveAccessTokens = ConcurrentHashMap<String, Long>()
    private val refreshTokens = ConcurrentHashMap<String, Pair<Long, String>>()
    private val latest = ConcurrentHashMap<Long, String>()

    fun account(memberId: Long): Account? = accounts[memberId]

    fun byGuid(guid: String): Account? = accounts.values.firstOrNull { it.guid == guid }

    fun byLogin(login: String): Account? = accounts.values.firstOrNull { it.cellphone == login || it.email == login }

    /** A guest: the same member again for the same device [token] (the anonymous sign-in token), a new one otherwise. */
    fun guestLogin(token: String = ""): TokenSet {
        val known = token.takeIf { it.isNotEmpty() }?.let { guests[it] }?.let { accounts[it] }?.takeIf { it.isGuest }
        val account = known ?: newAccount(isGuest = true).also {
            if (token.isNotEmpty()) guests[token] = it.memberId
            log("stub-server: guest member ${it.memberId} created")
        }
        return issue(account)
    }

    /** Generates a 6-digit SMS code for [cellphone], logs it (there is no SMS) and returns it. */
    fun sendSmsCode(cellphone: String): String {
        val code = "%06d".format(random.nextInt(1_000_000))
        smsCodes[cellphone] = code
        smsSentAt[cellphone] = clock()
        checkedPhones.remove(cellphone)
        log("stub-server: SMS code for $cellphone is $code")
        return code
    }

    /** True for the phone's last code within its validity. */
    fun checkSmsCode(cellphone: String, code: String): Boolean {
        val fresh = clock() - (smsSentAt[cellphone] ?: 0) <= smsCodeSeconds * 1000L
        val ok = fresh && smsCodes[cellphone] == code
        if (ok) checkedPhones.add(cellphone)
        return ok
    }

    /**
     * Phone login: the phone's account and password; a phone without an account whose SMS code was checked signs up
     * here with this password (the phone sign-up).
     */
    fun loginByPhone(cellphone: String, password: String): TokenSet? {
        if (byLogin(cellphone) == null && checkedPhones.remove(cellphone)) {
            smsCodes.remove(cellphone)
            val account = newAccount(isGuest = false)
            account.cellphone = cellphone
            account.passwordHash = hash(password)
            log("stub-server: member ${account.memberId} signed up with $cellphone")
        }
        return login(cellphone, password)
    }

    fun login(login: String, password: String): TokenSet? {
        val account = byLogin(login) ?: return null
        return if (account.passwordHash == hash(password)) issue(account) else null
    }

    /** Binds a checked phone to [account] (a guest becomes a member); false when the phone belongs to another. */
    fun bindPhone(account: Account, cellphone: String, code: String): Boolean {
        if (!checkSmsCode(cellphone, code)) return false
        if (byLogin(cellphone)?.let { it !== account } == true) return false
        checkedPhones.remove(cellphone); smsCodes.remove(cellphone)
        account.cellphone = cellphone
        account.isGuest = false
        log("stub-server: member ${account.memberId} bound $cellphone")
        return true
    }

    /** A new token set for a live refresh token; the old refresh token and its access token go stale. */
    fun refresh(refreshToken: String): TokenSet? {
        val (memberId, accessToken) = refreshTokens.remove(refreshToken) ?: return null
        liveAccessTokens.remove(accessToken)
        return issue(accounts[memberId] ?: return null)
    }

    /** True while [accessToken] is live and the newest one issued to its member. */
    fun isLatest(accessToken: String): Boolean {
        val account = authenticate(accessToken) ?: return false
        return latest[account.memberId] == accessToken
    }

    /** The member of a live access token ("Bearer x" or "x"), or null for a missing, forged, expired or revoked one. */
    fun authenticate(authorization: String?): Account? {
        val token = authorization?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val expires = liveAccessTokens[token] ?: return null
        if (clock() >= expires || !verify(token)) {
            liveAccessTokens.remove(token)
            return null
        }
        return accounts[claims(token)["memberId"].asString.toLong()]
    }

    private fun newAccount(isGuest: Boolean): Account {
        val id = nextMemberId.getAndIncrement()
        return Account(id, UUID.randomUUID().toString(), isGuest, signupTime = clock()).also { accounts[id] = it }
    }

    /** Another live token set for [account] (the earlier ones stay live). */
    fun reissue(account: Account): TokenSet = issue(account)

    private fun issue(account: Account): TokenSet {
        val now = clock()
        val expires = now + accessTokenLifetimeMs
        val claims = JsonObject().apply {
            addProperty("iss", "stub-server")
            addProperty("sub", account.memberId.toString())
            addProperty("memberId", account.memberId.toString())
            addProperty("memberGuid", account.guid)
            addProperty("isGuest", account.isGuest)
            addProperty("iat", now / 1000)
            addProperty("exp", expires / 1000)
            addProperty("jti", UUID.randomUUID().toString())
        }
        val access = sign(claims)
        val identity = sign(JsonObject().apply {
            addProperty("iss", "stub-server")
            addProperty("sub", account.memberId.toString())
            addProperty("memberId", account.memberId.toString())
            addProperty("memberGuid", account.guid)
            addProperty("iat", now / 1000)
            addProperty("exp", expires / 1000)
        })
        val refresh = UUID.randomUUID().toString()
        liveAccessTokens[access] = expires
        latest[account.memberId] = access
        refreshTokens[refresh] = account.memberId to access
        return TokenSet(access, identity, refresh, accessTokenLifetimeMs / 1000, account)
    }

    private val b64 = Base64.getUrlEncoder().withoutPadding()

    private fun sign(claims: JsonObject): String {
        val body = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + b64.encodeToString(claims.toString().toByteArray())
        return body + "." + b64.encodeToString(mac(body))
    }

    private fun verify(token: String): Boolean {
        val cut = token.lastIndexOf('.')
        return cut > 0 && MessageDigest.isEqual(b64.encodeToString(mac(token.substring(0, cut))).toByteArray(), token.substring(cut + 1).toByteArray())
    }

    private fun claims(token: String): JsonObject =
        com.google.gson.JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject

    private fun mac(text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray())

    private fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
}
