package com.privovio.backend2.chat.service.api.variable

/**
 * A member's role in a chat room; [definitionName] is how the server names it.
 */
enum class Role(val definitionName: String) {
    VISIT("visit"),
    USER("user"),
    MANAGER("manager"),
    OWNER("owner");

    companion object {
        /** The role named [name]; an unknown name is [VISIT]. */
        @JvmStatic
        fun getRoleByName(name: String): Role = values().firstOrNull { it.definitionName == name } ?: VISIT
    }
}
