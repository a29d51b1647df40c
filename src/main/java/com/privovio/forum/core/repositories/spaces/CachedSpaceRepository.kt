/*
 * Wraps a SpaceRepository with three in-memory maps, holding spaces by id, boards by id and board
 * lists by space id, all guarded by one lock on this object. A read returns the kept value or asks
 * repo and keeps a successful answer; failures are never kept. Each overridden write, on success,
 * bumps a generation counter and clears all three maps. A read notes the generation before calling
 * repo and stores its answer only if no clear happened meanwhile, so a slow read cannot bring back
 * data from before a change.
 */
package com.privovio.forum.core.repositories.spaces

import com.privovio.forum.core.repositories.spaces.dto.BoardDTO
import com.privovio.forum.core.repositories.spaces.dto.SpaceDTO
import com.privovio.forum.core.spaces.entities.JoinType
import com.privovio.forum.core.spaces.entities.Role

/**
 * Spaces, boards and board lists read once and kept (every article read looks its board and
 * space up); any change to a space, its boards or its members forgets them all.
 */
internal class CachedSpaceRepository(
    private val repo: SpaceRepository
) : SpaceRepository by repo {

    private val spaces = HashMap<Long, SpaceDTO>()
    private val boards = HashMap<Long, BoardDTO>()
    private val boardLists = HashMap<Long, List<BoardDTO>>()

    /**
     * The lock is the repository, not the map, so these helpers and forgetting share one monitor
     * and a clear never interleaves with a get or put.
     */
    private fun <K, V> HashMap<K, V>.cached(key: K): V? = synchronized(this@CachedSpaceRepository) { get(key) }
    private fun <K, V> HashMap<K, V>.keep(key: K, value: V) = synchronized(this@CachedSpaceRepository) { put(key, value) }

    private var generation = 0L
    private fun currentGeneration(): Long = synchronized(this) { generation }
    /**
     * Example: a read starts at generation 3, then an updateSpace succeeds and makes it 4. When
     * the read returns, 4 != 3, so its answer, possibly older than the change, is dropped.
     */
    private fun <K, V> HashMap<K, V>.keep(key: K, value: V, since: Long) =
        synchronized(this@CachedSpaceRepository) { if (generation == since) put(key, value) }

    /**
     * A failed write leaves the cache as it was.
     */
    private fun <T> Result<T>.forgetting(): Result<T> = onSuccess {
        synchronized(this@CachedSpaceRepository) {
            generation++
            spaces.clear()
            boards.clear()
            boardLists.clear()
        }
    }

    /**
     * The generation is taken before the call to repo, not after, which is what lets keep notice a
     * clear that happened during the call. Two callers missing at the same time both ask repo.
     */
    override suspend fun getSpace(spaceId: Long): Result<SpaceDTO> =
        spaces.cached(spaceId)?.let { Result.success(it) }
            ?: currentGeneration().let { gen -> repo.getSpace(spaceId).onSuccess { spaces.keep(spaceId, it, gen) } }

    override suspend fun getBoard(boardId: Long): Result<BoardDTO> =
        boards.cached(boardId)?.let { Result.success(it) }
            ?: currentGeneration().let { gen -> repo.getBoard(boardId).onSuccess { boards.keep(boardId, it, gen) } }

    override suspend fun getBoards(spaceId: Long): Result<List<BoardDTO>> =
        boardLists.cached(spaceId)?.let { Result.success(it) }
            ?: currentGeneration().let { gen -> repo.getBoards(spaceId).onSuccess { boardLists.keep(spaceId, it, gen) } }

    override suspend fun updateSpace(spaceId: Long, name: String?, desc: String?, imageUrl: String?, joinType: JoinType?): Result<Unit> =
        repo.updateSpace(spaceId, name, desc, imageUrl, joinType).forgetting()

    override suspend fun dismissSpace(spaceId: Long): Result<Unit> = repo.dismissSpace(spaceId).forgetting()
    override suspend fun leaveSpace(spaceId: Long): Result<Unit> = repo.leaveSpace(spaceId).forgetting()
    override suspend fun joinRequestApproval(spaceId: Long, memberId: Long, approval: Boolean): Result<Unit> =
        repo.joinRequestApproval(spaceId, memberId, approval).forgetting()
    override suspend fun joinRequestApproval(spaceId: Long, memberId: Long): Result<Unit> = repo.joinRequestApproval(spaceId, memberId).forgetting()
    override suspend fun kick(spaceId: Long, memberId: Long): Result<Unit> = repo.kick(spaceId, memberId).forgetting()
    override suspend fun assignRole(spaceId: Long, memberId: Long, roleIds: List<Int>): Result<Unit> = repo.assignRole(spaceId, memberId, roleIds).forgetting()
    override suspend fun createBoard(spaceId: Long, isChatRoom: Boolean, boardName: String, roles: List<Role>): Result<Long> =
        repo.createBoard(spaceId, isChatRoom, boardName, roles).forgetting()
    override suspend fun updateBoard(boardId: Long, name: String?, availableRoles: List<Role>, canReadRoles: List<Role>?): Result<Unit> =
        repo.updateBoard(boardId, name, availableRoles, canReadRoles).forgetting()
    override suspend fun deleteBoard(spaceId: Long, boardId: Long): Result<Unit> = repo.deleteBoard(spaceId, boardId).forgetting()
}
