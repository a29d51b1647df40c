// Stand-in server forum: the forum service of the app's backends (backend2's ForumOceanWeb: every function a POST to api/forum/<name>).
package com.privovio.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.privovio.backend2.base.ServicePaths
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A forum post: general, question, personal (its author's board), group or columnist. */
class ForumArticle(
    val id: Long, val type: String, val authorId: Long, var title: String?, var text: String,
    var media: List<Map<String, Any?>>, var tags: List<Map<String, Any?>>, val createTime: Long, var modifyTime: Long,
    val groupId: Long? = null, val boardId: Long? = null,
) {
    var deleted = false
}

/** A club: its members by position (1 member, 2 manager, 3 president) and join time, pending requests, boards. */
class ForumGroup(
    val id: Long, var name: String, var description: String, var imageUrl: String?, var isPublic: Boolean, var needReview: Boolean,
    val createTime: Long,
) {
    val members = ConcurrentHashMap<Long, Pair<Int, Long>>()
    val pending = ConcurrentHashMap<Long, Pair<String, Long>>()
    val boards = CopyOnWriteArrayList<ForumBoard>()
    val president get() = members.entries.firstOrNull { it.value.first == 3 }?.key
    fun position(memberId: Long) = members[memberId]?.first ?: 0
}

/** A club's board: a discussion board or a chat room. */
/** [readRoles]: the club roles (1 member, 2 manager, 3 president) that may read it. */
class ForumBoard(val id: Long, var name: String, var description: String, val isChatRoom: Boolean, var isPublic: Boolean, var readRoles: List<Int> = listOf(1, 2, 3))

class ForumComment(val articleId: Long, val index: Long, val authorId: Long, var text: String, val media: List<Map<String, Any?>>, val createTime: Long) {
    var deleted = false
    var hidden = false
}

/**
 * The forum functions, computed on the store: posts and their channels (the names the forum asks feeds by, e.g.
 * "Stock", "Stock.2330", "All-Stock.2330", "Member.7", "Question-Stock", "Board.7", "Group.3"), the feed by
 * weight (the create time, newest first, below the weight given), comments by index, reactions, collections,
 * reports, follows and blocks (shared with the mobile forum), notifications and official channels.
 */
class Forum(private val s: StubServer) {
    private val r = s.router
    private val c get() = s.community
    val articles = CopyOnWriteArrayList<ForumArticle>()
    val comments = CopyOnWriteArrayList<ForumComment>()
    private val reactions = ConcurrentHashMap<String, ConcurrentHashMap<Long, Int>>()
    private val collections = ConcurrentHashMap<Long, MutableSet<Long>>()
    private val reports = ConcurrentHashMap<String, Int>()
    val groups = CopyOnWriteArrayList<ForumGroup>()
    /** Member ratings: (author, rated member) to (score, comment, time); score 1 good, 0 normal, -1 bad. */
    private val ratings = ConcurrentHashMap<Pair<Long, Long>, Triple<Int, String, Long>>()

    init {
        s.data.articles.forEach { a ->
            val tags = a.stocks.map { mapOf("commodityKey" to it, "type" to if (s.data.commodity(it)?.isIndex == true) "Index" else "Stock", "bullOrBear" to 0) }
            articles += ForumArticle(a.id, "general", a.authorId, a.title, a.content, emptyList(), tags, a.createTime, a.createTime)
        }
    }

    private fun on(name: String, handler: (Call) -> Any?) = r.post(ServicePaths.FORUM_PREFIX + name) { call ->
        when (val result = handler(call)) {
            Unit, null -> r.noContent()
            is okhttp3.mockwebserver.MockResponse -> result
            else -> r.json(result)
        }
    }

    private fun Call.need(name: String): String = param(name)?.takeIf { it.isNotEmpty() } ?: throw BadRequest("missing $name")
    private fun Call.needLong(name: String): Long = need(name).toLongOrNull() ?: throw BadRequest("$name is not a number")

    private fun JsonElement?.objects(): List<Map<String, Any?>> =
        this?.takeIf { it.isJsonArray }?.asJsonArray?.map { e -> e.asJsonObject.entrySet().associate { (k, v) -> k to if (v.isJsonPrimitive) v.asString else null } }.orEmpty()

    /** The channels an article is in (see the class comment). */
    fun channels(a: ForumArticle): Set<String> {
        val me = a.authorId
        val markets = a.tags.map { (if (it["type"] == "USStock") "USStock" else "Stock") to it["commodityKey"] }
        return when (a.type) {
            "question" -> setOf("Question-Stock", "Member-All.$me", "Member-Question", "Member-Question.$me") +
                markets.flatMap { (m, k) -> listOf("Question-$m", "All-$m", "Question-$m.$k", "All-$m.$k") }
            "personal" -> setOf("Board.$me", "Member-All.$me")
            "board" -> setOf("Board.${a.boardId}")
            "group" -> setOf("Group.${a.groupId}")
            "columnist" -> setOf("Columnist", "Member-Columnist.$me")
            else -> setOf("Stock", "Member-All.$me", "Member.$me") + markets.flatMap { (m, k) -> listOf(m, "All-$m", "$m.$k", "All-$m.$k") }
        }
    }

    private fun visible(viewer: Long) = articles.filter { !it.deleted && it.authorId !in c.blocked(viewer) }

    private fun article(id: Long): ForumArticle = articles.firstOrNull { it.id == id && !it.deleted } ?: throw NotFound("no such article")

    private fun reactionMap(key: String): Map<String, Int> = reactions[key].orEmpty().values.groupingBy { it.toString() }.eachCount()

    fun articleJson(a: ForumArticle, viewer: Long): Map<String, Any?> {
        val key = "a:${a.id}"
        val own = comments.filter { it.articleId == a.id }
        return mapOf(
            "id" to a.id, "weight" to a.createTime, "createTime" to a.createTime, "modifyTime" to a.modifyTime,
            "articleContent" to mapOf(
                "articleType" to a.type, "creatorId" to a.authorId, "title" to a.title, "text" to a.text,
                "multiMedia" to a.media, "commodityTags" to a.tags, "groupId" to a.groupId,
                "askPoint" to if (a.type == "question") 0 else null,
                "boardId" to when (a.type) { "personal" -> a.authorId; "board" -> a.boardId; else -> null },
            ),
            "commentCount" to own.size, "commentDeletedCount" to own.count { it.deleted },
            "collectCount" to collections.values.count { a.id in it }, "collected" to (a.id in collections[viewer].orEmpty()),
            "reaction" to reactionMap(key), "reactionCount" to reactions[key].orEmpty().size, "reactionState" to reactions[key]?.get(viewer),
            "myCommentIndex" to own.filter { it.authorId == viewer && !it.deleted }.map { it.index },
            "report" to reports["$viewer:${a.id}"],
            "interestCount" to interests[a.id].orEmpty().size, "interested" to (viewer in interests[a.id].orEmpty()),
            "voteCount" to votes[a.id].orEmpty().size, "voteStatus" to votes[a.id]?.get(viewer),
        )
    }

    private fun commentJson(x: ForumComment, viewer: Long) = mapOf(
        "id" to x.index, "creatorId" to x.authorId, "text" to if (x.deleted) null else x.text, "multiMedia" to x.media, "createTime" to x.createTime,
        "reaction" to reactionMap("c:${x.articleId}:${x.index}"), "reactionState" to reactions["c:${x.articleId}:${x.index}"]?.get(viewer),
        "isHidden" to x.hidden, "report" to reports["$viewer:${x.articleId}:${x.index}"],
    )

    private fun commentV2(x: ForumComment, viewer: Long) = mapOf(
        "id" to "${x.articleId}-${x.index}", "commentIndex" to x.index, "authorId" to x.authorId, "text" to if (x.deleted) null else x.text,
        "multiMedia" to x.media, "createTime" to x.createTime, "emojiCount" to reactionMap("c:${x.articleId}:${x.index}"),
        "myEmoji" to reactions["c:${x.articleId}:${x.index}"]?.get(viewer), "isHidden" to x.hidden, "hasReport" to reports.containsKey("$viewer:${x.articleId}:${x.index}"),
    )

    private fun create(call: Call, type: String, groupId: Long? = null): Long {
        val me = call.me()
        if (me.isGuest) throw Forbidden("guests cannot post")
        val body = call.json.getAsJsonObject("body") ?: throw BadRequest("missing body")
        val text = body["text"]?.asString?.takeIf { it.isNotBlank() } ?: throw BadRequest("empty text")
        val tags = body.get("commodityTags").objects().map { t ->
            val key = t["commodityKey"]?.toString() ?: throw BadRequest("tag without commodityKey")
            if (s.data.commodity(key) == null) throw BadRequest("unknown commodity $key")
            mapOf("commodityKey" to key, "type" to (t["type"] ?: "Stock"), "bullOrBear" to (t["bullOrBear"]?.toString()?.toIntOrNull() ?: 0))
        }
        val now = s.clock()
        val a = ForumArticle(c.newId(), type, me.memberId, body["title"]?.takeIf { !it.isJsonNull }?.asString, text, body.get("multiMedia").objects(), tags, now, now, groupId ?: body["groupId"]?.asLong)
        articles += a
        c.followers(me.memberId).forEach { c.notify(it, "NewArticle", "article:${a.id}", "${c.profile(me.memberId).nickname} 發表了新文章", text.take(40)) }
        return a.id
    }

    fun install() {
        on("createArticle") { call -> mapOf("articleId" to create(call, if (call.json.getAsJsonObject("body")?.has("groupId") == true) "group" else "general")) }
        on("createQuestion") { call -> mapOf("articleId" to create(call, "question")) }
        on("createPersonalArticle") { call -> mapOf("articleId" to create(call, "personal")) }
        for ((name, type) in listOf(
            "getArticle" to null, "getUnknownArticle" to null, "getQuestionArticle" to "question", "getPersonalArticle" to "personal",
            "getNewsArticle" to "news", "getSharedArticle" to "shared", "getSignalArticle" to "signal",
        )) {
            on(name) { call ->
                val a = article(call.needLong("articleId"))
                if (type != null && a.type != type) throw NotFound("article ${a.id} is not a $type article")
                articleJson(a, call.me().memberId)
            }
        }
        on("getChannelsArticleByWeight") { call ->
            val names = call.json.getAsJsonArray("channelNameBuilderList")?.map { it.asString }?.toSet() ?: throw BadRequest("missing channels")
            val weight = call.param("weight")?.toLongOrNull() ?: Long.MAX_VALUE
            val viewer = call.me().memberId
            visible(viewer).filter { it.createTime < weight && channels(it).any { ch -> ch in names } }
                .sortedByDescending { it.createTime }.take(call.param("count")?.toIntOrNull() ?: 10).map { articleJson(it, viewer) }
        }
        on("deleteArticle") { call ->
            val a = article(call.needLong("articleId"))
            if (a.authorId != call.me().memberId) throw Forbidden("not your article")
            a.deleted = true
        }
        on("updateArticle") { call ->
            val a = article(call.needLong("articleId"))
            if (a.authorId != call.me().memberId) throw Forbidden("not your article")
            val changes = call.json.getAsJsonObject("updateHelper") ?: throw BadRequest("missing updateHelper")
            changes["title"]?.let { a.title = it.asString }
            changes["text"]?.let { a.text = it.asString }
            if (changes.has("multiMedia")) a.media = changes.get("multiMedia").objects()
            if (changes.has("commodityTags")) a.tags = changes.get("commodityTags").objects()
            a.modifyTime = s.clock()
        }
        on("createArticleReaction") { call -> react("a:${article(call.needLong("articleId")).id}", call, call.need("type").toInt()) }
        on("deleteArticleReaction") { call -> reactions["a:${call.needLong("articleId")}"]?.remove(call.me().memberId); Unit }
        on("createCollection") { call -> collections.getOrPut(call.me().memberId) { ConcurrentHashMap.newKeySet() } += article(call.needLong("articleId")).id }
        on("deleteCollection") { call -> collections[call.me().memberId]?.remove(call.needLong("articleId")); Unit }
        on("createReport") { call ->
            val a = article(call.needLong("articleId"))
            val comment = call.param("commentId")?.toLongOrNull()
            reports["${call.me().memberId}:${a.id}" + (comment?.let { ":$it" } ?: "")] = call.need("reasonType").toInt()
            c.report(call.me().memberId, if (comment == null) "article" else "comment", a.id, call.need("reasonType"))
        }
        on("createComment") { call ->
            mapOf("commentIndex" to addComment(call, article(call.needLong("articleId")), call.need("text")))
        }
        on("createCommentV2") { call ->
            // Comments on an article ("42"); this server keeps no replies to comments ("42-7").
            val me = call.me()
            val a = article(call.need("id").toLongOrNull() ?: throw NotFound("replies to comments are not kept"))
            val text = call.need("text")
            val index = (comments.filter { it.articleId == a.id }.maxOfOrNull { it.index } ?: 0) + 1
            comments += ForumComment(a.id, index, me.memberId, text, call.json.get("multiMedia").objects(), s.clock())
            if (a.authorId != me.memberId) c.notify(a.authorId, "Comment", "article:${a.id}", "${c.profile(me.memberId).nickname} 回覆了你的文章", text.take(40))
            mapOf("id" to "${a.id}-$index", "commentIndex" to index)
        }
        on("getComment") { call ->
            val viewer = call.me().memberId
            val a = article(call.needLong("articleId"))
            val from = call.param("commentId")?.toLongOrNull() ?: 0
            val list = comments.filter { it.articleId == a.id && it.index > from && it.authorId !in c.blocked(viewer) }.sortedBy { it.index }
            list.take(call.param("offsetCount")?.toIntOrNull() ?: 20).map { commentJson(it, viewer) }
        }
        on("getCommentsByIndex") { call ->
            val viewer = call.me().memberId
            val id = call.need("id").toLongOrNull() ?: throw BadRequest("bad id")
            val wanted = call.json.getAsJsonArray("commentIndices")?.map { it.asLong }.orEmpty()
            comments.filter { it.articleId == id && it.index in wanted }.sortedBy { it.index }.map { commentV2(it, viewer) }
        }
        on("getSingleComment") { call ->
            val (id, index) = call.need("commentId").split('-').map { it.toLongOrNull() ?: throw BadRequest("bad commentId") }.let { it[0] to it.getOrElse(1) { throw BadRequest("bad commentId") } }
            commentV2(comments.firstOrNull { it.articleId == id && it.index == index } ?: throw NotFound("no such comment"), call.me().memberId)
        }
        on("getCommentV2") { call ->
            // A page of an article's comments from startCommentIndex (exclusive); fetch's sign is the direction (negative: newest first).
            val viewer = call.me().memberId
            val id = call.need("articleId").toLongOrNull() ?: return@on mapOf("comments" to emptyList<Any>(), "hasNext" to false)
            val fetch = call.param("fetch")?.toIntOrNull() ?: 20
            val start = call.param("startCommentIndex")?.toLongOrNull()
            val all = comments.filter { it.articleId == article(id).id && it.authorId !in c.blocked(viewer) }
            val rest = if (fetch < 0) all.filter { it.index < (start ?: Long.MAX_VALUE) }.sortedByDescending { it.index }
            else all.filter { it.index > (start ?: 0) }.sortedBy { it.index }
            val page = rest.take(kotlin.math.abs(fetch))
            mapOf("comments" to page.map { commentV2(it, viewer) }, "nextCommentIndex" to page.lastOrNull()?.index, "hasNext" to (rest.size > page.size))
        }
        on("deleteComment") { call ->
            removeComment(call, comment(call.needLong("articleId"), call.needLong("commentIndex")))
        }
        on("reactionComment") { call -> react("c:${call.needLong("articleId")}:${call.needLong("commentIndex")}", call, call.need("reactionType").toInt()) }
        on("removeReactionComment") { call -> reactions["c:${call.needLong("articleId")}:${call.needLong("commentIndex")}"]?.remove(call.me().memberId); Unit }
        on("follow") { call -> c.follow(call.me().memberId, call.needLong("memberId"), true) }
        on("unfollow") { call -> c.follow(call.me().memberId, call.needLong("memberId"), false) }
        on("block") { call -> c.block(call.me().memberId, call.needLong("memberId"), true) }
        on("unblock") { call -> c.block(call.me().memberId, call.needLong("memberId"), false) }
        on("getFollowingList") { call -> page(call, c.following(call.needLong("memberId")).sorted()) }
        on("getFollowers") { call -> page(call, c.followers(call.needLong("memberId")).sorted()) }
        on("getBlockingList") { call -> page(call, c.blocked(call.me().memberId).sorted()) }
        on("getBlockers") { call -> page(call, c.blockedBy(call.me().memberId).sorted()) }
        on("getRelationshipWithMe") { call ->
            val me = call.me().memberId
            call.json.getAsJsonArray("memberIdList")?.map { it.asLong }.orEmpty().map { other ->
                val following = other in c.following(me); val follower = me in c.following(other)
                val blocking = other in c.blocked(me); val blocker = me in c.blocked(other)
                val type = when {
                    blocking && blocker -> 6; blocker -> 5; blocking -> 4
                    following && follower -> 3; follower -> 2; following -> 1; else -> 0
                }
                mapOf("memberId" to other, "relationshipType" to type)
            }
        }
        on("getMemberStatistics") { call ->
            call.json.getAsJsonArray("memberIdList")?.map { it.asLong }.orEmpty().map { id ->
                mapOf(
                    "memberId" to id, "articleCount" to articles.count { it.authorId == id && !it.deleted },
                    "fans" to c.followers(id).size, "following" to c.following(id).size,
                    "emojiCount" to articles.filter { it.authorId == id }.sumOf { reactions["a:${it.id}"]?.size ?: 0 },
                )
            }
        }
        on("getNotify") { call ->
            val before = call.param("updateTime")?.toLongOrNull()?.takeIf { it > 0 } ?: Long.MAX_VALUE
            c.notices(call.me().memberId).filter { (it["updatedTime"] as Long) < before }.take(call.param("offsetCount")?.toIntOrNull() ?: 5)
        }
        on("getNotifyCount") { call -> mapOf("count" to c.unreadCount(call.me().memberId)) }
        on("resetNotifyCount") { call -> c.setUnreadCount(call.me().memberId, 0) }
        on("setNotifyRead") { call -> c.markRead(call.me().memberId, call.need("notifyType"), call.need("mergeKey")) }
        on("reviewUser") { call ->
            val req = call.json.getAsJsonObject("request") ?: throw BadRequest("missing request")
            val target = req.get("memberId")?.takeIf { !it.isJsonNull }?.asLong ?: throw BadRequest("missing memberId")
            if (target == call.me().memberId) throw Forbidden("cannot rate yourself")
            ratings[call.me().memberId to target] = Triple(req.get("score")?.asInt ?: 0, req.get("comment")?.asString.orEmpty(), s.clock())
            "ok"
        }
        on("getMemberRatingCounter") { call ->
            val scores = ratings.filterKeys { it.second == call.needLong("memberId") }.values.map { it.first }
            mapOf("memberId" to call.needLong("memberId"), "good" to scores.count { it > 0 }, "normal" to scores.count { it == 0 }, "bad" to scores.count { it < 0 })
        }
        on("getRatingComment") { call ->
            val (creator, member) = call.needLong("creatorId") to call.needLong("memberId")
            val x = ratings[creator to member] ?: throw NotFound("no rating")
            mapOf("creatorId" to creator, "memberId" to member, "score" to x.first, "comment" to x.second, "createTime" to x.third)
        }
        on("getMemberRatingComments") { call ->
            val member = call.needLong("memberId")
            ratings.filterKeys { it.second == member }.entries.sortedByDescending { it.value.third }
                .drop(call.param("offset")?.toIntOrNull() ?: 0).take(call.param("fetch")?.toIntOrNull() ?: 20)
                .map { (k, v) -> mapOf("creatorId" to k.first, "memberId" to member, "score" to v.first, "comment" to v.second, "createTime" to v.third) }
        }
        // Fans ranking: followed members by follower count (most first), ranked from 1.
        fun fansRanks() = c.followed().map { it to c.followers(it).size }.sortedWith(compareByDescending<Pair<Long, Int>> { it.second }.thenBy { it.first })
            .mapIndexed { i, (id, fans) -> mapOf("memberId" to id, "fans" to fans, "ranking" to i + 1) }
        on("getMemberFansRank") { call -> page(call, fansRanks()) }
        on("getSpecificMemberFansRank") { call ->
            val ranks = fansRanks().associateBy { it["memberId"] as Long }
            call.need("memberIds").split(',').mapNotNull { it.trim().toLongOrNull() }.map { ranks[it] ?: mapOf("memberId" to it, "fans" to 0, "ranking" to 0) }
        }
        // Stock rankings: stocks by how many live articles tag them (most first), ranked from 1; US stocks apart.
        fun stockRanks(us: Boolean) = articles.filter { !it.deleted }.flatMap { a -> a.tags.filter { (it["type"] == "USStock") == us }.mapNotNull { (it["key"] ?: it["commodityKey"]) as String? }.distinct() }
            .groupingBy { it }.eachCount().entries.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
            .mapIndexed { i, e -> mapOf("commodityKey" to e.key, "commName" to s.data.commodity(e.key)?.name, "score" to e.value.toDouble(), "ranking" to i + 1) }
        on("getCommodityRank") { call -> page(call, stockRanks(false)) }
        on("getUSCommodityRank") { call -> page(call, stockRanks(true)) }
        on("getBanState") { _ -> mapOf("isBan" to false, "banEndTime" to 0) }
        on("getOfficials") { call -> page(call, s.data.officials).map { mapOf("id" to it.id, "name" to it.nickname, "imgUrl" to it.avatar, "description" to "") } }
        on("subscribe") { call -> official(call); c.follow(call.me().memberId, call.needLong("officialId"), true) }
        on("unsubscribe") { call -> c.follow(call.me().memberId, call.needLong("officialId"), false) }
        on("isMemberSubscribe") { call -> s.data.officials.any { it.id in c.following(call.needLong("memberId")) } }
    }

    /** The same article in the v2 shape (emoji counts, the viewer's emoji). */
    private fun articleV2(a: ForumArticle, viewer: Long): Map<String, Any?> {
        val v1 = articleJson(a, viewer)
        return mapOf(
            "id" to a.id, "creatorId" to a.authorId, "articleContent" to v1["articleContent"], "createTime" to a.createTime,
            "modifyTime" to a.modifyTime, "myEmoji" to v1["reactionState"], "emojiCount" to v1["reaction"], "collected" to v1["collected"],
            "collectCount" to v1["collectCount"], "myCommentIndex" to v1["myCommentIndex"], "commentCount" to v1["commentCount"],
            "shareCount" to 0, "interested" to v1["interested"], "interestCount" to v1["interestCount"],
            "rewardPoints" to donations[a.id].orEmpty().sumOf { it.second }, "donateCount" to donations[a.id].orEmpty().size,
            "voteCount" to v1["voteCount"], "voteStatus" to v1["voteStatus"], "totalReportCount" to reports.keys.count { it.endsWith(":${a.id}") },
            "hasReport" to (v1["report"] != null), "isHidden" to false, "anonymous" to false, "isPromotedArticle" to false, "isPinnedPromotedArticle" to false,
        )
    }

    private fun group(call: Call): ForumGroup = groups.firstOrNull { it.id == call.needLong("groupId") } ?: throw NotFound("no such group")

    private fun groupJson(g: ForumGroup, viewer: Long) = mapOf(
        "id" to g.id, "name" to g.name, "description" to g.description, "imageUrl" to g.imageUrl, "memberCount" to g.members.size,
        "president" to g.president, "position" to (g.position(viewer).takeIf { it > 0 }?.plus(1) ?: 0).toString(), "isPublic" to g.isPublic,
        "createTime" to g.createTime,
    )

    private fun requireManager(g: ForumGroup, call: Call) {
        if (g.position(call.me().memberId) < 2) throw Forbidden("not a manager of group ${g.id}")
    }

    private fun newGroup(call: Call, name: String, description: String, image: String?, isPublic: Boolean, needReview: Boolean): ForumGroup {
        val me = call.me()
        if (me.isGuest) throw Forbidden("guests cannot create groups")
        if (name.isBlank()) throw BadRequest("empty group name")
        val g = ForumGroup(c.newId(), name, description, image, isPublic, needReview, s.clock())
        g.members[me.memberId] = 3 to s.clock()
        g.boards += ForumBoard(c.newId(), "討論區", "", isChatRoom = false, isPublic = true)
        groups += g
        return g
    }

    private fun joinRequest(call: Call, reason: String) {
        val g = group(call); val me = call.me().memberId
        if (g.position(me) > 0) return
        if (g.needReview || !g.isPublic) g.pending[me] = reason to s.clock() else g.members[me] = 1 to s.clock()
    }

    private fun decide(g: ForumGroup, memberId: Long, agree: Boolean) {
        g.pending.remove(memberId) ?: throw NotFound("no request of $memberId")
        if (agree) g.members[memberId] = 1 to s.clock()
    }

    private fun groupsOf(memberId: Long, positions: Set<Int>) = groups.filter { it.position(memberId) in positions }.sortedBy { it.id }

    fun installGroups() {
        on("createGroup") { call ->
            val spec = call.json.getAsJsonObject("group")
            if (spec == null) mapOf("groupId" to newGroup(call, call.need("groupName"), "", null, true, false).id)
            else newGroup(call, spec["name"]?.asString.orEmpty(), spec["description"]?.asString.orEmpty(), spec["imageUrl"]?.takeIf { !it.isJsonNull }?.asString,
                spec["isPublic"]?.asBoolean ?: true, spec["needReview"]?.asBoolean ?: false).id
        }
        on("getRecommendedClubs") { call ->
            // Public groups the member is not in, the most members first; underReview: the member asked to join.
            val me = call.me().memberId
            mapOf("clubs" to groups.filter { it.isPublic && it.position(me) == 0 }.sortedByDescending { it.members.size }.take(10).map {
                mapOf("id" to it.id, "name" to it.name, "description" to it.description, "imageUrl" to it.imageUrl, "memberCount" to it.members.size,
                    "needReview" to it.needReview, "isPublic" to it.isPublic, "createTime" to it.createTime, "underReview" to it.pending.containsKey(me))
            })
        }
        on("getGroup") { call -> groupJson(group(call), call.me().memberId) }
        on("updateGroup") { call ->
            val g = group(call); requireManager(g, call)
            val spec = call.json.getAsJsonObject("body") ?: call.json.getAsJsonObject("group") ?: throw BadRequest("missing changes")
            (spec["title"] ?: spec["name"])?.takeIf { !it.isJsonNull }?.let { g.name = it.asString }
            spec["description"]?.takeIf { !it.isJsonNull }?.let { g.description = it.asString }
            spec["imageUrl"]?.takeIf { !it.isJsonNull }?.let { g.imageUrl = it.asString }
            spec["isPublic"]?.takeIf { !it.isJsonNull }?.let { g.isPublic = it.asBoolean }
            spec["needReview"]?.takeIf { !it.isJsonNull }?.let { g.needReview = it.asBoolean }
            spec["joinType"]?.takeIf { !it.isJsonNull }?.let { g.needReview = it.asString == "Private" }
        }
        for (name in listOf("dismissGroup", "deleteGroup")) on(name) { call ->
            val g = group(call)
            if (g.position(call.me().memberId) != 3) throw Forbidden("only the president may dismiss group ${g.id}")
            groups.remove(g)
        }
        on("join") { call -> joinRequest(call, call.param("reason").orEmpty()) }
        on("joinGroup") { call -> joinRequest(call, call.json.getAsJsonObject("joinGroupRequest")?.get("reason")?.takeIf { !it.isJsonNull }?.asString.orEmpty()) }
        for (name in listOf("leave", "leaveGroup")) on(name) { call ->
            val g = group(call)
            if (g.position(call.me().memberId) == 3) throw Forbidden("the president cannot leave")
            g.members.remove(call.me().memberId)
        }
        on("approval") { call -> val g = group(call); requireManager(g, call); decide(g, call.needLong("memberId"), call.need("isAgree").toBoolean()) }
        on("approvalGroupRequest") { call ->
            val g = group(call); requireManager(g, call)
            call.json.getAsJsonArray("approval")?.map { it.asJsonObject }.orEmpty().forEach { decide(g, it["memberId"].asLong, it["isApproved"]?.asBoolean == true) }
        }
        on("getApprovals") { call ->
            val g = group(call); requireManager(g, call)
            page(call, g.pending.entries.sortedBy { it.value.second }).map { mapOf("memberId" to it.key, "reason" to it.value.first, "createTime" to it.value.second) }
        }
        on("kick") { call ->
            val g = group(call); requireManager(g, call)
            val target = call.needLong("memberId")
            if (g.position(target) >= g.position(call.me().memberId)) throw Forbidden("cannot remove a member of the same or higher position")
            g.members.remove(target)
        }
        on("getMembers") { call ->
            val g = group(call)
            val wanted = call.json.getAsJsonArray("position")?.map { it.asString.toInt() }?.toSet()?.takeIf { it.isNotEmpty() } ?: setOf(1, 2, 3)
            page(call, g.members.entries.filter { it.value.first in wanted }.sortedWith(compareByDescending<Map.Entry<Long, Pair<Int, Long>>> { it.value.first }.thenBy { it.value.second }))
                .map { mapOf("memberId" to it.key, "position" to (it.value.first + 1).toString()) }
        }
        on("getMemberBelongGroups") { call -> page(call, groupsOf(call.needLong("memberId"), setOf(1, 2, 3))).map { groupJson(it, call.me().memberId) } }
        on("getMemberManagedGroups") { call -> page(call, groupsOf(call.needLong("memberId"), setOf(2, 3))).map { groupJson(it, call.me().memberId) } }
        on("getGroupsByPosition") { call ->
            val positions = call.json.getAsJsonArray("positions")?.map { it.asString.toInt() }?.toSet().orEmpty()
            page(call, groupsOf(call.needLong("ownId"), positions)).map { groupJson(it, call.me().memberId) }
        }
        on("getGroupsByKeyword") { call ->
            val key = call.need("keyword")
            page(call, groups.filter { it.isPublic && (it.name.contains(key) || it.description.contains(key)) }.sortedBy { it.id }).map { groupJson(it, call.me().memberId) }
        }
        on("getGroupBoards") { call ->
            val g = group(call)
            g.boards.mapIndexed { i, b -> boardJson(g, b, i) }
        }
        on("createGroupArticle") { call ->
            val board = call.needLong("boardId")
            val g = groupOfBoard(board)
            if (g.position(call.me().memberId) == 0) throw Forbidden("not a member of group ${g.id}")
            val body = call.json.getAsJsonObject("content") ?: throw BadRequest("missing content")
            val text = body["text"]?.asString?.takeIf { it.isNotBlank() } ?: throw BadRequest("empty text")
            val now = s.clock()
            val a = ForumArticle(c.newId(), "board", call.me().memberId, body["title"]?.takeIf { !it.isJsonNull }?.asString, text, body.get("multiMedia").objects(), emptyList(), now, now, g.id, board)
            articles += a
            mapOf("articleId" to a.id)
        }
        on("getGroupArticle") { call -> articleJson(article(call.needLong("articleId")).takeIf { it.boardId != null || it.groupId != null } ?: throw NotFound("not a group article"), call.me().memberId) }
        on("getBoardArticles") { call ->
            val board = call.needLong("boardId")
            val g = groupOfBoard(board)
            val viewer = call.me().memberId
            if (!g.isPublic && g.position(viewer) == 0) throw Forbidden("a private group's board")
            val before = call.param("startWeight")?.toLongOrNull() ?: Long.MAX_VALUE
            val all = visible(viewer).filter { it.boardId == board && it.createTime < before }.sortedByDescending { it.createTime }
            val pageList = all.take(call.param("fetch")?.toIntOrNull() ?: 20)
            boardPage(all, call.param("fetch")?.toIntOrNull() ?: 20, viewer)
        }
        on("getRecommendation") { call ->
            val viewer = call.me().memberId
            val offset = call.param("offset")?.toIntOrNull() ?: 0
            val fetch = call.param("fetch")?.toIntOrNull() ?: 10
            val ranked = visible(viewer).filter { it.type == "general" || it.type == "question" }
                .sortedWith(compareByDescending<ForumArticle> { (reactions["a:${it.id}"]?.size ?: 0) + comments.count { x -> x.articleId == it.id } }.thenByDescending { it.createTime })
            mapOf("articles" to ranked.drop(offset).take(fetch).map { articleV2(it, viewer) }, "nextOffset" to offset + fetch, "hasNext" to (ranked.size > offset + fetch))
        }
        on("createReportV2") { call ->
            // A comment's report by its String id "articleId-commentIndex".
            val (id, index) = call.need("id").split('-').map { it.toLongOrNull() ?: throw BadRequest("bad id") }.let { it[0] to it.getOrElse(1) { throw BadRequest("bad id") } }
            val a = article(id)
            reports["${call.me().memberId}:${a.id}:$index"] = call.need("reasonType").toInt()
            c.report(call.me().memberId, "comment", a.id, call.need("reasonType"))
        }
        on("deleteReport") { call ->
            val key = "${call.me().memberId}:${call.needLong("articleId")}" + (call.param("commentId")?.toLongOrNull()?.let { ":$it" } ?: "")
            reports.remove(key) ?: throw NotFound("no such report")
        }
        on("changeCommentHideState") { call ->
            val (id, index) = call.need("id").split('-').map { it.toLongOrNull() ?: throw BadRequest("bad id") }.let { it[0] to it.getOrElse(1) { throw BadRequest("bad id") } }
            val x = comments.firstOrNull { it.articleId == id && it.index == index } ?: throw NotFound("no such comment")
            if (articles.firstOrNull { it.id == id }?.authorId != call.me().memberId) throw Forbidden("not your article")
            x.hidden = call.need("isHide").toBoolean()
        }
        on("getMemberIds") { call -> call.json.getAsJsonArray("channelIdList")?.map { it.asLong }.orEmpty().filter(::isMember).map { mapOf("channelId" to it, "memberId" to it) } }
        on("getChannelIds") { call -> call.json.getAsJsonArray("memberIdList")?.map { it.asLong }.orEmpty().filter(::isMember).map { mapOf("channelId" to it, "memberId" to it) } }
    }

    private fun groupOfBoard(board: Long) = groups.firstOrNull { gr -> gr.boards.any { it.id == board } } ?: throw NotFound("no such board")

    private fun boardJson(g: ForumGroup, b: ForumBoard, order: Int) = mapOf(
        "id" to b.id, "spaceId" to g.id, "name" to b.name, "description" to b.description, "isChatRoom" to b.isChatRoom,
        "availableRoles" to b.readRoles, "sortOrder" to order,
    )

    private fun spaceJson(g: ForumGroup) = mapOf(
        "id" to g.id, "name" to g.name, "description" to g.description, "imageUrl" to g.imageUrl, "memberCount" to g.members.size,
        "needReview" to g.needReview, "isPublic" to g.isPublic, "createTime" to g.createTime,
    )

    /** The roles of every club, by id. */
    private val ROLES = listOf(mapOf("id" to 1, "name" to "member"), mapOf("id" to 2, "name" to "manager"), mapOf("id" to 3, "name" to "president"))

    /** A club as a space seen by [viewer]: its president, its roles and the viewer's. */
    private fun spaceV2(g: ForumGroup, viewer: Long) = spaceJson(g) + mapOf(
        "president" to g.president, "availableRoles" to ROLES, "myRoles" to listOfNotNull(g.position(viewer).takeIf { it > 0 }),
    )

    /** The roles a board spec lets read ("rolesAuth": roleId, isAuthority); all when it names none. */
    private fun readRoles(spec: JsonObject): List<Int>? = spec.getAsJsonArray("rolesAuth")?.map { it.asJsonObject }
        ?.filter { it["isAuthority"]?.takeIf { v -> !v.isJsonNull }?.asBoolean != false }?.map { it["roleId"].asInt }

    /** A page of board articles (newest first) with the weight to ask the next page from. */
    private fun boardPage(all: List<ForumArticle>, fetch: Int, viewer: Long): Map<String, Any?> {
        val pageList = all.take(fetch)
        return mapOf(
            "articles" to pageList.map { articleV2(it, viewer) },
            "nextStartWeight" to pageList.lastOrNull()?.createTime, "hasNext" to (all.size > pageList.size),
        )
    }

    private val chatChecked = ConcurrentHashMap<Long, Long>()

    /** Chat rooms of the member's clubs with the posts since the member last checked. */
    private fun chatRooms(viewer: Long) = groups.filter { it.position(viewer) > 0 }.flatMap { g ->
        g.boards.filter { it.isChatRoom }.map { b ->
            val since = chatChecked[viewer] ?: 0
            mapOf("boardId" to b.id, "spaceId" to g.id, "name" to b.name,
                "uncheckCount" to articles.count { it.boardId == b.id && !it.deleted && it.createTime > since && it.authorId != viewer })
        }
    }

    private fun pending(g: ForumGroup, call: Call, keyword: String?): Map<String, Any?> {
        requireManager(g, call)
        val before = call.param("timestamp")?.toLongOrNull()?.takeIf { it > 0 } ?: Long.MAX_VALUE
        val list = g.pending.entries.filter { it.value.second < before && (keyword == null || c.profile(it.key).nickname.contains(keyword)) }
            .sortedByDescending { it.value.second }.take(call.param("fetch")?.toIntOrNull() ?: 20)
        return mapOf("pendingList" to list.map { mapOf("memberId" to it.key, "reason" to it.value.first, "timestamp" to it.value.second) },
            "lastTimestamp" to list.lastOrNull()?.value?.second)
    }

    private fun memberV2(e: Map.Entry<Long, Pair<Int, Long>>) = mapOf("memberId" to e.key, "roles" to listOf(e.value.first), "joinTime" to e.value.second)

    /** Reactions by id: "123" is an article, "123-4" its comment 4. */
    private fun reactionKey(id: String): String {
        val parts = id.split('-').map { it.toLongOrNull() ?: throw BadRequest("bad id $id") }
        val a = article(parts[0])
        return if (parts.size == 1) "a:${a.id}" else "c:${a.id}:${parts[1]}"
    }

    fun installMore() {
        on("createReaction") { call -> react(reactionKey(call.need("id")), call, call.need("type").toInt()) }
        on("deleteReaction") { call -> reactions[reactionKey(call.need("id"))]?.remove(call.me().memberId); Unit }
        on("unsendArticle") { call ->
            val a = article(call.needLong("articleId"))
            if (a.authorId != call.me().memberId) throw Forbidden("not your article")
            a.deleted = true
        }
        on("deleteGroupArticle") { call ->
            val a = article(call.needLong("articleId"))
            val g = groups.firstOrNull { it.id == a.groupId } ?: throw NotFound("not a group article")
            if (a.authorId != call.me().memberId && g.position(call.me().memberId) < 2) throw Forbidden("not your article")
            a.deleted = true
        }
        on("updateComment") { call ->
            val x = comments.firstOrNull { it.articleId == call.needLong("articleId") && it.index == call.needLong("commentId") && !it.deleted } ?: throw NotFound("no such comment")
            if (x.authorId != call.me().memberId) throw Forbidden("not your comment")
            call.json.getAsJsonObject("helper")?.get("text")?.takeIf { !it.isJsonNull }?.let { x.text = it.asString }
        }
        on("searchMembers") { call ->
            val key = call.need("keyword")
            val ids = (c.profiles.keys).filter { c.profile(it).nickname.contains(key) }.sorted()
            page(call, ids).map { mapOf("memberId" to it, "name" to c.profile(it).nickname, "imgUrl" to c.profile(it).avatar) }
        }
        on("getOfficialsByIds") { call ->
            val ids = call.json.getAsJsonArray("officialIds")?.map { it.asLong }.orEmpty()
            s.data.officials.filter { it.id in ids }.map { mapOf("id" to it.id, "name" to it.nickname, "imgUrl" to it.avatar, "description" to "") }
        }
        on("getSubscribed") { call -> page(call, s.data.officials.map { it.id }.filter { it in c.following(call.needLong("memberId")) }) }
        on("getSubscribedCount") { call -> mapOf("count" to s.data.officials.count { it.id in c.following(call.needLong("memberId")) }) }
        on("unsubscribeAll") { call -> s.data.officials.forEach { c.follow(call.me().memberId, it.id, false) } }
        on("kickGroupMember") { call ->
            val g = group(call); requireManager(g, call)
            val target = call.needLong("memberId")
            if (g.position(target) >= g.position(call.me().memberId)) throw Forbidden("cannot remove a member of the same or higher position")
            g.members.remove(target)
        }
        on("changeGroupMemberPosition") { call ->
            val g = group(call)
            if (g.position(call.me().memberId) != 3) throw Forbidden("only the president changes positions")
            val target = call.needLong("memberId"); val to = call.need("position").toInt()
            if (g.position(target) == 0 || to !in 1..2) throw BadRequest("member $target cannot get position $to")
            g.members[target] = to to g.members.getValue(target).second
        }
        on("transferGroup") { call ->
            val g = group(call); val me = call.me().memberId
            if (g.position(me) != 3) throw Forbidden("only the president transfers the group")
            val target = call.needLong("memberId")
            if (g.position(target) == 0) throw BadRequest("member $target is not in the group")
            g.members[target] = 3 to g.members.getValue(target).second
            g.members[me] = 2 to g.members.getValue(me).second
        }
        on("getGroupAdmins") { call -> val g = group(call); mapOf("president" to g.president, "managers" to g.members.filter { it.value.first == 2 }.keys.sorted()) }
        on("hasNewGroupPending") { call -> val g = group(call); requireManager(g, call); g.pending.isNotEmpty() }
        on("getGroupPendingRequests") { call -> pending(group(call), call, null) }
        on("searchGroupPendingRequests") { call -> pending(group(call), call, call.need("keyword")) }
        on("getGroupMembers") { call ->
            val g = group(call)
            val roles = call.json.getAsJsonArray("roles")?.map { it.asJsonObject["id"].asInt }?.toSet()?.takeIf { it.isNotEmpty() } ?: setOf(1, 2, 3)
            page(call, g.members.entries.filter { it.value.first in roles }.sortedBy { it.value.second }).map(::memberV2)
        }
        on("searchGroupMember") { call ->
            val g = group(call); val key = call.need("keyword")
            page(call, g.members.entries.filter { c.profile(it.key).nickname.contains(key) }.sortedBy { it.value.second }).map(::memberV2)
        }
        on("getMemberJoinAnyGroups") { call -> mapOf("isJoin" to groups.any { it.position(call.needLong("memberId")) > 0 }) }
        on("createGroupBoard") { call ->
            val g = group(call); requireManager(g, call)
            val spec = call.json.getAsJsonObject("board") ?: throw BadRequest("missing board")
            val b = ForumBoard(c.newId(), spec["name"]?.asString?.takeIf { it.isNotBlank() } ?: throw BadRequest("empty board name"),
                spec["description"]?.takeIf { !it.isJsonNull }?.asString.orEmpty(), call.need("isChatRoom").toBoolean(), spec["isPublic"]?.takeIf { !it.isJsonNull }?.asBoolean ?: true)
            readRoles(spec)?.let { b.readRoles = it }
            g.boards += b
            b.id
        }
        on("updateGroupBoard") { call ->
            val id = call.needLong("boardId"); val g = groupOfBoard(id); requireManager(g, call)
            val b = g.boards.first { it.id == id }
            val spec = call.json.getAsJsonObject("board") ?: throw BadRequest("missing board")
            spec["name"]?.takeIf { !it.isJsonNull }?.let { b.name = it.asString }
            spec["description"]?.takeIf { !it.isJsonNull }?.let { b.description = it.asString }
            spec["isPublic"]?.takeIf { !it.isJsonNull }?.let { b.isPublic = it.asBoolean }
            readRoles(spec)?.let { b.readRoles = it }
        }
        on("deleteGroupBoard") { call ->
            val id = call.needLong("boardId"); val g = groupOfBoard(id); requireManager(g, call)
            g.boards.removeIf { it.id == id }
        }
        on("getGroupBoard") { call ->
            val id = call.needLong("boardId"); val g = groupOfBoard(id)
            mapOf("board" to boardJson(g, g.boards.first { it.id == id }, g.boards.indexOfFirst { it.id == id }), "space" to spaceV2(g, call.me().memberId))
        }
        on("getAvailableBoardIds") { call ->
            val exclude = call.param("excludeChatroom")?.toBoolean() ?: true
            mapOf("boardIds" to groups.filter { it.position(call.me().memberId) > 0 }.flatMap { g -> g.boards.filter { !exclude || !it.isChatRoom }.map { it.id } })
        }
        on("getJoinedClubArticles") { call ->
            val viewer = call.me().memberId
            val boards = groups.filter { it.position(viewer) > 0 }.flatMap { g -> g.boards.filter { !it.isChatRoom }.map { it.id } }.toSet()
            val before = call.param("startWeight")?.toLongOrNull() ?: Long.MAX_VALUE
            boardPage(visible(viewer).filter { it.boardId in boards && it.createTime < before }.sortedByDescending { it.createTime }, call.param("articlesNumber")?.toIntOrNull() ?: 20, viewer)
        }
        on("getAllChatRoom") { call -> chatRooms(call.me().memberId) }
        on("getUncheckChatRoomCount") { call -> mapOf("uncheckChatroomCount" to chatRooms(call.me().memberId).count { (it["uncheckCount"] as Int) > 0 }) }
        on("resetUncheckChatRoomCount") { call -> chatChecked[call.me().memberId] = s.clock() }
    }

    private val boardPins = ConcurrentHashMap<Long, CopyOnWriteArrayList<Long>>()
    private val interests = ConcurrentHashMap<Long, MutableSet<Long>>()
    private val votes = ConcurrentHashMap<Long, ConcurrentHashMap<Long, Int>>()
    /** Donations to articles: article id to (donor, value, time), in the order given. */
    private val donations = ConcurrentHashMap<Long, CopyOnWriteArrayList<Triple<Long, Int, Long>>>()
    private val pushSettings = ConcurrentHashMap<String, String>()

    private fun reactionTypes(call: Call, name: String) = call.json.getAsJsonArray(name)?.map { it.asString.toInt() }?.toSet()?.takeIf { it.isNotEmpty() } ?: (1..7).toSet()

    private fun reactors(key: String, types: Set<Int>) = reactions[key].orEmpty().entries.filter { it.value in types }.sortedBy { it.key }

    private fun comment(articleId: Long, index: Long) =
        comments.firstOrNull { it.articleId == articleId && it.index == index && !it.deleted } ?: throw NotFound("no such comment")

    private fun addComment(call: Call, a: ForumArticle, text: String): Long {
        val me = call.me()
        val index = (comments.filter { it.articleId == a.id }.maxOfOrNull { it.index } ?: 0) + 1
        comments += ForumComment(a.id, index, me.memberId, text, call.json.get("multiMedia").objects(), s.clock())
        if (a.authorId != me.memberId) c.notify(a.authorId, "Comment", "article:${a.id}", "${c.profile(me.memberId).nickname} 回覆了你的文章", text.take(40))
        return index
    }

    private fun removeComment(call: Call, x: ForumComment) {
        val article = articles.firstOrNull { it.id == x.articleId }
        val manager = groups.firstOrNull { it.id == article?.groupId }?.let { it.position(call.me().memberId) >= 2 } == true
        if (x.authorId != call.me().memberId && article?.authorId != call.me().memberId && !manager) throw Forbidden("not your comment or article")
        x.deleted = true
    }

    /** Ranks, V2 calls, group comments, board pins and roles. No member holds a forum role here, so role lists are empty. */
    fun installRest() {
        RelatedStocks(s).install()
        on("getRecommendedClubs") { call ->
            val viewer = call.me().memberId
            mapOf("clubs" to groups.filter { it.isPublic && it.position(viewer) == 0 }.sortedByDescending { it.members.size }.map { spaceJson(it) + ("availableRoles" to emptyList<Any>()) })
        }
        on("getCommodityRank") { call ->
            val counts = visible(call.me().memberId).flatMap { a -> a.tags.mapNotNull { it["commodityKey"]?.toString() } }.groupingBy { it }.eachCount()
            page(call, counts.entries.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key }).mapIndexed { i, e ->
                mapOf("commodityKey" to e.key, "commName" to s.data.commodity(e.key)?.name, "score" to e.value.toDouble(), "ranking" to i + 1)
            })
        }
        on("getMemberFansRank") { call ->
            val ranked = c.profiles.keys.map { it to c.followers(it).size }.filter { it.second > 0 }.sortedWith(compareByDescending<Pair<Long, Int>> { it.second }.thenBy { it.first })
            page(call, ranked.mapIndexed { i, (id, fans) -> mapOf("memberId" to id, "fans" to fans, "ranking" to i + 1) })
        }
        on("getUSCommodityRank") { call ->
            val counts = visible(call.me().memberId).flatMap { a -> a.tags.filter { it["type"] == "USStock" }.mapNotNull { it["commodityKey"]?.toString() } }.groupingBy { it }.eachCount()
            page(call, counts.entries.sortedByDescending { it.value }.mapIndexed { i, e -> mapOf("commodityKey" to e.key, "commName" to null, "score" to e.value.toDouble(), "ranking" to i + 1) })
        }
        on("getSpecificMemberFansRank") { call ->
            val wanted = call.need("memberIds").split(',').mapNotNull { it.trim().toLongOrNull() }
            val ranked = (c.profiles.keys + wanted).distinct().map { it to c.followers(it).size }.sortedWith(compareByDescending<Pair<Long, Int>> { it.second }.thenBy { it.first })
            ranked.mapIndexedNotNull { i, (id, fans) -> if (id in wanted) mapOf("memberId" to id, "fans" to fans, "ranking" to i + 1) else null }
        }
        on("getCommentsWithId") { call ->
            val viewer = call.me().memberId
            val a = article(call.needLong("articleId"))
            val ids = call.json.getAsJsonArray("commentIds")?.map { it.asLong }.orEmpty()
            comments.filter { it.articleId == a.id && it.index in ids }.sortedBy { it.index }.map { commentJson(it, viewer) }
        }
        on("getGroupManagerComments") { call ->
            val viewer = call.me().memberId
            val a = article(call.needLong("articleId"))
            val g = groups.firstOrNull { it.id == a.groupId } ?: throw NotFound("not a group article")
            comments.filter { it.articleId == a.id && g.position(it.authorId) >= 2 }.sortedBy { it.index }.map { commentJson(it, viewer) }
        }
        on("getArticleV2") { call ->
            // This service answers a missing article with a bare 404, and a club board's article to an outsider of a
            // private club (one that reviews who joins) with a 403 naming the club.
            val a = articles.firstOrNull { it.id == call.needLong("articleId") && !it.deleted }
                ?: return@on okhttp3.mockwebserver.MockResponse().setResponseCode(404)
            val g = a.boardId?.let { b -> groups.firstOrNull { gr -> gr.boards.any { it.id == b } } }
            if (g != null && (!g.isPublic || g.needReview) && g.position(call.me().memberId) == 0)
                return@on okhttp3.mockwebserver.MockResponse().setResponseCode(403).setBody("{\"groupId\":${g.id}}")
            articleV2(a, call.me().memberId)
        }
        on("deleteArticleV2") { call ->
            val a = article(call.need("articleId").toLongOrNull() ?: throw BadRequest("bad articleId"))
            if (a.authorId != call.me().memberId) throw Forbidden("not your article")
            a.deleted = true
        }
        on("createCommentV2") { call ->
            val a = article(call.need("id").toLongOrNull() ?: throw BadRequest("bad id"))
            val index = addComment(call, a, call.need("text"))
            mapOf("id" to "${a.id}-$index", "commentIndex" to index)
        }
        on("getCommentV2") { call ->
            val viewer = call.me().memberId
            val a = article(call.need("articleId").toLongOrNull() ?: throw BadRequest("bad articleId"))
            val from = call.param("startCommentIndex")?.toLongOrNull() ?: 0
            val fetch = call.param("fetch")?.toIntOrNull() ?: 20
            val all = comments.filter { it.articleId == a.id && it.index > from && it.authorId !in c.blocked(viewer) }.sortedBy { it.index }
            val list = all.take(fetch)
            mapOf("comments" to list.map { commentV2(it, viewer) }, "nextCommentIndex" to list.lastOrNull()?.index, "hasNext" to (all.size > list.size))
        }
        on("deleteCommentV2") { call ->
            val (id, index) = call.need("commentId").split('-').map { it.toLongOrNull() ?: throw BadRequest("bad commentId") }.let { it[0] to it.getOrElse(1) { throw BadRequest("bad commentId") } }
            removeComment(call, comment(id, index))
        }
        on("createGroupArticleComment") { call ->
            val a = article(call.needLong("articleId"))
            val g = groups.firstOrNull { it.id == a.groupId } ?: throw NotFound("not a group article")
            if (g.position(call.me().memberId) == 0) throw Forbidden("not a member of group ${g.id}")
            mapOf("commentIndex" to addComment(call, a, call.need("text")))
        }
        on("deleteGroupArticleComment") { call -> removeComment(call, comment(call.needLong("articleId"), call.needLong("commentId"))) }
        for ((name, pin) in listOf("pinSpaceBoardArticle" to true, "unpinSpaceBoardArticle" to false)) on(name) { call ->
            val a = article(call.need("articleId").toLongOrNull() ?: throw BadRequest("bad articleId"))
            val board = a.boardId ?: throw BadRequest("not a board article")
            requireManager(groupOfBoard(board), call)
            val pins = boardPins.getOrPut(board) { CopyOnWriteArrayList() }
            if (pin) { if (a.id !in pins) pins += a.id } else pins.remove(a.id)
        }
        on("getSpaceBoardPinArticles") { call ->
            val viewer = call.me().memberId
            mapOf("articles" to boardPins[call.needLong("boardId")].orEmpty().mapNotNull { id -> articles.firstOrNull { it.id == id && !it.deleted } }.map { articleV2(it, viewer) })
        }
        on("getGroupMemberRoles") { call -> mapOf("roles" to listOfNotNull(group(call).position(call.needLong("memberId")).takeIf { it > 0 })) }
        on("updateGroupMemberRoles") { call ->
            val g = group(call)
            if (g.position(call.me().memberId) != 3) throw Forbidden("only the president changes roles")
            val target = call.needLong("memberId")
            val to = call.json.getAsJsonArray("roleIds")?.map { it.asInt }?.filter { it in 1..2 }?.maxOrNull() ?: throw BadRequest("roleIds must hold 1 or 2")
            if (g.position(target) == 0 || g.position(target) == 3) throw BadRequest("member $target cannot get role $to")
            g.members[target] = to to g.members.getValue(target).second
        }
        on("createVote") { call -> votes.getOrPut(article(call.needLong("articleId")).id) { ConcurrentHashMap() }[call.me().memberId] = call.need("optionIndex").toInt() }
        on("getCurrentVote") { call ->
            votes[article(call.needLong("articleId")).id].orEmpty().values.groupingBy { it }.eachCount().toSortedMap().map { (o, n) -> mapOf("optionIndex" to o, "voteCount" to n) }
        }
        on("createArticleInterest") { call -> interests.getOrPut(article(call.needLong("articleId")).id) { ConcurrentHashMap.newKeySet() } += call.me().memberId }
        on("getArticleReactionDetail") { call ->
            reactors("a:${article(call.needLong("articleId")).id}", reactionTypes(call, "reactionTypeList"))
                .drop(call.param("skipCount")?.toIntOrNull() ?: 0).take(call.param("count")?.toIntOrNull() ?: 20).map { mapOf("memberId" to it.key, "reactionType" to it.value) }
        }
        on("getReactionDetail") { call ->
            reactors("c:${call.needLong("articleId")}:${call.needLong("commentIndex")}", reactionTypes(call, "reactions"))
                .drop(call.param("skipCount")?.toIntOrNull() ?: 0).take(call.param("takeCount")?.toIntOrNull() ?: 20).map { mapOf("memberId" to it.key, "reactionType" to it.value) }
        }
        on("getReactionDetailV2") { call ->
            val offset = call.param("offset")?.toIntOrNull() ?: 0; val fetch = call.param("fetch")?.toIntOrNull() ?: 20
            val all = reactors(reactionKey(call.need("id")), reactionTypes(call, "reactions"))
            mapOf("memberEmojis" to all.drop(offset).take(fetch).associate { it.key.toString() to it.value }, "nextOffset" to if (all.size > offset + fetch) offset + fetch else null)
        }
        on("createReportV2") { call ->
            val key = reactionKey(call.need("id")).removePrefix("a:").removePrefix("c:")
            reports["${call.me().memberId}:$key"] = call.need("reasonType").toInt()
        }
        on("getOfficialsByKeyWord") { call ->
            val key = call.need("keyword")
            page(call, s.data.officials.filter { it.nickname.contains(key) }).map { mapOf("id" to it.id, "name" to it.nickname, "imgUrl" to it.avatar, "description" to "") }
        }
        on("getOfficialSubscribedCount") { call -> mapOf("count" to c.followers(official(call).id).size) }
        on("getUserNotifySetting") { call -> c.notifySettings(call.me().memberId).map { (type, on) -> mapOf("notifyType" to type, "subType" to "", "enable" to on, "description" to NOTICES[type]) } }
        on("getPushDefaultSetting") { _ -> NOTICES.map { (type, text) -> mapOf("notifyType" to type, "subType" to "", "enable" to true, "description" to text) } }
        on("setNotifySetting") { call ->
            val type = call.need("notifyType")
            if (type !in NOTICES) throw BadRequest("unknown notifyType $type")
            c.setNotifySetting(call.me().memberId, type, call.need("enable").toBoolean())
        }
        for ((get, set, of) in listOf(Triple("getGroupPushSetting", "setGroupPushSetting", "groupId"), Triple("getGroupBoardPushSetting", "setGroupBoardPushSetting", "boardId"))) {
            on(get) { call -> pushSettings["${call.me().memberId}:$of:${call.needLong(of)}"] ?: "All" }
            on(set) { call ->
                val type = call.need("pushType")
                if (type !in listOf("All", "Mention", "None")) throw BadRequest("pushType $type")
                pushSettings["${call.me().memberId}:$of:${call.needLong(of)}"] = type
            }
        }
        on("getGroupV2") { call -> spaceV2(group(call), call.me().memberId) }
        on("createArticleDonate") { call ->
            val a = article(call.needLong("articleId"))
            val me = call.me()
            if (me.isGuest) throw Forbidden("guests cannot donate")
            if (a.authorId == me.memberId) throw Forbidden("cannot donate to your own article")
            val value = call.need("donateValue").toIntOrNull()?.takeIf { it > 0 } ?: throw BadRequest("donateValue must be positive")
            donations.getOrPut(a.id) { CopyOnWriteArrayList() } += Triple(me.memberId, value, s.clock())
        }
        on("getArticleDonate") { call ->
            // Newest first.
            page(call, donations[article(call.needLong("articleId")).id].orEmpty().reversed())
                .map { (member, value, time) -> mapOf("memberId" to member, "donateValue" to value, "createTime" to time) }
        }
        on("getGroupByRoles") { call ->
            val member = call.param("memberId")?.toLongOrNull() ?: call.me().memberId
            val roles = call.json.getAsJsonArray("roles")?.map { it.asJsonObject["id"].asInt }?.toSet().orEmpty()
            groups.filter { it.position(member) in roles }.map { spaceV2(it, call.me().memberId) }
        }
        on("pinArticle") { _ -> throw Forbidden("promoting articles needs the official role, which no member holds here") }
        on("unpinArticle") { _ -> throw Forbidden("promoting articles needs the official role, which no member holds here") }
        on("getPromotedArticles") { _ -> mapOf("articles" to emptyList<Any>(), "nextStartWeight" to null, "hasNext" to false) }
        on("getPinPromotedArticles") { _ -> emptyList<Any>() }
        on("getRole") { _ -> emptyList<Any>() }
        on("getMembersByRole") { _ -> emptyList<Long>() }
    }

    companion object {
        /** The notice types this server sends, with what each is about. */
        val NOTICES = linkedMapOf("Comment" to "文章被回覆", "Reaction" to "文章或回覆被按讚", "Follow" to "被追蹤", "NewArticle" to "追蹤的人發文")
    }

    /** A member's channel has the member's id. */
    private fun isMember(id: Long) = s.accounts.account(id) != null || s.data.members.any { it.id == id }

    private fun official(call: Call) = s.data.officials.firstOrNull { it.id == call.needLong("officialId") } ?: throw NotFound("no such official")

    private fun <T> page(call: Call, list: List<T>): List<T> =
        list.drop(call.param("offset")?.toIntOrNull() ?: 0).take(call.param("fetch")?.toIntOrNull() ?: list.size)

    private fun react(key: String, call: Call, type: Int) {
        if (type !in 1..7) throw BadRequest("reaction $type")
        reactions.getOrPut(key) { ConcurrentHashMap() }[call.me().memberId] = type
    }
}
