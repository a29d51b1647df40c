package com.privovio.discussblock.utils

private val YOUTUBE_VIDEO_ID_PATTERNS = listOf(
    Regex("""^(?:https?://)?(?:www\.|m\.)?youtube\.com/watch\?(?:.*&)?v=([A-Za-z0-9_-]{11})"""),
    Regex("""^(?:https?://)?(?:www\.|m\.)?youtube\.com/(?:embed|shorts|live|v)/([A-Za-z0-9_-]{11})"""),
    Regex("""^(?:https?://)?youtu\.be/([A-Za-z0-9_-]{11})""")
)

/**
 * The video id of a YouTube link, e.g. "https://youtu.be/abcdefghijk" gives "abcdefghijk";
 * an empty string when [url] is no YouTube video link.
 */
fun getYoutubeVideoId(url: String): String {
    val trimmed = url.trim()
    YOUTUBE_VIDEO_ID_PATTERNS.forEach { pattern ->
        pattern.find(trimmed)?.let { return it.groupValues[1] }
    }
    return ""
}

/**
 * The preview image of a YouTube link's video; an empty string when [url] is no YouTube video link.
 */
fun getYoutubeVideoPreviewImageUrl(url: String): String {
    val videoId = getYoutubeVideoId(url)
    return if (videoId.isEmpty()) "" else "https://img.youtube.com/vi/$videoId/hqdefault.jpg"
}
