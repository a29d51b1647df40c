// Stand-in server web pages of the community screens: the video player page of the app's media service.
package com.privovio.stubserver

import com.privovio.backend2.base.ServicePaths
import okhttp3.mockwebserver.MockResponse

/** Serves [ServicePaths.MEDIA_PLAYER_PAGE]: a small HTML page naming the video of the data set it plays. */
fun StubServer.installCommunityPages() {
    router.get(ServicePaths.MEDIA_PLAYER_PAGE, auth = false) { c ->
        val media = data.media.firstOrNull { it.id == c.long("mediaId") }
            ?: return@get router.error(404, 404, "no such media")
        MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><head><title>${media.title}</title></head><body><video src=\"${url}media/${media.id}.mp4\" controls></video></body></html>")
    }
}
