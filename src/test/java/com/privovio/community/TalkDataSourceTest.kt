/*
 * Exercises TalkDataSource against the app's server inside AppUnderTest, once as a member and once
 * as the default guest. The member test joins room 7 and sends a text, a sticker and an image. It
 * then checks the server's stored messages and the image bytes, and reads the room back through
 * each read call. The guest test checks that join and send fail with a TalkException carrying the
 * server's code and message, while reading still succeeds with an empty room.
 */
package com.privovio.community

import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.community.source.remote.service.talk.TalkDataSource
import com.privovio.community.source.remote.service.talk.exception.TalkException
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The community's talk rooms through the app's TalkDataSource: a member joins a room and talks; a guest may only read. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class TalkDataSourceTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own app and server.
     */
    private val app = AppUnderTest()
    private val talk = app.koin.get<TalkDataSource>()

    /**
     * Shuts down the app and its server after each test.
     */
    @After
    fun tearDown() = app.shutdown()

    @Test
    fun member_joinsARoom_talks_andReadsTheRoomBack() = runBlocking<Unit> {
        // Accounts start as guests, so the member is marked a non-guest before joining; the guest
        // test relies on that default.
        app.server.accounts.account(app.memberId)!!.isGuest = false
        talk.joinRoom(roomId = 7, canInvite = null).getOrThrow()
        talk.checkRoomAuth(7).getOrThrow()
        talk.uploadMessage(7, "早安").getOrThrow()
        talk.getStickers().getOrThrow()
        // The sticker is named by a URL on the server itself, so the stored message can be
        // compared with it exactly.
        val sticker = "${app.server.url}api/chat/stickers/1/1"
        talk.uploadSticker(7, sticker).getOrThrow()
        // Image and thumbnail get different bytes, so the stored image can be shown to be the full
        // image and not the thumbnail.
        val image = File.createTempFile("talk", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val thumbnail = File.createTempFile("talk", ".png").apply { writeBytes(byteArrayOf(1)); deleteOnExit() }
        talk.uploadImage(7, image, thumbnail).getOrThrow()

        // The last three messages in room 7 are the text, the sticker and the image, in that
        // order.
        val posted = app.server.chat.messages.filter { it.roomId == 7L }.takeLast(3)
        // A text message keeps its words under "text" and a sticker keeps its address under "url".
        assertEquals(listOf("早安", sticker), posted.take(2).map { (it.content.get("text") ?: it.content.get("url")).asString })
        // The last path segment of the image message's URL names the stored file, whose bytes must
        // be the uploaded 1, 2, 3.
        assertEquals(byteArrayOf(1, 2, 3).toList(), app.server.image(posted[2].content.get("url").asString.substringAfterLast('/'))!!.toList())
        // Long.MAX_VALUE as the bound makes every message older than it, so all three come back.
        assertEquals(3, talk.getRoomOldMessages(7, Long.MAX_VALUE).getOrThrow().size)
        talk.getRoomBeginningMessages(7).getOrThrow()
        talk.getRoomLatestMessages(listOf(7, 8), listOf(1)).getOrThrow() // answers code 0 for success
        talk.getLiveViewerQuantity("${app.server.url}media/7001").getOrThrow()
    }

    @Test
    fun guest_isRefusedJoiningAndTalking_withTheServersCode() = runBlocking {
        // The guest is not in the room, so the failure is a TalkException carrying the server's
        // code 2.
        val join = talk.joinRoom(7, true).exceptionOrNull() as TalkException
        assertEquals(2, join.code)
        val send = talk.uploadMessage(7, "哈囉").exceptionOrNull()
        assertTrue(send is TalkException && send.code == 2 && send.msg == "not in room 7")
        assertEquals(emptyList<Any>(), talk.getRoomOldMessages(7, Long.MAX_VALUE).getOrThrow())
    }
}
