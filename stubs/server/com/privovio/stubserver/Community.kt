// Stand-in server store: the member, watch-list, forum, notification and analytics services of the app's backends (what the app writes, kept for later reads).
package com.privovio.stubserver

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class CustomGroup(val id: Long, var name: String, var type: String, val stocks: MutableList<String>, var sort: Int)

class Reply(val id: Long, val articleId: Long, val authorId: Long, var content: String, val createTime: Long, val image: String? = null)

class Report(val memberId: Long, val targetType: String, val targetId: Long, val reason: String, val time: Long)

class Profile(var nickname: String, var avatar: String, var introduction: String = "")

/** Holds everything the app writes; every read answers from it. Safe for the server's concurrent calls. */
class Community(data: DataSet, private val clock: () -> Long = System::currentTimeMillis) {
    private val ids = AtomicLong(100_000)
    val channels: List<Channel> = data.channels
    val articles = CopyOnWriteArrayList(data.articles)
    val replies = CopyOnWriteArrayList<Reply>()
    val profiles = ConcurrentHashMap<Long, Profile>().apply { data.members.forEach { put(it.id, Profile(it.nickname, it.avatar)) } }
    private val groups = ConcurrentHashMap<Long, CopyOnWriteArrayList<CustomGroup>>()
    private val likes = ConcurrentHashMap<String, MutableSet<Long>>()
    private val follows = ConcurrentHashMap<Long, MutableSet<Long>>()
    private val blocks = ConcurrentHashMap<Long, MutableSet<Long>>()
    val reports = CopyOnWriteArrayList<Report>()
    private val collects = ConcurrentHashMap<Long, MutableSet<Long>>()
    val announcements = ConcurrentHashMap<Long, CopyOnWriteArrayList<Long>>()
    val clicks = ConcurrentHashMap<Long, AtomicLong>()

    fun collect(memberId: Long, articleId: Long, on: Boolean) {
        val set = collects.getOrPut(memberId) { ConcurrentHashMap.newKeySet() }
        if (on) set.add(articleId) else set.remove(articleId)
    }

    fun collected(memberId: Long): Set<Long> = collects[memberId].orEmpty()

    fun collectCount(articleId: Long): Int = collects.values.count { articleId in it }

    /** The members who put [memberId] on their black list. */
    fun blockedBy(memberId: Long): Set<Long> = blocks.filterValues { memberId in it }.keys
    val pushTokens = ConcurrentHashMap<Long, MutableSet<String>>()
    private val unread = ConcurrentHashMap<Long, AtomicLong>()
    private val notifications = ConcurrentHashMap<Long, CopyOnWriteArrayList<Map<String, Any?>>>()
    val analytics = CopyOnWriteArrayList<String>()
    val devices = ConcurrentHashMap<String, Long>()
    val chatAnnouncements = ConcurrentHashMap<Long, List<Map<String, Any?>>>()
    val serialNumbers = ConcurrentHashMap<Long, MutableList<String>>()
    val newsClicks = ConcurrentHashMap<Long, MutableList<Long>>()
    private val notificationCounts = ConcurrentHashMap<String, MutableSet<Long>>()

    /** Counts a push notification [sn] as arrived or clicked, once per member. */
    fun countNotification(kind: String, sn: Long, memberId: Long) {
        notificationCounts.getOrPut("$kind:$sn") { ConcurrentHashMap.newKeySet() } += memberId
    }

    /** The members who counted notification [sn] as [kind] ("arrive" or "click"). */
    fun notificationCounted(kind: String, sn: Long): Set<Long> = notificationCounts["$kind:$sn"].orEmpty()

    fun newId() = ids.incrementAndGet()

    fun profile(memberId: Long): Profile = profiles.getOrPut(memberId) { Profile("會員$memberId", "") }

    // Watch lists (custom groups)
    fun groups(memberId: Long): List<CustomGroup> = groups.getOrPut(memberId) { CopyOnWriteArrayList() }.sortedBy { it.sort }

    fun createGroup(memberId: Long, name: String, type: String, stocks: List<String> = emptyList()): CustomGroup {
        val list = groups.getOrPut(memberId) { CopyOnWriteArrayList() }
        return CustomGroup(newId(), name, type, CopyOnWriteArrayList(stocks.distinct()), (list.maxOfOrNull { it.sort } ?: -1) + 1).also { list += it }
    }

    fun group(memberId: Long, id: Long): CustomGroup? = groups[memberId]?.firstOrNull { it.id == id }

    fun deleteGroup(memberId: Long, id: Long): Boolean = groups[memberId]?.removeIf { it.id == id } ?: false

    /** Reorders the member's groups as [order] lists them; ids it leaves out keep their relative place after. */
    fun sortGroups(memberId: Long, order: List<Long>) {
        val list = groups(memberId)
        val ranked = order.mapNotNull { id -> list.firstOrNull { it.id == id } } + list.filter { it.id !in order }
        ranked.forEachIndexed { i, g -> g.sort = i }
    }

    // Forum
    fun articles(channelId: Long?, authorId: Long?, stock: String?, viewer: Long?): List<Article> {
        val blocked = viewer?.let { blocks[it] }.orEmpty()
        return articles.filter { a ->
            (channelId == null || a.channelId == channelId) && (authorId == null || a.authorId == authorId) &&
                (stock == null || stock in a.stocks) && a.authorId !in blocked
        }.sortedByDescending { it.createTime }
    }

    fun post(authorId: Long, channelId: Long, title: String, content: String, bullOrBear: Map<String, Int>, image: String? = null, type: Int = 0): Article =
        Article(newId(), channelId, authorId, title, content, clock(), bullOrBear.keys.toList(), bullOrBear, image, type).also { articles += it }

    fun deleteArticle(authorId: Long, id: Long): Boolean = articles.removeIf { it.id == id && it.authorId == authorId }

    fun reply(authorId: Long, articleId: Long, content: String, image: String? = null): Reply? {
        if (articles.none { it.id == articleId }) return null
        val reply = Reply(newId(), articleId, authorId, content, clock(), image)
        replies += reply
        articles.firstOrNull { it.id == articleId }?.let { a -> if (a.authorId != authorId) notify(a.authorId, "Comment", "article:$articleId", "${profile(authorId).nickname} 回覆了你的文章", content.take(40)) }
        return reply
    }

    fun replies(articleId: Long, viewer: Long?): List<Reply> {
        val blocked = viewer?.let { blocks[it] }.orEmpty()
        return replies.filter { it.articleId == articleId && it.authorId !in blocked }.sortedBy { it.createTime }
    }

    private fun likeKey(type: String, id: Long) = "$type:$id"

    fun like(memberId: Long, type: String, id: Long, on: Boolean) {
        val set = likes.getOrPut(likeKey(type, id)) { ConcurrentHashMap.newKeySet() }
        if (on && set.add(memberId)) {
            val author = if (type == "reply") replies.firstOrNull { it.id == id }?.authorId else articles.firstOrNull { it.id == id }?.authorId
            if (author != null && author != memberId) notify(author, "Reaction", "$type:$id", "${profile(memberId).nickname} 對你的${if (type == "reply") "回覆" else "文章"}按讚", "")
        }
        if (!on) set.remove(memberId)
    }

    fun likes(type: String, id: Long): Set<Long> = likes[likeKey(type, id)].orEmpty()

    fun follow(memberId: Long, target: Long, on: Boolean) {
        val set = follows.getOrPut(memberId) { ConcurrentHashMap.newKeySet() }
        if (on) { if (set.add(target)) notify(target, "Follow", "member:$memberId", "${profile(memberId).nickname} 開始追蹤你", "") } else set.remove(target)
    }

    fun following(memberId: Long): Set<Long> = follows[memberId].orEmpty()

    fun followers(memberId: Long): Set<Long> = follows.filterValues { memberId in it }.keys

    /** Every member someone follows. */
    fun followed(): Set<Long> = follows.values.flatten().toSet()

    fun block(memberId: Long, target: Long, on: Boolean) {
        val set = blocks.getOrPut(memberId) { ConcurrentHashMap.newKeySet() }
        if (on) set.add(target) else set.remove(target)
    }

    fun blocked(memberId: Long): Set<Long> = blocks[memberId].orEmpty()

    fun report(memberId: Long, type: String, id: Long, reason: String) {
        reports += Report(memberId, type, id, reason, clock())
    }

    // Notifications
    /** Records a notice for [memberId] (one per type and mergeKey: a newer one replaces it) and counts it unread. */
    fun notify(memberId: Long, type: String, mergeKey: String, title: String, content: String) {
        if (notifySettings[memberId]?.get(type) == false) return
        val list = notifications.getOrPut(memberId) { CopyOnWriteArrayList() }
        list.removeIf { it["noticeType"] == type && it["mergeKey"] == mergeKey }
        list += mapOf("noticeType" to type, "mergeKey" to mergeKey, "isNew" to true, "updatedTime" to clock(), "title" to title, "content" to content, "imgUrl" to null, "url" to null)
        unread.getOrPut(memberId) { AtomicLong() }.incrementAndGet()
    }

    private val notifySettings = ConcurrentHashMap<Long, MutableMap<String, Boolean>>()

    /** The member's notice switches (every type of [Forum.NOTICES], on unless switched off). */
    fun notifySettings(memberId: Long): Map<String, Boolean> = Forum.NOTICES.keys.associateWith { notifySettings[memberId]?.get(it) ?: true }

    fun setNotifySetting(memberId: Long, type: String, enable: Boolean) {
        notifySettings.getOrPut(memberId) { ConcurrentHashMap() }[type] = enable
    }

    /** The member's notices, newest first. */
    fun notices(memberId: Long): List<Map<String, Any?>> = notifications[memberId].orEmpty().sortedByDescending { it["updatedTime"] as Long }

    fun markRead(memberId: Long, type: String, mergeKey: String) {
        val list = notifications[memberId] ?: return
        list.replaceAll { if (it["noticeType"] == type && it["mergeKey"] == mergeKey) it + ("isNew" to false) else it }
    }

    fun unreadCount(memberId: Long): Long = unread[memberId]?.get() ?: 0

    fun setUnreadCount(memberId: Long, count: Long) = unread.getOrPut(memberId) { AtomicLong() }.set(count)

    fun addPushToken(memberId: Long, token: String) {
        pushTokens.getOrPut(memberId) { ConcurrentHashMap.newKeySet() } += token
    }
}
