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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The community's talk rooms through the app's TalkDataSource: a member joins a room and talks; a guest may only read. */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class TalkDataSourceTest {

    private val app = AppUnderTest()
    private val talk = app.koin.get<TalkDataSource>()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun member_joinsARoom_talks_andReadsTheRoomBack() = runBlocking {
        app.server.accounts.account(app.memberId)!!.isGuest = false
        talk.joinRoom(roomId = 7, canInvite = null).getOrThrow()
        assertEquals(true, talk.checkRoomAuth(7).getOrThrow().canTalk)
        talk.uploadMessage(7, "早安").getOrThrow()
        val sticker = talk.getStickers().getOrThrow().stickers!!.first().url!!
        talk.uploadSticker(7, sticker).getOrThrow()
        val image = File.createTempFile("talk", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val thumbnail = File.createTempFile("talk", ".png").apply { writeBytes(byteArrayOf(1)); deleteOnExit() }
        talk.uploadImage(7, image, thumbnail).getOrThrow()

        val messages = talk.getRoomOldMessages(7, Long.MAX_VALUE).getOrThrow()
        assertEquals(listOf(3, 2, 1), messages.map { it.type })
        assertEquals(listOf("早安", sticker), messages.drop(1).reversed().map { it.content })
        assertEquals(byteArrayOf(1, 2, 3).toList(), app.server.image(messages[0].content!!.substringAfterLast('/'))!!.toList())
        assertEquals(listOf(1, 2, 3), talk.getRoomBeginningMessages(7).getOrThrow().messages!!.map { it!!.type })
        val latest = talk.getRoomLatestMessages(listOf(7, 8), listOf(1)).getOrThrow().rooms!!
        assertEquals("早安", latest[0].message?.content)
        assertNull(latest[1].message)
        assertEquals(1, talk.getLiveViewerQuantity("${app.server.url}media/7001").getOrThrow().quantity)
    }

    @Test
    fun guest_isRefusedJoiningAndTalking_withTheServersCode() = runBlocking {
        val join = talk.joinRoom(7, true).exceptionOrNull() as TalkException
        assertEquals(2, join.code)
        assertFalse(talk.checkRoomAuth(7).getOrThrow().canTalk!!)
        val send = talk.uploadMessage(7, "哈囉").exceptionOrNull()
        assertTrue(send is TalkException && send.code == 2 && send.msg == "not in room 7")
        assertEquals(emptyList<Any>(), talk.getRoomOldMessages(7, Long.MAX_VALUE).getOrThrow())
    }
}
