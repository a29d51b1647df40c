// Stand-in server routes: the REST paths of the app's backends, each answered from the data set or the store.
package com.privovio.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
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

    private fun identity() {
        r.post(P.GUEST_LOGIN, auth = false) { r.json(tokens(s.accounts.guestLogin())) }
        r.post(P.LOGIN, auth = false) { c ->
            val t = s.accounts.login(need(c, c.firstName("account", "cellphone", "email", "username")), need(c, "password"))
            if (t == null) r.error(401, 401, "account or password wrong") else r.json(tokens(t))
        }
        r.post(P.REFRESH, auth = false) { c ->
            val t = s.accounts.refresh(need(c, c.firstName("refresh_token", "refreshToken")))
            if (t == null) r.error(401, 401, "refresh token unknown or used") else r.json(tokens(t))
        }
        r.post(P.LOGOUT) { c -> s.accounts.logout(c.request.getHeader("Authorization")!!.removePrefix("Bearer ").trim()); r.noContent() }
        r.post(P.SMS_CODE, auth = false) { c ->
            val phone = need(c, "cellphone")
            s.accounts.sendSmsCode(phone)
            r.json(mapOf("cellphone" to phone, "sent" to true))
        }
        r.post(P.SMS_CHECK, auth = false) { c ->
            if (s.accounts.checkSmsCode(need(c, "cellphone"), need(c, "code"))) r.json(mapOf("isSuccess" to true))
            else r.error(400, 2, "verify code wrong")
        }
        r.post(P.REGISTRATION_CODE, auth = false) { c ->
            val code = s.accounts.registrationCode(need(c, "cellphone"), need(c, "code"))
            if (code == null) r.error(400, 2, "verify code wrong") else r.json(mapOf("registrationCode" to code))
        }
        r.post(P.SIGN_UP, auth = false) { c ->
            val phone = need(c, "cellphone"); val password = need(c, "password")
            val guest = c.member?.takeIf { it.isGuest }
            val account = s.accounts.signUpByPhone(phone, need(c, "code"), password, guest)
            if (account == null) r.error(400, 3, "verify code wrong or cellphone taken") else r.json(mapOf("account" to phone, "password" to password))
        }
        r.post(P.CHANGE_PASSWORD) { c ->
            if (s.accounts.changePassword(c.me(), need(c, "oldPassword"), need(c, "newPassword"))) r.noContent() else r.error(400, 4, "old password wrong")
        }
    }

    private fun Call.firstName(vararg names: String): String = names.firstOrNull { param(it) != null } ?: names.first()

    private fun member() {
        r.get(P.ACCOUNT) { c ->
            val a = c.me()
            r.json(mapOf("cellphone" to a.cellphone, "contactEmail" to a.email, "email" to a.email, "facebook" to null, "signupDate" to a.signupDate))
        }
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

    private fun group(g: CustomGroup) = mapOf("id" to g.id, "name" to g.name, "stocks" to g.stocks.toList(), "sort" to g.sort)

    private fun customGroups() {
        r.get(P.GROUPS) { c -> r.json(s.community.groups(c.me().memberId).map(::group)) }
        r.post(P.GROUPS) { c ->
            val stocks = strings(c.json.get("stocks")).filter { s.data.commodity(it) != null }
            r.json(group(s.community.createGroup(c.me().memberId, need(c, "name"), stocks)))
        }
        r.put(P.GROUP) { c ->
            val g = s.community.group(c.me().memberId, c.long("id")!!) ?: return@put r.error(404, 404, "no such group")
            c.param("name")?.let { g.name = it }
            if (c.json.has("stocks")) {
                val stocks = strings(c.json.get("stocks"))
                val unknown = stocks.filter { s.data.commodity(it) == null }
                if (unknown.isNotEmpty()) throw BadRequest("unknown stocks $unknown")
                g.stocks.clear(); g.stocks.addAll(stocks.distinct())
            }
            r.json(group(g))
        }
        r.delete(P.GROUP) { c -> if (s.community.deleteGroup(c.me().memberId, c.long("id")!!)) r.noContent() else r.error(404, 404, "no such group") }
        r.put(P.GROUP_SORT) { c ->
            val order = (c.jsonElement?.takeIf { it.isJsonArray } ?: c.json.get("ids"))?.asJsonArray?.map { it.asLong } ?: throw BadRequest("missing ids")
            s.community.sortGroups(c.me().memberId, order)
            r.json(s.community.groups(c.me().memberId).map(::group))
        }
    }

    /** The revisit request: typeName, columnNames, keyNamePath, value (+ processSteps, ignored: rows come unprocessed). */
    private class RowsRequest(val typeName: String, val columns: List<String>, val value: String)

    private fun rowsRequest(c: Call): RowsRequest {
        val typeName = need(c, c.firstName("typeName", "dataType"))
        val columns = strings(c.json.get("columnNames") ?: c.json.get("ColumnNames")).ifEmpty { c.param("columnNames")?.let { strings(com.google.gson.JsonPrimitive(it)) }.orEmpty() }
        if (columns.isEmpty()) throw BadRequest("missing columnNames")
        if (!s.market.knows(typeName)) throw BadRequest("unknown typeName $typeName")
        return RowsRequest(typeName, columns, c.param("value").orEmpty())
    }

    private fun marketData() {
        r.post(P.ROWS_ALL) { c -> rowsRequest(c).let { q -> r.json(s.market.latestRows(q.typeName, q.columns, "")) } }
        r.post(P.ROWS_TARGET) { c -> rowsRequest(c).let { q -> r.json(s.market.latestRows(q.typeName, q.columns, q.value)) } }
        r.post(P.ROWS_MULTIPLE) { c -> rowsRequest(c).let { q -> r.json(s.market.historyRows(q.typeName, q.columns, q.value)) } }
        r.post(P.ROWS_OTHER_QUERY) { c -> rowsRequest(c).let { q -> r.json(s.market.historyRows(q.typeName, q.columns, q.value)) } }
        r.post(P.ROWS_PREVIOUS) { c -> rowsRequest(c).let { q -> r.json(s.market.previousRows(q.typeName, q.columns, q.value)) } }
        r.get(P.DTNO) { c ->
            val table = s.dtno.table(c.long("dtNo") ?: throw BadRequest("missing dtNo"), c.param("paramStr").orEmpty())
            if (table == null) r.error(404, 404, "no such table") else r.json(mapOf("title" to table.title, "data" to table.data))
        }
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

    private fun article(a: Article, viewer: Long?) = mapOf(
        "id" to a.id, "channelId" to a.channelId, "authorId" to a.authorId, "authorName" to s.community.profile(a.authorId).nickname,
        "title" to a.title, "content" to a.content, "createTime" to a.createTime, "stocks" to a.stocks,
        "likeCount" to s.community.likes("article", a.id).size, "isLiked" to (viewer != null && viewer in s.community.likes("article", a.id)),
        "replyCount" to s.community.replies.count { it.articleId == a.id },
    )

    private fun reply(x: Reply, viewer: Long?) = mapOf(
        "id" to x.id, "articleId" to x.articleId, "authorId" to x.authorId, "authorName" to s.community.profile(x.authorId).nickname,
        "content" to x.content, "createTime" to x.createTime,
        "likeCount" to s.community.likes("reply", x.id).size, "isLiked" to (viewer != null && viewer in s.community.likes("reply", x.id)),
    )

    private fun forum() {
        r.get(P.CHANNELS, auth = false) { c -> r.json(page(c, s.community.channels).map { mapOf("id" to it.id, "name" to it.name, "type" to it.type, "commKey" to it.commKey) }) }
        r.get(P.ARTICLES) { c ->
            val viewer = c.me().memberId
            var list = s.community.articles(c.long("channelId"), c.long("authorId"), c.param("commKey"), viewer)
            if (c.param("sort") == "popular") list = list.sortedByDescending { s.community.likes("article", it.id).size }
            c.long("beforeId")?.let { before -> list = list.dropWhile { it.id != before }.drop(1) }
            r.json(page(c, list).map { article(it, viewer) })
        }
        r.post(P.ARTICLES) { c ->
            val channel = c.long("channelId") ?: throw BadRequest("missing channelId")
            if (s.community.channels.none { it.id == channel }) throw BadRequest("no such channel")
            val content = need(c, "content")
            val a = s.community.post(c.me().memberId, channel, c.param("title").orEmpty(), content, strings(c.json.get("stocks")))
            r.json(article(a, c.me().memberId))
        }
        r.get(P.ARTICLE) { c ->
            val a = s.community.articles.firstOrNull { it.id == c.long("id") } ?: return@get r.error(404, 404, "no such article")
            r.json(article(a, c.me().memberId))
        }
        r.delete(P.ARTICLE) { c -> if (s.community.deleteArticle(c.me().memberId, c.long("id")!!)) r.noContent() else r.error(404, 404, "no such article of yours") }
        r.get(P.REPLIES) { c -> r.json(page(c, s.community.replies(c.long("id")!!, c.me().memberId)).map { reply(it, c.me().memberId) }) }
        r.post(P.REPLIES) { c ->
            val x = s.community.reply(c.me().memberId, c.long("id")!!, need(c, "content")) ?: return@post r.error(404, 404, "no such article")
            r.json(reply(x, c.me().memberId))
        }
        for ((path, type) in listOf(P.ARTICLE_LIKE to "article", P.REPLY_LIKE to "reply")) {
            r.put(path) { c -> s.community.like(c.me().memberId, type, c.long("id")!!, true); r.json(mapOf("likeCount" to s.community.likes(type, c.long("id")!!).size)) }
            r.delete(path) { c -> s.community.like(c.me().memberId, type, c.long("id")!!, false); r.json(mapOf("likeCount" to s.community.likes(type, c.long("id")!!).size)) }
        }
        r.put(P.FOLLOW) { c -> s.community.follow(c.me().memberId, c.long("memberId")!!, true); r.noContent() }
        r.delete(P.FOLLOW) { c -> s.community.follow(c.me().memberId, c.long("memberId")!!, false); r.noContent() }
        r.get(P.FOLLOWING) { c -> r.json(page(c, s.community.following(c.me().memberId).sorted()).map { profile(it, c.me().memberId) }) }
        r.get(P.FOLLOWERS) { c -> r.json(page(c, s.community.followers(c.me().memberId).sorted()).map { profile(it, c.me().memberId) }) }
        r.put(P.BLOCK) { c -> s.community.block(c.me().memberId, c.long("memberId")!!, true); r.noContent() }
        r.delete(P.BLOCK) { c -> s.community.block(c.me().memberId, c.long("memberId")!!, false); r.noContent() }
        r.get(P.BLOCKS) { c -> r.json(s.community.blocked(c.me().memberId).sorted().map { profile(it, c.me().memberId) }) }
        r.post(P.REPORT) { c ->
            s.community.report(c.me().memberId, c.param("targetType") ?: "article", c.long("targetId") ?: throw BadRequest("missing targetId"), c.param("reason").orEmpty())
            r.noContent()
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

    /** The paths. Provisional until backend2's ServicePaths lands; then these name its constants. */
    private object P {
        const val GUEST_LOGIN = "/identity/guest"
        const val LOGIN = "/identity/login"
        const val REFRESH = "/identity/refresh"
        const val LOGOUT = "/identity/logout"
        const val SMS_CODE = "/identity/cellphone/code"
        const val SMS_CHECK = "/identity/cellphone/code/check"
        const val REGISTRATION_CODE = "/identity/cellphone/registration-code"
        const val SIGN_UP = "/identity/cellphone/signup"
        const val CHANGE_PASSWORD = "/identity/password"
        const val ACCOUNT = "/member/account"
        const val PROFILE = "/member/profile"
        const val NICKNAME = "/member/nickname"
        const val AVATAR = "/member/avatar"
        const val GROUPS = "/customgroup/groups"
        const val GROUP = "/customgroup/groups/{id}"
        const val GROUP_SORT = "/customgroup/sort"
        const val ROWS_ALL = "/marketdata/all"
        const val ROWS_TARGET = "/marketdata/target"
        const val ROWS_MULTIPLE = "/marketdata/multiple"
        const val ROWS_OTHER_QUERY = "/marketdata/otherquery"
        const val ROWS_PREVIOUS = "/marketdata/previous"
        const val DTNO = "/dtno"
        const val NEWS = "/news"
        const val NEWS_ITEM = "/news/{id}"
        const val CHANNELS = "/forum/channels"
        const val ARTICLES = "/forum/articles"
        const val ARTICLE = "/forum/articles/{id}"
        const val REPLIES = "/forum/articles/{id}/replies"
        const val ARTICLE_LIKE = "/forum/articles/{id}/like"
        const val REPLY_LIKE = "/forum/replies/{id}/like"
        const val FOLLOW = "/forum/follow/{memberId}"
        const val FOLLOWING = "/forum/following"
        const val FOLLOWERS = "/forum/followers"
        const val BLOCK = "/forum/block/{memberId}"
        const val BLOCKS = "/forum/blocks"
        const val REPORT = "/forum/report"
        const val NOTIFICATIONS = "/notify/notifications"
        const val NOTIFICATION_COUNT = "/notify/count"
        const val PUSH_TOKEN = "/notify/pushtoken"
        const val ANALYTICS = "/analytics/events"
    }
}
