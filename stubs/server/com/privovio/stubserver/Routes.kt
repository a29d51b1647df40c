// Stand-in server routes: the REST paths of the app's backends, each answered from the data set or the store.
package com.privovio.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.privovio.backend2.base.ServicePaths
import okhttp3.mockwebserver.MockResponse

/** Binds every path to its handler. */
class Routes(private val s: StubServer) {
    private val r = s.router

    fun install() {
        identity()
        member()
        customGroups()
        marketData()
        news()
        forum()
        ocean()
        media()
        notifications()
    }

    private fun need(call: Call, name: String): String = call.param(name)?.takeIf { it.isNotEmpty() } ?: throw BadRequest("missing $name")

    private fun strings(e: JsonElement?): List<String> = when {
        e == null || e.isJsonNull -> emptyList()
        e.isJsonArray -> e.asJsonArray.map { it.asString }
        else -> e.asString.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    private fun tokens(t: TokenSet) = mapOf(
        "access_token" to t.accessToken, "id_token" to t.identityToken, "refresh_token" to t.refreshToken, "expires_in" to t.expiresIn,
    )

    /**
     * [ServicePaths.IDENTITY_TOKEN] (form): grant_type anonymous (a guest per device token), password (account +
     * password), cellphone (account = the phone, + password; a phone whose SMS code was checked signs up here),
     * refresh_token; facebook is refused (no such sign-in here). The cellphone paths send (log) and check the SMS
     * codes, and bind a phone to the signed-in member.
     */
    private fun identity() {
        r.post(ServicePaths.IDENTITY_TOKEN, auth = false) { c ->
            val t = when (val grant = need(c, "grant_type")) {
                "anonymous" -> s.accounts.guestLogin(c.param("token").orEmpty())
                "password" -> s.accounts.login(need(c, "account"), need(c, "password"))
                "cellphone" -> s.accounts.loginByPhone(normalPhone("", need(c, "account")), need(c, "password"))
                "refresh_token" -> s.accounts.refresh(need(c, "refresh_token"))
                else -> return@post r.error(400, 400, "grant_type $grant not supported")
            }
            if (t == null) r.error(401, 401, "sign-in refused") else r.json(tokens(t))
        }
        r.get(ServicePaths.IDENTITY_TOKEN_IS_LATEST) { c ->
            r.json(mapOf("isLatest" to s.accounts.isLatest(c.request.getHeader("Authorization")!!.removePrefix("Bearer ").trim())))
        }
        for (path in listOf(ServicePaths.CELLPHONE_VERIFY_CODE, ServicePaths.CELLPHONE_BINDING)) {
            r.post(path, auth = path == ServicePaths.CELLPHONE_BINDING) { c ->
                s.accounts.sendSmsCode(phone(c))
                r.json(mapOf("verifyCodeDuration" to s.accounts.smsCodeSeconds, "verifyCodeResendInterval" to 60))
            }
        }
        r.post(ServicePaths.CELLPHONE_VERIFY_CODE_CHECK, auth = false) { c ->
            r.json(mapOf("isSuccess" to s.accounts.checkSmsCode(phone(c), need(c, "verifyCode"))))
        }
        r.post(ServicePaths.CELLPHONE_BINDING_CHECK) { c ->
            r.json(mapOf("isSuccess" to s.accounts.bindPhone(c.me(), phone(c), need(c, "verifyCode"))))
        }
        r.get(ServicePaths.CELLPHONE_ACCOUNT_INFO) { c ->
            val a = c.me()
            r.json(mapOf(
                "contactEmail" to a.email, "hasBindingAccount" to (a.cellphone != null || a.email != null), "hasUnverifiedContactEmail" to false,
                "fbMail" to null, "fbUrl" to null, "cellphone" to a.cellphone, "registerTime" to a.signupTime,
            ))
        }
    }

    /** The phone a request names, in the international form (+886912345678 for countryCode 886 and 0912345678). */
    private fun phone(c: Call): String = normalPhone(c.param("countryCode").orEmpty(), need(c, "cellphone"))

    private fun normalPhone(country: String, phone: String): String {
        val p = phone.trim()
        if (p.startsWith("+") || country.isBlank()) return p
        return country.trim().let { if (it.startsWith("+")) it else "+$it" } + p.trimStart('0')
    }

    private fun Call.firstName(vararg names: String): String = names.firstOrNull { param(it) != null } ?: names.first()

    /**
     * Member, device and app-wide calls: the profile, nickname (1 to 20 characters) and avatar (an uploaded image, served back), a fresh access token, device
     * and serial-number records, the remote-config label (the member's A/B half), the portal's target lists from the
     * data set, and the paid state (nothing can be bought here, so every member is Free).
     */
    private fun member() {
        r.get(ServicePaths.COMMON_MEMBER_PROFILE) { c ->
            val a = c.me(); val p = s.community.profile(a.memberId)
            r.json(mapOf(
                "responseCode" to 0, "channelId" to a.memberId, "nickName" to p.nickname, "email" to a.email, "imagePath" to p.avatar,
                "hasBindedFb" to false, "isUseFbImage" to false, "fbImage" to null, "channelImage" to p.avatar,
            ))
        }
        r.put(ServicePaths.COMMON_NICKNAME) { c ->
            val name = c.param("nickname").orEmpty().trim()
            if (name.isEmpty() || name.length > 20) return@put r.json(mapOf("isSuccess" to false, "nickname" to s.community.profile(c.me().memberId).nickname))
            s.community.profile(c.me().memberId).nickname = name
            r.json(mapOf("isSuccess" to true, "nickname" to name))
        }
        r.put(ServicePaths.COMMON_MEMBER_IMAGE) { c ->
            val image = c.multipart()["image"]?.takeIf { it.isNotEmpty() } ?: return@put r.json(mapOf("isSuccess" to false, "imagePath" to s.community.profile(c.me().memberId).avatar))
            val p = s.community.profile(c.me().memberId)
            p.avatar = s.storeImage(image)
            r.json(mapOf("isSuccess" to true, "imagePath" to p.avatar))
        }
        r.get(ServicePaths.COMMON_ACCESS_TOKEN) { c ->
            val t = s.accounts.reissue(c.me())
            r.json(mapOf("accessToken" to t.accessToken, "expiresIn" to t.expiresIn))
        }
        r.post(ServicePaths.COMMON_DEVICE_IDENTIFICATION) { c ->
            s.community.devices[need(c, "firebaseToken")] = c.me().memberId
            r.noContent()
        }
        r.post(ServicePaths.COMMON_INVOCATION_SERIAL_NUMBER) { c ->
            s.community.serialNumbers.getOrPut(c.me().memberId) { java.util.concurrent.CopyOnWriteArrayList() } += need(c, "serialNumber")
            r.noContent()
        }
        r.get(ServicePaths.COMMON_USE_REMOTE_CONFIG_LABEL) { c -> r.json(mapOf("label" to if (c.me().memberId % 2 == 0L) "A" else "B")) }
        r.get(ServicePaths.PORTAL_TARGETS) { _ ->
            val stocks = s.data.commodities.filter { it.isStock }
            r.json(mapOf(
                "tseAndOtc" to stocks.map { it.commKey },
                "stockFutures" to stocks.filter { "stockFutures" in it.flags }.map { it.commKey },
                "dayTrade" to stocks.filter { "dayTrade" in it.flags }.map { it.commKey },
                "issuanceOfConvertibleBonds" to stocks.filter { "convertibleBonds" in it.flags }.map { it.commKey },
                "issuanceOfWarrants" to stocks.filter { "warrants" in it.flags }.map { it.commKey },
            ))
        }
        r.get(ServicePaths.BILLING_AUTH_STATUS) { _ -> r.json(mapOf("state" to "Free", "expireTime" to 0)) }
        r.get(ServicePaths.AUTHORIZATION_HAS_AUTH) { _ -> r.json(mapOf("hasAuthorization" to false)) }
    }

    private fun group(g: CustomGroup) = mapOf("id" to g.id.toString(), "docName" to g.name, "docMarketType" to g.type, "stockList" to g.stocks.toList())

    /**
     * The member's custom groups ([ServicePaths.CUSTOM_GROUPS] listed by docMarketType, All = every group), their
     * order ([ServicePaths.CUSTOM_GROUP_CONFIGURATION]) and the target search by code or name within market types.
     */
    private fun customGroups() {
        r.get(ServicePaths.CUSTOM_GROUPS) { c ->
            val type = c.param("docMarketType") ?: "All"
            r.json(s.community.groups(c.me().memberId).filter { type == "All" || it.type == type }.map(::group))
        }
        r.post(ServicePaths.CUSTOM_GROUPS) { c ->
            val g = s.community.createGroup(c.me().memberId, need(c, "docName"), c.param("docMarketType") ?: "Stock")
            r.json(mapOf("id" to g.id.toString()))
        }
        r.put(ServicePaths.CUSTOM_GROUP) { c ->
            val g = s.community.group(c.me().memberId, c.long("groupId") ?: -1) ?: return@put r.error(404, 404, "no such group")
            c.param("docName")?.let { g.name = it }
            c.param("docMarketType")?.let { g.type = it }
            if (c.json.has("stockList")) {
                val stocks = strings(c.json.get("stockList")).distinct()
                g.stocks.clear(); g.stocks.addAll(stocks)
            }
            r.noContent()
        }
        r.delete(ServicePaths.CUSTOM_GROUP) { c -> if (s.community.deleteGroup(c.me().memberId, c.long("groupId") ?: -1)) r.noContent() else r.error(404, 404, "no such group") }
        r.get(ServicePaths.CUSTOM_GROUP_CONFIGURATION) { c ->
            r.json(mapOf("customGroupOrders" to s.community.groups(c.me().memberId).associate { it.id.toString() to it.sort }))
        }
        r.put(ServicePaths.CUSTOM_GROUP_CONFIGURATION) { c ->
            val orders = c.json.getAsJsonObject("customGroupOrders") ?: throw BadRequest("missing customGroupOrders")
            s.community.sortGroups(c.me().memberId, orders.entrySet().sortedBy { it.value.asInt }.map { it.key.toLong() })
            r.noContent()
        }
        r.post(ServicePaths.CUSTOM_GROUP_STOCK_SEARCH) { c ->
            val key = c.param("queryKey").orEmpty().trim()
            val wanted = c.json.getAsJsonArray("marketTypes")?.map { it.asJsonObject }?.associate { m ->
                m["market"].asString to m.getAsJsonArray("types")?.map { it.asInt }.orEmpty()
            }.orEmpty()
            val found = s.data.commodities.filter { !it.isFutures }.mapNotNull { co ->
                val kind = if (co.isIndex) 5 else 1
                if (wanted.isNotEmpty() && wanted["Tse"]?.contains(kind) != true) return@mapNotNull null
                if (key.isNotEmpty() && !co.commKey.startsWith(key) && !co.name.contains(key)) return@mapNotNull null
                mapOf("id" to co.commKey, "name" to co.name, "marketType" to mapOf("market" to "Tse", "types" to listOf(kind)))
            }
            r.json(found)
        }
    }

    /** The revisit request ([com.privovio.backend2.additioninformationrevisit.service.api.request.AdditionalInformationRequest]). */
    private class RowsRequest(val typeName: String, val columns: List<String>, val value: String, val steps: List<Pair<String, String>>)

    private fun rowsRequest(c: Call): RowsRequest {
        // An other-query names its rows' type as the responseType, e.g. IEnumerable<StockTick>.
        val typeName = c.param("typeName") ?: c.param("responseType")?.let { Regex("^IEnumerable<(.+)>$").find(it)?.groupValues?.get(1) ?: it }
            ?: throw BadRequest("missing typeName")
        val columns = strings(c.json.get("columnNames"))
        if (columns.isEmpty()) throw BadRequest("missing columnNames")
        if (!s.market.knows(typeName)) throw BadRequest("unknown typeName $typeName")
        val steps = c.json.getAsJsonArray("processSteps")?.map { it.asJsonObject }?.map { it["type"].asString to (it["json"]?.asString ?: "{}") }.orEmpty()
        return RowsRequest(typeName, columns, c.param("value").orEmpty(), steps)
    }

    private fun rows(c: Call, answer: (RowsRequest) -> List<List<String>>): MockResponse {
        val q = rowsRequest(c)
        return try { r.json(answer(q)) } catch (e: IllegalArgumentException) { throw BadRequest(e.message ?: "bad processing step") }
    }

    private fun marketData() {
        r.post(ServicePaths.ADDITIONAL_INFORMATION_ALL) { c -> rows(c) { q -> s.market.latestRows(q.typeName, q.columns, "", q.steps) } }
        r.post(ServicePaths.ADDITIONAL_INFORMATION_TARGET) { c ->
            if (s.features.knows(c.param("typeName").orEmpty())) r.json(s.features.targetRows(c.param("typeName").orEmpty(), strings(c.json.get("columnNames")), c.param("value").orEmpty()))
            else rows(c) { q -> s.market.latestRows(q.typeName, q.columns, q.value, q.steps) }
        }
        r.post(ServicePaths.ADDITIONAL_INFORMATION_MULTIPLE) { c -> rows(c) { q -> s.market.historyRows(q.typeName, q.columns, q.value) } }
        r.post(ServicePaths.ADDITIONAL_INFORMATION_OTHER_QUERY) { c ->
            if (c.param("responseType") == "IEnumerable<${GoogleSheets.SHEET_TYPE}>") {
                r.json(s.sheets.rows(c.param("value").orEmpty(), strings(c.json.get("columnNames"))) ?: throw BadRequest("no such sheet"))
            } else s.features.otherQueryRows(c.param("responseType").orEmpty(), strings(c.json.get("columnNames")), c.param("value").orEmpty())?.let { r.json(it) }
                ?: rows(c) { q -> s.market.historyRows(q.typeName, q.columns, q.value) }
        }
        for (path in listOf(
            ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_ALL, ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_TARGET,
            ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_MULTIPLE, ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_OTHER_QUERY,
        )) r.post(path) { c -> rows(c) { q -> s.market.previousRows(q.typeName, q.columns, if (path.endsWith("all")) "" else q.value) } }
        r.get(ServicePaths.DTNO) { c ->
            val table = s.dtno.table(c.long("dtNo") ?: throw BadRequest("missing dtNo"), c.param("paramStr").orEmpty(), c.param("assignSpid").orEmpty())
            if (table == null) r.error(404, 404, "no such table") else r.json(mapOf("title" to table.title, "data" to table.data))
        }
        r.get(ServicePaths.MARKET_NEW_TICK) { c -> r.json(mapOf("tickInfoSet" to listOfNotNull(marketTick(need(c, "commKey"), c.int("statusCode") ?: 0)))) }
        r.get(ServicePaths.INTERNATIONAL_NEW_TICK) { c ->
            val commodity = s.data.commodity(need(c, "commKey"))?.takeIf { it.isFutures }
                ?: return@get r.json(mapOf("isSuccess" to false, "statusCode" to -1, "commKey" to c.param("commKey")))
            val since = c.int("statusCode") ?: 0
            val states = s.market.dueStates(commodity)
            val last = states.lastOrNull()
            r.json(mapOf(
                "isSuccess" to true, "statusCode" to nextStatus(states.size, since), "commKey" to commodity.commKey,
                "salePr" to last?.tick?.price, "prevClose" to last?.reference, "quoteChange" to last?.changePercent,
                "marketTime" to last?.timeMs?.div(1000),
                "chartData" to states.drop(since).map { mapOf("closePrice" to it.tick.price, "volume" to it.tick.volume, "time" to it.timeMs / 1000) },
            ))
        }
        r.get(ServicePaths.NEW_TICK_INFO) { c ->
            val keys = need(c, "commKeys").split(',').map { it.trim() }
            val statuses = c.param("statusCodes").orEmpty().split(',').map { it.trim().toIntOrNull() ?: 0 }
            fun fresh() = keys.mapIndexedNotNull { i, key ->
                val commodity = s.data.commodity(key) ?: return@mapIndexedNotNull null
                val states = s.market.dueStates(commodity)
                states.lastOrNull()?.takeIf { states.size > statuses.getOrElse(i) { 0 } }?.let { tickInfo(it, states.size) }
            }
            // Long polling: hold the call until a tick is due or the hold ends.
            val until = System.currentTimeMillis() + s.longPollMs
            var ticks = fresh()
            while (ticks.isEmpty() && System.currentTimeMillis() < until) { Thread.sleep(100); ticks = fresh() }
            r.json(mapOf("responseCode" to 0, "isSuccess" to true, "tickInfoSet" to ticks))
        }
    }

    /** The next status code: the number of ticks delivered, or -1 once the session is over and all were delivered. */
    private fun nextStatus(due: Int, since: Int): Int =
        if (since >= due && s.clock() >= s.market.sessionClose().toInstant().toEpochMilli()) -1 else due

    /** The index's tick since [since]: the latest values, the breadth of the stocks, and the minute chart of the new ticks. */
    private fun marketTick(commKey: String, since: Int): Map<String, Any?>? {
        val commodity = s.data.commodity(commKey)?.takeIf { it.isIndex } ?: return null
        val states = s.market.dueStates(commodity)
        val last = states.lastOrNull() ?: return mapOf("commKey" to commKey, "statusCode" to nextStatus(0, since))
        val columns = listOf("上漲家數", "漲停家數", "下跌家數", "跌停家數")
        val breadth = s.market.row("IndexCalculation", columns, commodity, last).map { it.toIntOrNull() ?: 0 }
        return mapOf(
            "commKey" to commKey, "statusCode" to nextStatus(states.size, since),
            "upQty" to breadth[0] - breadth[1], "ceilQty" to breadth[1], "downQty" to breadth[2] - breadth[3], "floorQty" to breadth[3],
            "openPrice" to last.open, "highPrice" to last.high, "lowPrice" to last.low, "salePrice" to last.tick.price,
            "refPrice" to last.reference, "singleTurnover" to last.tick.volume, "totalVolume" to last.totalVolume,
            "quoteChange" to last.changePercent, "tickTime" to last.timeMs / 1000,
            "chartData" to states.drop(since.coerceAtLeast(0)).map { mapOf("closePrice" to it.tick.price, "volume" to it.tick.volume, "time" to it.timeMs / 1000) },
        )
    }

    private fun tickInfo(t: TickState, status: Int): Map<String, Any?> {
        val props = s.market.properties(t.commodity, t)
        return mapOf(
            "commKey" to t.commodity.commKey, "statusCode" to status, "dealPrice" to t.tick.price, "priceChange" to t.change,
            "quoteChange" to t.changePercent, "totalVolume" to t.totalVolume, "singleVolume" to t.tick.volume,
            "highestPrice" to t.high, "lowestPrice" to t.low, "openPrice" to t.open, "refPrice" to t.reference,
            "limitUp" to props["Commodity.LimitUp"]?.toString(), "limitDown" to props["Commodity.LimitDown"]?.toString(),
            "investorStatus" to 0, "tickTime" to t.timeMs,
        )
    }

    /** A member's public profile, limited to [fields] when any are named (memberId, nickname, avatarImage, bio, pCoin). */
    private fun memberProfile(id: Long, fields: List<String>): Map<String, Any?> {
        val p = s.community.profile(id)
        val all = mapOf("memberId" to id, "nickname" to p.nickname, "avatarImage" to p.avatar, "bio" to p.introduction, "pCoin" to 0L,
            "isBindingCellphone" to (s.accounts.account(id)?.cellphone != null))
        return if (fields.isEmpty()) all else fields.associateWith { all[it] }
    }

    private fun news(n: NewsItem, viewer: Long) = mapOf(
        "id" to n.id.toString(), "hasLiked" to false, "likeCount" to 0, "newsTime" to n.time / 1000, "reTweetCount" to 0,
        "sourceName" to n.source, "tags" to n.stocks.joinToString(","), "title" to n.title, "url" to "${s.url}news/${n.id}",
        "viewCount" to (s.community.newsClicks[n.id]?.size ?: 0).toString(),
    )

    /**
     * News: a stock's articles (stockNo) published within beforeDays before startTime (yyyy-MM-dd, yyyy/MM/dd or epoch ms;
     * default now), newest first, at most top (qryCount, always 1 from the app, is no cap); the daily headlines after baseArticleId (sortType 1 = most
     * clicked first); the click counter; and each article's page at news/{id}.
     */
    private fun news() {
        r.get(ServicePaths.COMMON_RSS_ARTICLES) { c ->
            val stock = c.param("stockNo").orEmpty()
            val end = c.param("startTime")?.let(::parseTime) ?: s.clock()
            val from = c.int("beforeDays")?.takeIf { it > 0 }?.let { end - it * 86_400_000L } ?: Long.MIN_VALUE
            val count = c.int("top")?.takeIf { it > 0 } ?: Int.MAX_VALUE
            r.json(s.data.news.filter { (stock.isEmpty() || stock in it.stocks) && it.time in from..end }
                .sortedByDescending { it.time }.take(count).map { news(it, c.me().memberId) })
        }
        r.get(ServicePaths.COMMON_DAILY_HEADLINE) { c ->
            val base = c.long("baseArticleId") ?: 0
            var list = s.data.news.filter { base <= 0 || it.id < base }.sortedByDescending { it.time }
            if (c.int("sortType") == 1) list = list.sortedByDescending { s.community.newsClicks[it.id]?.size ?: 0 }
            r.json(list.take(c.int("top")?.takeIf { it > 0 } ?: list.size).map { news(it, c.me().memberId) })
        }
        r.post(ServicePaths.COMMON_RSS_ARTICLE_CLICK) { c ->
            val id = c.long("articleId") ?: -1
            if (s.data.news.none { it.id == id }) return@post r.error(404, 404, "no such news")
            s.community.newsClicks.getOrPut(id) { java.util.concurrent.CopyOnWriteArrayList() } += c.me().memberId
            r.noContent()
        }
        r.get(NEWS_PAGE, auth = false) { c ->
            val n = s.data.news.firstOrNull { it.id == c.long("id") } ?: return@get r.error(404, 404, "no such news")
            MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta charset=\"utf-8\"><title>${n.title}</title></head><body><h1>${n.title}</h1><p>${n.source} ${n.publishTime}</p><p>${n.content}</p></body></html>")
        }
    }

    private fun parseTime(text: String): Long? = text.toLongOrNull()
        ?: runCatching { java.time.LocalDate.parse(text.take(10).replace('/', '-')).plusDays(1).atStartOfDay(s.market.zone).toInstant().toEpochMilli() - 1 }.getOrNull()

    private fun tags(a: Article) = a.stocks.map { k -> mapOf("commKey" to k, "commName" to s.data.commodity(k)?.name, "bullOrBear" to (a.bullOrBear[k] ?: 0)) }

    /** An article as the mobile forum answers it; the author's channel id is the author's member id. */
    private fun article(a: Article, viewer: Long) = mapOf(
        "articleId" to a.id, "articleType" to a.type.toString(), "content" to a.content, "createTime" to a.createTime,
        "contentImage" to a.image, "stockTags" to tags(a),
        "likeCount" to s.community.likes("article", a.id).size, "isLiked" to (viewer in s.community.likes("article", a.id)),
        "replyCount" to s.community.replies.count { it.articleId == a.id }, "isCollected" to false,
        "authorChannelId" to a.authorId, "authorName" to s.community.profile(a.authorId).nickname,
        "authorImage" to s.community.profile(a.authorId).avatar, "isFollowedAuthor" to (a.authorId in s.community.following(viewer)),
        "isAnonymous" to false,
    )

    private fun reply(x: Reply, viewer: Long) = mapOf(
        "articleId" to x.id, "content" to x.content, "createTime" to x.createTime, "ableToReadReply" to true,
        "contentImage" to x.image, "likeCount" to s.community.likes("reply", x.id).size, "isLiked" to (viewer in s.community.likes("reply", x.id)),
        "authorChannelId" to x.authorId, "authorName" to s.community.profile(x.authorId).nickname, "authorImage" to s.community.profile(x.authorId).avatar,
    )

    /**
     * The mobile forum: articles posted to the author's own channel (tagged stocks with bull/bear), single article with
     * its replies, likes, multipart replies (an image is kept and served back), channel follows (a stock channel or a
     * member's channel), the followed channels' articles newest first paged by session (the last article id seen)
     * and takeCount, and the popular stocks ranked by how many articles and replies name them.
     */
    private fun forum() {
        r.post(ServicePaths.MOBILE_OCEAN_ARTICLES) { c ->
            val me = c.me()
            if (me.isGuest) return@post r.json(mapOf("isSuccess" to false, "errorCode" to 403, "errorMessage" to "guests cannot post"))
            val parts = c.multipartList()
            val body = parts.firstOrNull { it.first == "article" }?.let { com.google.gson.JsonParser.parseString(String(it.second, Charsets.UTF_8)).asJsonObject } ?: c.json
            val images = parts.filter { it.first == "images" && it.second.isNotEmpty() }.map { s.storeImage(it.second) }
            val attach = body.getAsJsonObject("attach")
            // the article also belongs to the stock whose forum it is posted on (tweetArticleId)
            val board = attach?.get("tweetArticleId")?.takeIf { !it.isJsonNull }?.asString?.let { mapOf(it to 0) }.orEmpty()
            val tags = board + attach?.getAsJsonArray("stockTags")?.map { it.asJsonObject }?.associate { it["id"].asString to (it["type"]?.asString?.toIntOrNull() ?: 0) }.orEmpty()
            val unknown = tags.keys.filter { s.data.commodity(it) == null }
            if (unknown.isNotEmpty()) return@post r.json(mapOf("isSuccess" to false, "errorCode" to 400, "errorMessage" to "unknown stocks $unknown"))
            val channel = body.getAsJsonObject("club")?.get("channelId")?.takeIf { !it.isJsonNull }?.asLong ?: me.memberId
            val type = if (body.has("question") && !body["question"].isJsonNull) 2 else 0
            val image = images.firstOrNull() ?: attach?.getAsJsonArray("imageUrl")?.firstOrNull()?.asString
            val content = body["content"]?.asString?.takeIf { it.isNotBlank() } ?: throw BadRequest("missing content")
            val a = s.community.post(me.memberId, channel, "", content, tags, image, type)
            r.json(mapOf("isSuccess" to true, "newArticleId" to a.id, "errorCode" to 0))
        }
        r.post(ServicePaths.MOBILE_OCEAN_ARTICLE_TO_OCEAN) { c ->
            val a = s.community.post(c.me().memberId, SUGGESTION_CHANNEL, "", need(c, "content") + "\n(${c.param("appSystem")} ${c.param("appVersion")} ${c.param("model")})", emptyMap())
            r.json(mapOf("isSuccess" to true, "articleId" to a.id))
        }
        r.get(ServicePaths.MOBILE_OCEAN_ARTICLE) { c ->
            val viewer = c.me().memberId
            val a = s.community.articles.firstOrNull { it.id == c.long("articleId") } ?: return@get r.error(404, 404, "no such article")
            r.json(article(a, viewer) + mapOf("articleType" to a.type, "multipleImages" to listOfNotNull(a.image), "hasAuthToReadReply" to true,
                "replyList" to s.community.replies(a.id, viewer).map { reply(it, viewer) }))
        }
        r.post(ServicePaths.MOBILE_OCEAN_ARTICLE_LIKE) { c ->
            val id = c.long("articleId") ?: -1
            val type = if (s.community.articles.any { it.id == id }) "article" else if (s.community.replies.any { it.id == id }) "reply" else return@post r.json(mapOf("isSuccess" to false))
            s.community.like(c.me().memberId, type, id, true)
            r.json(mapOf("isSuccess" to true))
        }
        r.post(ServicePaths.MOBILE_OCEAN_ARTICLE_REPLY) { c ->
            val parts = c.multipart()
            val content = parts["content"]?.let { String(it, Charsets.UTF_8) }.orEmpty()
            if (content.isBlank()) return@post r.json(mapOf("isSuccess" to false, "errorCode" to 400))
            val image = parts["image"]?.let { s.storeImage(it) }
            val x = s.community.reply(c.me().memberId, c.long("articleId") ?: -1, content, image) ?: return@post r.json(mapOf("isSuccess" to false, "errorCode" to 404))
            r.json(mapOf("isSuccess" to true, "newArticleId" to x.id, "errorCode" to 0))
        }
        r.post(ServicePaths.MOBILE_OCEAN_CHANNEL_FOLLOW) { c -> s.community.follow(c.me().memberId, c.long("channelId") ?: -1, true); r.json(mapOf("isSuccess" to true)) }
        r.delete(ServicePaths.MOBILE_OCEAN_CHANNEL_FOLLOW) { c -> s.community.follow(c.me().memberId, c.long("channelId") ?: -1, false); r.json(mapOf("isSuccess" to true)) }
        r.get(ServicePaths.MOBILE_OCEAN_FOLLOWED_CHANNEL_ARTICLES) { c ->
            val me = c.me().memberId
            val followed = s.community.following(me)
            val category = c.int("category") ?: 0
            val channelKinds = s.community.channels.associate { it.id to it.type }
            var list = s.community.articles(null, null, null, me).filter { a ->
                (a.channelId in followed || a.authorId in followed) && (category == 0 || (category == 1 && channelKinds[a.channelId] == "stock"))
            }
            c.long("session")?.takeIf { it > 0 }?.let { last -> list = list.dropWhile { it.id != last }.drop(1) }
            r.json(mapOf("articles" to list.take(c.int("takeCount") ?: 20).map { article(it, me) }))
        }
        r.get(ServicePaths.MOBILE_OCEAN_POPULAR_STOCKS) { c ->
            val counts = s.community.articles.flatMap { a -> a.stocks.map { it to 1 + s.community.replies.count { x -> x.articleId == a.id } } }
                .groupBy({ it.first }, { it.second }).mapValues { it.value.sum() }
            val ranked = counts.entries.filter { s.data.commodity(it.key)?.isStock == true }.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
                .take(c.int("count") ?: 10)
            r.json(mapOf("stocks" to ranked.mapIndexed { i, e -> mapOf("key" to e.key, "name" to s.data.commodity(e.key)?.name, "ranking" to i + 1) }, "updatedInSeconds" to 0))
        }
        r.get(IMAGE, auth = false) { c ->
            val bytes = s.image(c.param("id").orEmpty()) ?: return@get r.error(404, 404, "no such image")
            MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(okio.Buffer().write(bytes))
        }
    }

    private fun author(memberId: Long) = s.community.profile(memberId).let { p ->
        mapOf("channelId" to memberId, "channelName" to p.nickname, "image" to p.avatar, "levelInfo" to mapOf("currentLevel" to 1 + s.community.articles.count { it.authorId == memberId } / 5))
    }

    /** An article as the forum ("ocean") answers it. */
    private fun oceanArticle(a: Article, viewer: Long) = mapOf(
        "articleId" to a.id, "articleType" to a.type.toString(), "title" to a.title, "content" to a.content, "createTime" to a.createTime,
        "contentImage" to a.image, "stockTags" to a.stocks.map { mapOf("commKey" to it, "commName" to s.data.commodity(it)?.name) },
        "likeCount" to s.community.likes("article", a.id).size, "replyCount" to s.community.replies.count { it.articleId == a.id },
        "retweetCount" to 0, "clickCount" to (s.community.clicks[a.id]?.get() ?: 0), "collectCount" to s.community.collectCount(a.id),
        "isLiked" to (viewer in s.community.likes("article", a.id)), "isCollected" to (a.id in s.community.collected(viewer)),
        "isFollowedAuthor" to (a.authorId in s.community.following(viewer)), "isAnonymous" to false, "authorInfo" to author(a.authorId),
    )

    private fun comment(x: Reply, viewer: Long) = mapOf(
        "articleId" to x.id, "articleType" to "1", "content" to x.content, "createTime" to x.createTime, "contentImage" to x.image,
        "likeCount" to s.community.likes("reply", x.id).size, "isLike" to (viewer in s.community.likes("reply", x.id)), "authorInfo" to author(x.authorId),
    )

    /** Articles older than the session (the last article id seen; 0 or less: from the newest), at most takeCount. */
    private fun session(c: Call, list: List<Article>): List<Article> {
        val last = c.long("session")?.takeIf { it > 0 }
        return (if (last == null) list else list.filter { it.id < last }).take(c.int("takeCount") ?: 20)
    }

    private fun ids(c: Call, name: String) = c.param(name).orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * The forum ("ocean"): single article (counted as a click) with its comments, comments paged below
     * upperBoundArticleId, latest articles of channels or stocks by session, popular ones (likes + replies) by
     * skip/take, delete (author only), collect, impeach, club announcements (managers only) and managers, club
     * membership by relation, the black list (whom the member hides) and block list (who hides the member), and
     * the posting white list (members, not guests).
     */
    private fun ocean() {
        fun article(c: Call) = s.community.articles.firstOrNull { it.id == c.long("articleId") }
        r.get(ServicePaths.OCEAN_ARTICLE) { c ->
            val a = article(c) ?: return@get r.error(404, 404, "no such article")
            val viewer = c.me().memberId
            s.community.clicks.getOrPut(a.id) { java.util.concurrent.atomic.AtomicLong() }.incrementAndGet()
            r.json(mapOf("data" to mapOf("article" to oceanArticle(a, viewer), "commentResult" to s.community.replies(a.id, viewer).map { comment(it, viewer) })))
        }
        r.delete(ServicePaths.OCEAN_ARTICLE) { c -> r.json(mapOf("isSuccess" to s.community.deleteArticle(c.me().memberId, c.long("articleId") ?: -1))) }
        r.post(ServicePaths.OCEAN_ARTICLE_COLLECT) { c ->
            val a = article(c) ?: return@post r.json(mapOf("isSuccess" to false))
            s.community.collect(c.me().memberId, a.id, true); r.json(mapOf("isSuccess" to true))
        }
        r.delete(ServicePaths.OCEAN_ARTICLE_COLLECT) { c -> s.community.collect(c.me().memberId, c.long("articleId") ?: -1, false); r.json(mapOf("isSuccess" to true)) }
        r.post(ServicePaths.OCEAN_ARTICLE_IMPEACH) { c ->
            val a = article(c) ?: return@post r.json(mapOf("isSuccess" to false))
            s.community.report(c.me().memberId, "article", a.id, c.param("reason").orEmpty())
            r.json(mapOf("isSuccess" to true))
        }
        r.get(ServicePaths.OCEAN_ARTICLE_COMMENTS) { c ->
            val viewer = c.me().memberId
            val bound = c.long("upperBoundArticleId")?.takeIf { it > 0 } ?: Long.MAX_VALUE
            val list = s.community.replies(c.long("articleId") ?: -1, viewer).filter { it.id < bound }.sortedByDescending { it.id }
            r.json(mapOf("data" to list.take(c.int("pageSize") ?: 20).map { comment(it, viewer) }))
        }
        r.get(ServicePaths.OCEAN_CHANNEL_LATEST_ARTICLES) { c ->
            val viewer = c.me().memberId
            val channels = ids(c, "channelIds").mapNotNull { it.toLongOrNull() }.toSet()
            val list = s.community.articles(null, null, null, viewer).filter { it.channelId in channels || it.authorId in channels }
            r.json(mapOf("articles" to session(c, list).map { oceanArticle(it, viewer) }))
        }
        r.get(ServicePaths.OCEAN_STOCK_LATEST_ARTICLES) { c ->
            val viewer = c.me().memberId
            val stocks = ids(c, "stockIds").toSet()
            val list = s.community.articles(null, null, null, viewer).filter { a -> a.stocks.any { it in stocks } }
            r.json(mapOf("articles" to session(c, list).map { oceanArticle(it, viewer) }))
        }
        r.get(ServicePaths.OCEAN_STOCK_POPULAR_ARTICLES) { c ->
            val viewer = c.me().memberId
            val stocks = ids(c, "stockIds").toSet()
            val list = s.community.articles(null, null, null, viewer).filter { a -> a.stocks.any { it in stocks } }
                .sortedByDescending { a -> s.community.likes("article", a.id).size + s.community.replies.count { it.articleId == a.id } }
            r.json(mapOf("articles" to list.drop(c.int("skipCount") ?: 0).take(c.int("takeCount") ?: 20).map { oceanArticle(it, viewer) }))
        }
        fun club(c: Call) = s.community.channels.firstOrNull { it.id == c.long("channelId") && it.type == "club" }
        r.get(ServicePaths.OCEAN_ANNOUNCEMENTS) { c -> r.json(mapOf("articleIds" to s.community.announcements[c.long("channelId")].orEmpty().toList())) }
        r.post(ServicePaths.OCEAN_ANNOUNCEMENTS) { c ->
            val club = club(c)
            val id = c.long("articleId") ?: throw BadRequest("missing articleId")
            if (club == null || c.me().memberId !in club.managers || s.community.articles.none { it.id == id && it.channelId == club.id }) return@post r.json(mapOf("isSuccess" to false))
            val list = s.community.announcements.getOrPut(club.id) { java.util.concurrent.CopyOnWriteArrayList() }
            if (c.param("overwrite") == "true") list.clear()
            if (id !in list) list += id
            r.json(mapOf("isSuccess" to true))
        }
        r.delete(ServicePaths.OCEAN_ANNOUNCEMENTS) { c ->
            val club = club(c)
            if (club == null || c.me().memberId !in club.managers) return@delete r.json(mapOf("isSuccess" to false))
            r.json(mapOf("isSuccess" to (s.community.announcements[club.id]?.remove(c.long("articleId")) == true)))
        }
        r.get(ServicePaths.OCEAN_MANAGERS) { c ->
            val viewer = c.me().memberId
            r.json(mapOf("managers" to club(c)?.managers.orEmpty().map { m ->
                mapOf("channelId" to m, "name" to s.community.profile(m).nickname, "image" to s.community.profile(m).avatar, "isFollowed" to (m in s.community.following(viewer)))
            }))
        }
        r.get(ServicePaths.OCEAN_JOINED_CLUB) { c ->
            val club = club(c); val viewer = c.me().memberId
            val joined = club != null && when (c.int("relation") ?: 0) {
                1 -> club.id in s.community.following(viewer)
                2 -> viewer in club.managers
                else -> club.id in s.community.following(viewer) || viewer in club.managers
            }
            r.json(mapOf("isJoined" to joined))
        }
        r.get(ServicePaths.OCEAN_BLACK_LIST) { c -> r.json(mapOf("channelIds" to s.community.blocked(c.me().memberId).sorted())) }
        r.post(ServicePaths.OCEAN_BLACK_LIST_CHANNEL) { c -> s.community.block(c.me().memberId, c.long("channelId") ?: -1, true); r.json(mapOf("isSuccess" to true)) }
        r.delete(ServicePaths.OCEAN_BLACK_LIST_CHANNEL) { c -> s.community.block(c.me().memberId, c.long("channelId") ?: -1, false); r.json(mapOf("isSuccess" to true)) }
        r.get(ServicePaths.OCEAN_BLOCK_LIST) { c -> r.json(mapOf("channelIds" to s.community.blockedBy(c.me().memberId).sorted())) }
        r.get(ServicePaths.OCEAN_CREATE_ARTICLE_WHITE_LIST) { c -> r.json(mapOf("isInWhiteList" to !c.me().isGuest)) }
    }

    /**
     * Media and the rest: the live streams and videos (live while on air; paged by skip/fetch, filtered by
     * chargeType, -1 = all), a media's info (no one has bought anything here, so paid ones answer hasAuth false), a
     * note's comments (a note is a forum article, its comments the replies, at most commentId, newest first), members'
     * public fields by id (the profile query), a chat room's announcements, and the uploaded behaviour events.
     */
    private fun media() {
        fun media(m: Media) = mapOf(
            "id" to m.id, "title" to m.title, "imageUrl" to "${s.url}media/${m.id}.png", "url" to "${s.url}media/${m.id}",
            "startTime" to m.start, "isLive" to (s.clock() in m.start until m.start + m.minutes * 60_000L), "chargeType" to m.chargeType,
        )
        r.get(ServicePaths.MEDIA_LIVE_STREAMS) { c ->
            val charge = c.int("chargeType") ?: -1
            val list = s.data.media.filter { charge < 0 || it.chargeType == charge }.sortedByDescending { it.start }
            r.json(list.drop(c.int("skipCount") ?: 0).take(c.int("fetchCount") ?: list.size).map(::media))
        }
        r.get(ServicePaths.MEDIA_INFO) { c ->
            val m = s.data.media.firstOrNull { it.id == c.long("mediaId") } ?: return@get r.error(404, 404, "no such media")
            r.json(mapOf("id" to m.id, "title" to m.title, "hasAuth" to (m.chargeType == 0), "price" to m.price, "previewImageUrl" to "${s.url}media/${m.id}.png"))
        }
        r.get(ServicePaths.NOTE_COMMENTS) { c ->
            val bound = c.long("commentId")?.takeIf { it > 0 } ?: Long.MAX_VALUE
            val list = s.community.replies(c.long("noteId") ?: -1, c.me().memberId).filter { it.id <= bound }.sortedByDescending { it.id }
            r.json(mapOf("comments" to list.take(c.int("count") ?: 20).map {
                mapOf("id" to it.id, "memberId" to it.authorId, "createTime" to it.createTime, "content" to mapOf("text" to it.content, "image" to it.image), "deleted" to null)
            }))
        }
        fun profiles(c: Call): List<Map<String, Any?>> {
            val fields = strings(c.json.get("fields"))
            val ids = c.json.getAsJsonArray("memberIds")?.map { it.asLong }.orEmpty()
            return ids.filter { s.community.profiles.containsKey(it) || s.accounts.account(it) != null }.map { memberProfile(it, fields) }
        }
        r.post(ServicePaths.PROFILE_GRAPHQL) { c -> r.json(profiles(c)) }
        r.post(ServicePaths.PROFILE_MEMBERS) { c -> r.json(profiles(c)) }
        r.get(ServicePaths.PROFILE_SELF) { c -> r.json(memberProfile(c.me().memberId, c.param("fields").orEmpty().split(',').filter { it.isNotBlank() })) }
        r.add("PATCH", ServicePaths.PROFILE_SELF) { c ->
            val p = s.community.profile(c.me().memberId)
            c.param("nickname")?.trim()?.let { name ->
                if (name.isEmpty() || name.length > 20) throw BadRequest("nickname must have 1 to 20 characters")
                p.nickname = name
            }
            c.param("bio")?.let { p.introduction = it }
            c.param("avatarImage")?.let { p.avatar = it }
            r.noContent()
        }
        r.post(ServicePaths.CENTRALIZED_IMAGE_UPLOAD) { c ->
            val file = c.multipart()["file"]?.takeIf { it.isNotEmpty() } ?: throw BadRequest("missing file")
            r.json(mapOf("url" to s.storeImage(file)))
        }
        r.add("PATCH", ServicePaths.CHAT_ROOM) { c ->
            val room = c.long("roomId") ?: throw BadRequest("missing roomId")
            c.json.getAsJsonArray("announcements")?.let { list ->
                s.community.chatAnnouncements[room] = list.map { it.asJsonObject }.map { mapOf("messageId" to it["messageId"].asLong, "createTime" to it["createTime"].asLong) }
            }
            r.json(mapOf("roomId" to room, "announcements" to s.community.chatAnnouncements[room].orEmpty()))
        }
        r.post(ServicePaths.USER_BEHAVIOR_REPORT) { c ->
            val events = c.json.getAsJsonArray("events") ?: throw BadRequest("missing events")
            val session = c.param("sessionId").orEmpty()
            events.forEach { e -> s.community.analytics += "${c.me().memberId} $session $e" }
            r.noContent()
        }
    }

    /** Push: the device tokens of guests and members, and each notification's arrive and click counts (by sn). */
    private fun notifications() {
        r.put(ServicePaths.NOTIFICATION_GUEST_PUSH_TOKEN, auth = false) { c -> s.community.addPushToken(0, need(c, "token")); r.noContent() }
        r.put(ServicePaths.NOTIFICATION_MEMBER_PUSH_TOKEN) { c -> s.community.addPushToken(c.me().memberId, need(c, "token")); r.noContent() }
        for ((path, kind) in listOf(ServicePaths.NOTIFICATION_ARRIVE_COUNT to "arrive", ServicePaths.NOTIFICATION_CLICK_COUNT to "click")) {
            r.post(path) { c ->
                val sn = c.long("sn") ?: throw BadRequest("missing sn")
                s.community.countNotification(kind, sn, c.me().memberId)
                r.noContent()
            }
        }
    }

    private companion object {
        /** Where the app's suggestions (to the app's makers) are posted. */
        const val SUGGESTION_CHANNEL = 0L

        /** Images uploaded with replies, served back by id (not a backend2 path: the answers name the URL). */
        const val IMAGE = "images/{id}"

        /** A news article's page (the answers' url). */
        const val NEWS_PAGE = "news/{id}"
    }
}
