package com.privovio.forum.core

/** The member is banned from posting. */
class BannedException : Exception("Member is banned")

/** The content asked for was deleted (the server answered 404). */
class ContentDeletedException : Exception("Content deleted")

/**
 * The forum server answered with an error of its own.
 *
 * @property code the server's error (or HTTP status) code
 */
open class FailureException(val code: Int, message: String) : Exception(message)

/** The column article exchange limit is used up. */
class LimitExceedException : Exception("Exchange limit exceeded")

/** The member may not read the space the content belongs to; [message] is the server's body. */
class NoSpacePermissionException(message: String) : Exception(message)

/** Not enough P coins for the action. */
class NotEnoughPCoinException : Exception("Not enough P coin")

/** The permission asked for is already held. */
class PermissionExistException : Exception("Permission already exists")

/** The member has no bound cellphone. */
class PhoneNotBindException : Exception("Cellphone not bound")

/** The relation to the author changed (blocked), so the content is not readable. */
class RelationChangedException : Exception("Relation changed")
