package com.privovio.forum.core.repositories.users

import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.users.dto.UserDTO

/**
 * Members' profiles kept [cacheDuration] ms, so the authors of a feed are asked once; the
 * signed-in member's ([memberId]) is dropped when he edits it. Blocking a member drops his
 * cached articles, so they aren't shown from the cache.
 */
internal class CachedUserRepository(
    private val wrapped: UserRepository,
    private val articleCache: ArticleCache,
    private val memberId: Long,
    private val cacheDuration: Long,
    private val clock: () -> Long = System::currentTimeMillis
) : UserRepository by wrapped {

    private class Entry(val user: UserDTO, val time: Long)

    private val users = HashMap<Long, Entry>()

    override suspend fun getUsers(ids: Set<Long>): Result<List<UserDTO>> {
        val now = clock()
        val fresh = synchronized(users) { ids.mapNotNull { id -> users[id]?.takeIf { now - it.time <= cacheDuration }?.user } }
        val missing = ids - fresh.map { it.id }.toSet()
        if (missing.isEmpty()) return Result.success(fresh)
        return wrapped.getUsers(missing).map { read ->
            synchronized(users) { read.forEach { users[it.id] = Entry(it, now) } }
            fresh + read
        }
    }

    override suspend fun updateMyProfile(nickName: String?, headImage: String?, bio: String?): Result<Unit> =
        wrapped.updateMyProfile(nickName, headImage, bio).onSuccess { synchronized(users) { users.remove(memberId) } }

    override suspend fun block(id: Long): Result<Unit> = wrapped.block(id).onSuccess { articleCache.removeByAuthor(id) }
}
