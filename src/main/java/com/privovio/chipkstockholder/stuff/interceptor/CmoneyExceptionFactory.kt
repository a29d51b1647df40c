/*
 * Converts an OkHttp response into an app exception, or null when no error maps. An HTTP 401
 * becomes UnauthorizedException straight away. Any other status has its body inspected without
 * consuming it: the body is parsed as JSON, and an Error or error object is looked for. The
 * resulting CmoneyError goes to the second overload, which maps code 101 to UnauthorizedException,
 * any other non-zero code to ServerException, and a missing or zero code to null. Two private
 * helpers guard the parsing: one rejects content encodings other than identity or gzip, and the
 * other samples the start of the buffer to reject binary data.
 */
package com.privovio.chipkstockholder.stuff.interceptor

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.base.model.exception.UnauthorizedException
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.BufferedSource
import org.json.JSONObject

/**
 * Application-level error code in the JSON body that is treated the same as an HTTP 401.
 */
private const val CMONEY_AUTH_FAILED_CODE = 101

fun getCmoneyException(response: Response): Throwable? {
    val request = response.request
    when (response.code) {
        401 -> {
            return UnauthorizedException(request.toString())
        }
        else -> {
            // Evaluates to null when the body is absent, empty, binary, not JSON, or lacks an
            // error object, and each of those cases ends as a null result from the overload.
            val cmoneyError = response.body?.let { responseBody ->
                if (!response.promisesBody() || bodyHasUnknownEncoding(response.headers)) {
                    // Response body is unparseable.
                    null
                } else {
                    val source: BufferedSource = responseBody.source()
                    // Requesting Long.MAX_VALUE buffers the whole body in memory, and the parse
                    // reads only a clone of that buffer, so the original bytes stay unread for
                    // whoever consumes the body next.
                    source.request(Long.MAX_VALUE)
                    val buffer: Buffer = source.buffer

                    val contentType: MediaType? = responseBody.contentType()
                    // A declared charset, such as charset=ISO-8859-1 in Content-Type, is used;
                    // otherwise UTF-8 is used.
                    val charset: Charset = contentType?.charset(StandardCharsets.UTF_8)
                        ?: StandardCharsets.UTF_8

                    if (!buffer.isProbablyUtf8()) {
                        // Response body is unparseable.
                        return@let null
                    }

                    // Only a known length of zero skips parsing; an unknown length, reported as
                    // -1, still goes on to parse.
                    if (responseBody.contentLength() != 0L) {
                        // A JSONException from text that is not JSON is caught here and becomes
                        // null.
                        runCatching {
                            val cloneBuffer = buffer.clone()
                            JSONObject(cloneBuffer.readString(charset)).run {
                                // Capitalised keys are tried first, so
                                // {"error":{"code":5,"message":"x"}} still yields CmoneyError(5,
                                // "x").
                                val problemDetails: JSONObject? = optJSONObject("Error")
                                    ?: optJSONObject("error")
                                problemDetails?.run {
                                    val code = optInt("Code", optInt("code", 0))
                                    val message = optString("Message", optString("message", ""))
                                    CmoneyError(code, message)
                                }
                            }
                        }.getOrNull()
                    } else {
                        // Response body is unparseable.
                        null
                    }
                }
            }
            return getCmoneyException(request, cmoneyError)
        }
    }
}

/**
 * Code 0 counts as no error, the same as a null error. For example, code 101 gives
 * UnauthorizedException carrying the request's description, and code 500 gives
 * ServerException(500, message).
 */
fun getCmoneyException(request: Request, cmoneyError: CmoneyError?): Throwable? {
    if (cmoneyError == null || cmoneyError.code == 0) {
        return null
    }
    return when (cmoneyError.code) {
        CMONEY_AUTH_FAILED_CODE -> {
            return UnauthorizedException(request.toString())
        }
        else -> ServerException(errorCode = cmoneyError.code, errorMessage = cmoneyError.message)
    }
}


private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
    val contentEncoding = headers["Content-Encoding"] ?: return false
    // A missing header means an unencoded body, and the comparison ignores case.
    return !contentEncoding.equals("identity", true) && !contentEncoding.equals("gzip", true)
}

private fun Buffer.isProbablyUtf8(): Boolean {
    return try {
        val prefix = Buffer()
        // At most 64 bytes and 16 code points are checked; a multi-byte character cut off at the
        // 64-byte limit throws EOFException and gives false.
        val byteCount = size.coerceAtMost(64)
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            // Control characters other than whitespace, such as NUL, mark the body as binary,
            // while tab and newline pass.
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        true
    } catch (_: EOFException) {
        false // Truncated UTF-8 sequence.
    }
}


/**
 * Always throws, with a fixed message and no request attached.
 */
fun throwTestUnauthorizedException() {
    // 模擬 server 回 401
    throw UnauthorizedException("TestException")
}
