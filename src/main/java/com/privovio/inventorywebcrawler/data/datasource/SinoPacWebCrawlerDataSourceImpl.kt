/*
 * Fetches a user's stock holdings from the SinoPac web API. crawl logs in with the account and the
 * MD5 hex of the password to get a token and an account list, confirms the birthday against that
 * token, and only then requests holdings. Each kept securities account gets its own getInventory
 * request, and the response becomes one SubInventory. Inventory responses are parsed twice: once
 * with Gson for typed fields, and once with org.json to see whether detail entries come as an
 * array or as a single object. Requests run on the io dispatcher and assembly runs on the compute
 * dispatcher; failures are thrown as ServiceBusyException, LoginFailException or
 * BrokerAccountLockException, tagged with an errorLocation.
 */
package com.privovio.inventorywebcrawler.data.datasource

import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.SinoPacAccount
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.SinoPacCommodity
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.SinoPacLoginParam
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.SinoPacTradeType
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.request.SinoPacCheckBirthRequestBody
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.request.SinoPacLoginRequestBody
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.checkbirthday.SinoPacCheckBirthdayResponseBody
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.getinventory.SinoPacGetInventoryResponseBody
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.getinventory.UnrealDetailsArray
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.getinventory.UnrealDetailsObject
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.getinventory.UnrealSum
import com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.login.SinoPacGetTokenResponseBody
import com.privovio.inventorywebcrawler.data.extension.executeWithBusyException
import com.privovio.inventorywebcrawler.data.extension.removeThousandSign
import com.privovio.inventorywebcrawler.data.extension.toJsonRequestBody
import com.privovio.inventorywebcrawler.data.model.InventoryWebCrawlerServiceLocator
import com.privovio.inventorywebcrawler.domain.data.Broker
import com.privovio.inventorywebcrawler.domain.data.Commodity
import com.privovio.inventorywebcrawler.domain.data.CommodityGroup
import com.privovio.inventorywebcrawler.domain.data.Inventory
import com.privovio.inventorywebcrawler.domain.data.SubInventory
import com.privovio.inventorywebcrawler.domain.exception.BrokerAccountLockException
import com.privovio.inventorywebcrawler.domain.exception.LoginFailException
import com.privovio.inventorywebcrawler.domain.exception.ServiceBusyException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest

/**
 * 永豐金證券 爬蟲 実装
 *
 * @property brokerId 永豐金證券代號
 * @property factory [Call.Factory]
 * @property dispatcherProvider 調度器提供者
 */
internal class SinoPacWebCrawlerDataSourceImpl(
    private val brokerId: String = Broker.SINO_PAC.id,
    private val factory: Call.Factory = InventoryWebCrawlerServiceLocator.DEFAULT_CALL_FACTORY,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : SinoPacWebCrawlerDataSource {

    /**
     * 取得帳戶名下所有庫存
     *
     * @param account 證券帳戶號碼
     * @param password 密碼
     * @param birthday 生日, e.g. 20211116
     *
     * @return 成功取得所有庫存, [Inventory]
     * @throws [ServiceBusyException] 當服務忙線中無法取得庫存
     * @throws [LoginFailException] 當登入所提供的資訊失敗時
     * @throws [BrokerAccountLockException] 券商帳號鎖狀態
     */
    override suspend fun crawl(
        account: String,
        password: String,
        birthday: String
    ): Inventory {
        // Login and the birthday check must both succeed before any inventory request, because
        // every inventory request sends the token they produce; an exception from either step ends
        // crawl before any holdings are requested.
        return withContext(dispatcherProvider.compute()) {
            val loginParam = internalLogin(
                account = account,
                password = password,
                birthday = birthday
            )
            getInventory(
                loginParam = loginParam
            )
        }
    }

    /**
     * 對永豐金證券網站執行登入
     *
     * @param account 帳號, 證券帳戶號碼
     * @param password 密碼
     * @param birthday 生日, e.g. 20211116
     *
     * @return 成功登入資訊, [SinoPacLoginParam]
     * @throws [ServiceBusyException] 當服務忙線中無法登入
     * @throws [LoginFailException] 當登入所提供的資訊失敗時
     * @throws [BrokerAccountLockException] 券商帳號鎖狀態
     */
    private suspend fun internalLogin(
        account: String,
        password: String,
        birthday: String
    ): SinoPacLoginParam {
        // The birthday check needs the token returned by login, so the order is fixed.
        // checkBirthday returns nothing and reports failure only by throwing, so the same
        // loginParam is returned once it passes.
        val loginParam = login(account, password)
        checkBirthday(loginParam, birthday)
        return loginParam
    }

    /**
     * 對永豐金證券網站執行登入
     *
     * @param account 帳號, 證券帳戶號碼
     * @param password 密碼
     *
     * @return 成功登入資訊, [SinoPacLoginParam]
     * @throws [ServiceBusyException] 當服務忙線中無法登入
     * @throws [LoginFailException] 當登入所提供的資訊失敗時
     * @throws [BrokerAccountLockException] 券商帳號鎖狀態
     */
    private suspend fun login(
        account: String,
        password: String
    ): SinoPacLoginParam {
        return withContext(dispatcherProvider.io()) {

            // The server receives the hex MD5 of the password rather than the plain text; a null
            // hash is reported as busy at login-password-md5.
            val md5Password = password.md5() ?: throw ServiceBusyException(
                brokerId = brokerId,
                errorLocation = "login-password-md5"
            )

            val loginRequestBody = SinoPacLoginRequestBody(
                personId = account,
                password = md5Password
            )

            val content = InventoryWebCrawlerServiceLocator.REQUEST_GSON
                .toJson(loginRequestBody)

            val requestBody = content.toJsonRequestBody()

            val request = Request.Builder()
                .url("${InventoryWebCrawlerServiceLocator.sinoPacServiceUrl}api/v1/getToken")
                .post(requestBody)
                .build()

            val call = factory.newCall(request)

            // Only an IOException from executing the call becomes ServiceBusyException here; any
            // other exception propagates unchanged.
            val response = try {
                FirebasePerfOkHttpClient.execute(call)
            } catch (e: IOException) {
                throw ServiceBusyException(
                    brokerId = brokerId,
                    errorLocation = "login"
                )
            }

            // A null body is reported as a busy service at login-content, not as bad credentials.
            val responseJson = response.body?.string()

            if (responseJson != null) {
                val responseBody = InventoryWebCrawlerServiceLocator.RESPONSE_GSON
                    .fromJson(responseJson, SinoPacGetTokenResponseBody::class.java)

                // success arrives as a string and is read with toBoolean, so only a
                // case-insensitive "true" takes the success branch; null, "false" or any other
                // text falls into the error branch.
                when (responseBody.success?.toBoolean()) {
                    true -> {
                        val data = responseBody.result
                            ?: throw ServiceBusyException(
                                brokerId = brokerId,
                                errorLocation = "login-content-result"
                            )
                        // A missing token uses the same errorLocation, login-content-result, as a
                        // missing result, so the exception alone does not tell the two cases
                        // apart.
                        val token = data.token ?: throw ServiceBusyException(
                            brokerId = brokerId,
                            errorLocation = "login-content-result"
                        )
                        val accounts = data.accounts ?: throw ServiceBusyException(
                            brokerId = brokerId,
                            errorLocation = "login-content-accounts"
                        )
                        // Accounts are filtered here, so the list may end up empty; getInventory
                        // then builds an Inventory with no sub-inventories instead of failing.
                        return@withContext SinoPacLoginParam(
                            token = token,
                            accounts = accounts
                                .mapNotNull { rawAccount ->
                                    // 只保留證券帳戶
                                    if (rawAccount.accttype == "S"
                                        && rawAccount.account != null
                                        && rawAccount.brokerId != null
                                    ) {
                                        SinoPacAccount(
                                            accountId = rawAccount.account,
                                            brokerId = rawAccount.brokerId
                                        )
                                    } else {
                                        null
                                    }
                                }
                        )
                    }
                    else -> {
                        val errorCode = responseBody.errorCode
                        // Without an error code, the failure is treated as a service problem
                        // rather than as wrong credentials.
                        if (errorCode == null) {
                            throw ServiceBusyException(
                                brokerId = brokerId,
                                errorLocation = "login-content-error"
                            )
                        }
                        // -20006 is the only error code mapped to a locked account; every other
                        // non-null code is reported as a failed login.
                        when (errorCode) {
                            "-20006" -> throw BrokerAccountLockException(brokerId)
                            else -> throw LoginFailException(brokerId)
                        }
                    }
                }
            } else {
                throw ServiceBusyException(
                    brokerId = brokerId,
                    errorLocation = "login-content"
                )
            }
        }
    }

    /**
     * 對永豐金證券網站執行確認生日流程
     *
     * @param loginParam 登入時所回傳的資訊
     * @param birthday 生日, e.g. 20211116
     *
     * @throws [ServiceBusyException] 當服務忙線中無法登入
     * @throws [LoginFailException] 當登入所提供的資訊失敗時
     */
    private suspend fun checkBirthday(
        loginParam: SinoPacLoginParam,
        birthday: String
    ) {
        withContext(dispatcherProvider.io()) {
            // The request carries the token from login and the birthday string exactly as the
            // caller passed it, e.g. 20211116, with no reformatting.
            val checkBirthRequestBody = SinoPacCheckBirthRequestBody(loginParam.token, birthday)

            val content = InventoryWebCrawlerServiceLocator.REQUEST_GSON
                .toJson(checkBirthRequestBody)

            val requestBody = content.toJsonRequestBody()

            val request = Request.Builder()
                .url("${InventoryWebCrawlerServiceLocator.sinoPacServiceUrl}api/v1/checkBirthday")
                .post(requestBody)
                .build()

            // This call goes through the project extension executeWithBusyException with
            // errorLocation checkBirthday, whereas login wraps FirebasePerfOkHttpClient itself.
            val responseBody = factory
                .newCall(request)
                .executeWithBusyException(
                    brokerId = brokerId,
                    errorLocation = "checkBirthday"
                )
                .body

            val responseJson = responseBody?.string()

            if (responseJson != null) {
                val responseBody = InventoryWebCrawlerServiceLocator.RESPONSE_GSON
                    .fromJson(responseJson, SinoPacCheckBirthdayResponseBody::class.java)
                // Any reply other than success "true", including a missing success field, counts
                // as a wrong birthday and raises LoginFailException; a missing body raises
                // ServiceBusyException instead.
                if (responseBody.success?.toBoolean() != true) {
                    throw LoginFailException(brokerId)
                }
            } else {
                throw ServiceBusyException(
                    brokerId = brokerId,
                    errorLocation = "checkBirthday-content"
                )
            }
        }
    }

    /**
     * 取得庫存
     *
     * @param loginParam 登入時所取得的資訊
     *
     * @return 成功取得庫存, [Inventory]
     * @throws [ServiceBusyException] 當服務忙線中無法取得庫存
     */
    private suspend fun getInventory(
        loginParam: SinoPacLoginParam
    ): Inventory {
        // Accounts are fetched one at a time in list order, because map calls the suspending
        // getSubInventory sequentially. A failure on any account aborts the whole Inventory, and
        // sub-inventories already fetched are discarded.
        return withContext(dispatcherProvider.compute()) {
            // 每個證券帳戶各為一個次庫存
            val subInventories = loginParam.accounts.map { sinoPacAccount ->
                getSubInventory(
                    token = loginParam.token,
                    account = sinoPacAccount.accountId,
                    subInventoryId = sinoPacAccount.brokerId
                )
            }
            Inventory(
                brokerId = brokerId,
                subInventories = subInventories
            )
        }
    }

    /**
     * 取得次庫存
     *
     * @param token 登入時所取得的 token
     * @param account 選定次庫存的證券帳戶號碼
     * @param subInventoryId 次庫存 id
     *
     * @return 成功取得次庫存, [SubInventory]
     * @throws [ServiceBusyException] 當服務忙線中無法取得次庫存
     */
    private suspend fun getSubInventory(
        token: String,
        account: String,
        subInventoryId: String
    ): SubInventory {
        return withContext(dispatcherProvider.io()) {
            // This body is built with org.json rather than a Gson request class. The account's
            // brokerId is sent as broker_id and is also used as the sub-inventory id.
            val content = JSONObject()
                .put("broker_id", subInventoryId)
                .put("account", account)
                .put("token", token)
                .toString()

            val request = Request.Builder()
                .url("${InventoryWebCrawlerServiceLocator.sinoPacServiceUrl}api/v1/getInventory")
                .post(content.toJsonRequestBody())
                .build()

            // A null body throws busy at getSubInventory-content before any parsing.
            val responseJson = factory
                .newCall(request)
                .executeWithBusyException(
                    brokerId = brokerId,
                    errorLocation = "getSubInventory"
                )
                .body
                ?.string()
                ?: throw ServiceBusyException(
                    brokerId = brokerId,
                    errorLocation = "getSubInventory-content"
                )

            // The raw JSON text is passed on, not a parsed object, because getCommodityGroups
            // needs both a Gson view and an org.json view of the same response.
            SubInventory(
                id = subInventoryId,
                commodityGroups = getCommodityGroups(json = responseJson)
            )
        }
    }

    /**
     * Turns one getInventory response into commodity groups keyed by stock id. Gson supplies the
     * typed unreal_sum list, and org.json supplies the matching raw array, whose element at the
     * same index shows the shape of unreal_details. An unsuccessful response throws busy, while a
     * missing summary list or raw array yields an empty list.
     */
    private suspend fun getCommodityGroups(
        json: String
    ): List<CommodityGroup> {
        return withContext(dispatcherProvider.compute()) {
            val responseBody = InventoryWebCrawlerServiceLocator.RESPONSE_GSON
                .fromJson(json, SinoPacGetInventoryResponseBody::class.java)
            if (responseBody.success?.toBoolean() != true) {
                throw ServiceBusyException(
                    brokerId = brokerId,
                    errorLocation = "getCommodityGroup"
                )
            }
            val unrealSums = responseBody?.result?.unrealSums?.unrealSum ?: return@withContext emptyList()
            val sumArray = JSONObject(json)
                .optJSONObject("result")
                ?.optJSONObject("unreal_sums")
                ?.optJSONArray("unreal_sum") ?: return@withContext emptyList()

            // Indexes run over the raw array's length. A row with no typed entry at that index, or
            // with any field that fails to parse, is skipped by mapNotNull instead of failing.
            // groupBy keeps stock ids in first-seen order, so two rows for one stock with
            // different ttypename values become two Commodity entries in a single group.
            return@withContext (0 until sumArray.length())
                .mapNotNull { index ->
                    getSinoPacCommodity(
                        unrealSumList = unrealSums,
                        index = index,
                        sumArray = sumArray
                    )
                }
                .groupBy { it.id }
                .toList()
                .map { (id, sinoPacCommodities) ->
                    CommodityGroup(
                        id = id,
                        commodities = sinoPacCommodities.map { commodity ->
                            Commodity(
                                tradeType = commodity.tradeType.asTradeType().value,
                                amount = commodity.amount,
                                avgCostPrice = commodity.avgCostPrice,
                                tradeTotalCost = commodity.tradeTotalCost,
                                fee = commodity.fee,
                                estimatedFee = null
                            )
                        }
                    )
                }
        }
    }

    /**
     * Builds one holding from the typed row and the raw row at the same index, and returns null as
     * soon as any required field is missing or fails to parse.
     */
    private fun getSinoPacCommodity(
        unrealSumList: List<UnrealSum>,
        index: Int,
        sumArray: JSONArray
    ): SinoPacCommodity? {
        val sum = unrealSumList.getOrNull(index) ?: return null
        val sumObject = sumArray.optJSONObject(index) ?: return null
        val stockId = sum.stock ?: return null
        val tradeTypeName = sum.ttypename ?: return null
        // A ttypename that fromTypeName does not recognise drops the row instead of throwing.
        val tradeType = SinoPacTradeType.fromTypeName(tradeTypeName) ?: return null
        // The quantity must parse as a whole number with toLongOrNull, so a value such as "10.5"
        // drops the row; price and cost are parsed as doubles.
        val amount = sum.realQty?.removeThousandSign()?.toLongOrNull() ?: return null
        val avgCostPrice = sum.avgprice?.removeThousandSign()?.toDoubleOrNull() ?: return null
        val tradeTotalCost = sum.cost?.removeThousandSign()?.toDoubleOrNull() ?: return null
        // A row without unreal_details is dropped entirely, so such a holding never appears even
        // when its summary fields are valid.
        val detailsObject = sumObject.optJSONObject("unreal_details") ?: return null
        // 明細可能是陣列或單一物件
        return if (detailsObject.optJSONArray("unreal_detail") != null) {
            val responseBody = InventoryWebCrawlerServiceLocator.RESPONSE_GSON
                .fromJson(detailsObject.toString(), UnrealDetailsArray::class.java)
            // Fees of all detail entries are added up. A missing or unparsable fee counts as 0,
            // and thousand separators are stripped before parsing. Example: fees "20" and
            // "15" give 35.0, so a cost of 10000.0 becomes a tradeTotalCost of 10035.0.
            var fee = 0.0
            // A null detail list adds nothing, leaving fee at 0.0 and the cost unchanged.
            responseBody.unrealDetail?.forEach {
                fee += it.fee?.removeThousandSign()?.toDoubleOrNull() ?: 0.0
            }
            SinoPacCommodity(
                id = stockId,
                tradeType = tradeType,
                avgCostPrice = avgCostPrice,
                amount = amount,
                tradeTotalCost = tradeTotalCost + fee,
                fee = fee
            )
        } else {
            // Single-object form: only that entry's fee is added to the cost, and a missing or
            // unparsable fee counts as 0. Re-serialising detailsObject lets Gson read it with the
            // class that matches the shape just detected.
            val responseBody = InventoryWebCrawlerServiceLocator.RESPONSE_GSON
                .fromJson(detailsObject.toString(), UnrealDetailsObject::class.java)
            val fee = responseBody.unrealDetail?.fee?.removeThousandSign()?.toDoubleOrNull() ?: 0.0
            SinoPacCommodity(
                id = stockId,
                tradeType = tradeType,
                avgCostPrice = avgCostPrice,
                amount = amount,
                tradeTotalCost = tradeTotalCost + fee,
                fee = fee
            )
        }

    }

    /**
     * Hashes the string's UTF-8 bytes and renders the digest as lowercase hex. BigInteger(1, ...)
     * treats the bytes as a positive number, and %032x pads with leading zeros, so a digest whose
     * first byte is 0x0a still yields 32 characters starting with "0a" rather than 31 starting
     * with "a".
     */
    private fun String.md5(): String? {
        val md5 = MessageDigest.getInstance("MD5")
        return String.format("%032x", BigInteger(1, md5.digest(this.toByteArray())))
    }
}
