package com.privovio.forum.core.articles

/** A step a use case runs before it acts (e.g. the checks before posting); fails to stop it. */
interface Action {
    suspend fun execute(): Result<Unit>
}
