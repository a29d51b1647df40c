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
        notifications()
    }

    /** Pages a list by offset/skip + limit/take/fetch, or page (1-based) + pageSize. */
    private fun <T> page(call: Call, items: List<T>): List<T> {
        val size = (call.int("limit") ?: call.int("take") ?: call.int("fetch") ?: call.int("pageSize") ?: call.int("count"))?.coerceAtLeast(0)
        val offset = call.int("offset") ?: call.int("skip") ?: call.int("page")?.let { p -> (p - 1).coerceAtLeast(0) * (size ?: items.size) } ?: 0
        return items.drop(offset).let { if (size == null) it else it.take(size) }
    }

    private fun need(call: Call, name: String): String = call.param(name)?.takeIf { it.isNotEmpty() } ?: throw BadRequest("missing $name")

    private fun strings(e: JsonElement?): List<String> = when {
        e == null || e.isJsonNull -> emptyList()
        e.isJsonArray -> e.asJsonArray.map { it.asString }
        else -> e.asString.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    private fun tokens(t: TokenSet) = mapOf(
        "access_token" to t.accessToken, "id_token" to t.identityToken, "refresh_token" to t.refreshToken,
        "expires_in" to t.expiresIn, "token_type" to "Bearer",
        "memberId" to t.account.memberId, "memberGuid" to t.account.guid, "isGuest" to t.account.isGuest,
    )

    /**
     * [ServicePaths.IDENTITY_TOKEN] (form): grant_type anonymous (a new guest), password (account + password),
     * cellphone (cellphone + password; a phone whose SMS code was checked signs up here), refresh_token.
     * The SMS path pair sends (logs) and checks the codes.
     */
    private fun identity() {
        r.post(ServicePaths.IDENTITY_TOKEN, auth = false) { c ->
            val t = when (val grant = need(c, "grant_type")) {
                "anonymous" -> s.accounts.guestLogin()
                "password" -> s.accounts.login(need(c, c.firstName("account", "username", "email")), need(c, "password"))
                "cellphone" -> s.accounts.loginByPhone(need(c, c.firstName("cellphone", "account", "username")), need(c, "password"))
                "refresh_token" -> s.accounts.refresh(need(c, "refresh_token"))
                else -> return@post r.error(400, 400, "grant_type $grant not supported")
            }
            if (t == null) r.error(401, 401, "sign-in refused") else r.json(tokens(t))
        }
        r.get(ServicePaths.IDENTITY_TOKEN_IS_LATEST) { c ->
            r.json(mapOf("isLatest" to s.accounts.isLatest(c.request.getHeader("Authorization")!!.removePrefix("Bearer ").trim())))
        }
        r.post(ServicePaths.CELLPHONE_VERIFY_CODE, auth = false) { c ->
            s.accounts.sendSmsCode(phone(c))
            r.json(mapOf("isSuccess" to true))
        }
        r.post(ServicePaths.CELLPHONE_VERIFY_CODE_CHECK, auth = false) { c ->
            if (s.accounts.checkSmsCode(phone(c), need(c, c.firstName("code", "token", "verifyCode")))) r.json(mapOf("isSuccess" to true))
            else r.error(400, 2, "verify code wrong")
        }
        r.get(ServicePaths.CELLPHONE_ACCOUNT_INFO) { c ->
            val a = c.me()
            r.json(mapOf("cellphone" to a.cellphone, "isGuest" to a.isGuest, "memberId" to a.memberId, "signupDate" to a.signupDate, "hasPassword" to (a.passwordHash != null)))
        }
    }

    /** The phone a request names: cellphone (with countryCode when given, e.g. +886 + 912345678). */
    private fun phone(c: Call): String {
        val phone = need(c, "cellphone")
        val country = c.param("countryCode").orEmpty()
        return if (country.isEmpty() || phone.startsWith(country)) phone else country + phone.removePrefix("0")
    }

    private fun Call.firstName(vararg names: String): String = names.firstOrNull { param(it) != null } ?: names.first()

    private fun member() {
        r.get(P.PROFILE) { c -> r.json(profile(c.long("memberId") ?: c.me().memberId, c.me().memberId)) }
        r.put(P.NICKNAME) { c ->
            val name = need(c, "nickname").trim()
            if (name.length > 20) throw BadRequest("nickname longer than 20")
            s.community.profile(c.me().memberId).nickname = name
            r.json(profile(c.me().memberId, c.me().memberId))
        }
        r.put(P.AVATAR) { c ->
            val image = c.param("avatar") ?: c.param("image") ?: c.body.takeIf { it.isNotEmpty() } ?: throw BadRequest("missing avatar")
            s.community.profile(c.me().memberId).avatar = if (image.startsWith("http")) image else "${s.url}avatars/${c.me().memberId}?v=${image.hashCode()}"
            r.json(profile(c.me().memberId, c.me().memberId))
        }
    }

    private fun profile(memberId: Long, viewer: Long) = s.community.profile(memberId).let { p ->
        mapOf(
            "memberId" to memberId, "nickname" to p.nickname, "avatar" to p.avatar,
            "followerCount" to s.community.followers(memberId).size, "followingCount" to s.community.following(memberId).size,
            "isFollowing" to (memberId in s.community.following(viewer)), "isBlocked" to (memberId in s.community.blocked(viewer)),
            "articleCount" to s.community.articles.count { it.authorId == memberId },
        )
    }

    private fun group(g: CustomGroup) = mapOf("id" to g.id.toString(), "docName" to g.docName(), "docMarketType" to g.type, "stockList" to g.stocks.toList())

    private fun CustomGroup.docName() = name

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
            val found = s.data.commodities.filter { it.market == "上市" }.mapNotNull { co ->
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
        val typeName = c.param("typeName") ?: c.param("responseType") ?: throw BadRequest("missing typeName")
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
        r.post(ServicePaths.ADDITIONAL_INFORMATION_TARGET) { c -> rows(c) { q -> s.market.latestRows(q.typeName, q.columns, q.value, q.steps) } }
        r.post(ServicePaths.ADDITIONAL_INFORMATION_MULTIPLE) { c -> rows(c) { q -> s.market.historyRows(q.typeName, q.columns, q.value) } }
        r.post(ServicePaths.ADDITIONAL_INFORMATION_OTHER_QUERY) { c -> rows(c) { q -> s.market.historyRows(q.typeName, q.columns, q.value) } }
        for (path in listOf(
            ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_ALL, ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_TARGET,
            ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_MULTIPLE, ServicePaths.ADDITIONAL_INFORMATION_PREVIOUS_OTHER_QUERY,
        )) r.post(path) { c -> rows(c) { q -> s.market.previousRows(q.typeName, q.columns, if (path.endsWith("all")) "" else q.value) } }
        r.get(ServicePaths.DTNO) { c ->
            val table = s.dtno.table(c.long("dtNo") ?: throw BadRequest("missing dtNo"), c.param("paramStr").orEmpty())
            if (table == null) r.error(404, 404, "no such table") else r.json(mapOf("title" to table.title, "data" to table.data))
        }
        r.get(ServicePaths.MARKET_NEW_TICK) { c -> r.json(mapOf("tickInfoSet" to listOfNotNull(marketTick(need(c, "commKey"), c.int("statusCode") ?: 0)))) }
        r.get(ServicePaths.INTERNATIONAL_NEW_TICK) { c ->
            val commodity = s.data.commodity(need(c, "commKey"))?.takeIf { it.market == "國際" }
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
        val commodity = s.data.commodity(commKey)?.takeIf { it.isIndex && it.market != "國際" } ?: return null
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

    private fun news() {
        r.get(P.NEWS) { c ->
            val stock = c.param("commKey")
            val list = s.data.news.filter { stock == null || stock in it.stocks }.sortedByDescending { it.publishTime }
            r.json(page(c, list).map { mapOf("id" to it.id, "title" to it.title, "source" to it.source, "publishTime" to it.publishTime, "stocks" to it.stocks) })
        }
        r.get(P.NEWS_ITEM) { c ->
            val n = s.data.news.firstOrNull { it.id == c.long("id") } ?: return@get r.error(404, 404, "no such news")
            r.json(mapOf("id" to n.id, "title" to n.title, "content" to n.content, "source" to n.source, "publishTime" to n.publishTime, "stocks" to n.stocks))
        }
    }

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
            val attach = c.json.getAsJsonObject("attach")
            val tags = attach?.getAsJsonArray("stockTags")?.map { it.asJsonObject }?.associate { it["id"].asString to (it["type"]?.asString?.toIntOrNull() ?: 0) }.orEmpty()
            val unknown = tags.keys.filter { s.data.commodity(it) == null }
            if (unknown.isNotEmpty()) return@post r.json(mapOf("isSuccess" to false, "errorCode" to 400, "errorMessage" to "unknown stocks $unknown"))
            val channel = c.json.getAsJsonObject("club")?.get("channelId")?.takeIf { !it.isJsonNull }?.asLong ?: me.memberId
            val type = if (c.json.has("question") && !c.json["question"].isJsonNull) 2 else 0
            val image = attach?.getAsJsonArray("imageUrl")?.firstOrNull()?.asString
            val a = s.community.post(me.memberId, channel, "", need(c, "content"), tags, image, type)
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
            val ranked = counts.entries.filter { s.data.commodity(it.key)?.isIndex == false }.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
                .take(c.int("count") ?: 10)
            r.json(mapOf("stocks" to ranked.mapIndexed { i, e -> mapOf("key" to e.key, "name" to s.data.commodity(e.key)?.name, "ranking" to i + 1) }, "updatedInSeconds" to 0))
        }
        r.get(IMAGE, auth = false) { c ->
            val bytes = s.image(c.param("id").orEmpty()) ?: return@get r.error(404, 404, "no such image")
            MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(okio.Buffer().write(bytes))
        }
    }

    private fun notifications() {
        r.get(P.NOTIFICATIONS) { c -> r.json(page(c, s.community.notifications[c.me().memberId].orEmpty().reversed())) }
        r.get(P.NOTIFICATION_COUNT) { c -> r.json(mapOf("count" to s.community.unreadCount(c.me().memberId))) }
        r.put(P.NOTIFICATION_COUNT) { c ->
            s.community.setUnreadCount(c.me().memberId, c.long("count") ?: 0)
            r.json(mapOf("count" to s.community.unreadCount(c.me().memberId)))
        }
        r.post(P.PUSH_TOKEN) { c -> s.community.addPushToken(c.me().memberId, need(c, "token")); r.noContent() }
        r.post(P.ANALYTICS, auth = false) { c ->
            val events = c.jsonElement?.let { if (it.isJsonArray) it.asJsonArray else JsonArray().apply { add(it) } } ?: throw BadRequest("missing events")
            events.forEach { s.community.analytics += it.toString() }
            r.json(mapOf("received" to events.size(), "total" to s.community.analytics.size))
        }
    }

    private companion object {
        /** Where the app's suggestions (to the app's makers) are posted. */
        const val SUGGESTION_CHANNEL = 0L

        /** Images uploaded with replies, served back by id (not a backend2 path: the answers name the URL). */
        const val IMAGE = "images/{id}"
    }

    /** The paths. Provisional until backend2's ServicePaths lands; then these name its constants. */
    private object P {
        const val PROFILE = "/member/profile"
        const val NICKNAME = "/member/nickname"
        const val AVATAR = "/member/avatar"
        const val NEWS = "/news"
        const val NEWS_ITEM = "/news/{id}"
        const val NOTIFICATIONS = "/notify/notifications"
        const val NOTIFICATION_COUNT = "/notify/count"
        const val PUSH_TOKEN = "/notify/pushtoken"
        const val ANALYTICS = "/analytics/events"
    }
}
