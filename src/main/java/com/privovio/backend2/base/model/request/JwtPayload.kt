package com.privovio.backend2.base.model.request

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

/**
 * Reads the claims of a JSON Web Token (`header.payload.signature`, base64url). Anything that is
 * not such a token (empty, "{}") has no claims.
 */
internal object JwtPayload {

    fun claims(token: String): JsonObject? {
        val parts = token.split('.')
        if (parts.size < 2 || parts[1].isEmpty()) {
            return null
        }
        return runCatching {
            val json = String(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')), Charsets.UTF_8)
            JsonParser.parseString(json).asJsonObject
        }.getOrNull()
    }

    fun claim(claims: JsonObject?, vararg names: String): String {
        claims ?: return ""
        for (name in names) {
            val element = claims.get(name)
            if (element != null && !element.isJsonNull && element.isJsonPrimitive) {
                return element.asString
            }
        }
        return ""
    }
}
