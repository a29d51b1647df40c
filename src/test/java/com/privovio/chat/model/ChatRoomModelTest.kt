/*
 * Tests ChatRoomModel for room 7. The model is taken from the Koin graph with the room id as its
 * parameter, and it talks to a StubServer whose clock reads the mutable now field. post moves now
 * forward before each server post, so message timestamps, and the day dividers built from them,
 * follow the minutes argument. Most tests first load history through getHistoryMessageV2, which
 * fills messageMap and returns the display list with its dividers; later calls page relative to
 * what is already held. In setUp the server is pointed at and a guest signed in before the model
 * is created.
 */
package com.privovio.chat.model

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.di.chatModule
import com.privovio.chat.model.exception.ReplyMessageNotFoundException
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.view.chat.data.ChatMessageState
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The chat room's model from chatModule against the stand-in server: history pages, dividers, unread line, replies, the socket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatRoomModelTest {

    /** 2026-12-15 23:50 in Taipei. */
    private var now = 1_765_813_800_000L
    private lateinit var server: StubServer
    private lateinit var koin: Koin
    private lateinit var model: ChatRoomModel
    private val room = 7L

    @Before
    fun setUp() {
        // The clock lambda reads now on every call, so tests move server time by changing the
        // field instead of waiting.
        server = StubServer(clock = { now }).start()
        koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(backendServicesModule, chatModule)
        }.koin
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        // Both steps happen before the model is resolved, so its calls go to this server as a
        // signed-in guest.
        server.signInGuest(koin.get(BACKEND2_SETTING))
        // parametersOf(room) hands the room id to the chatModule definition, binding this model to
        // room 7.
        model = koin.get { parametersOf(room) }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Moves now forward by minutes first, then posts a Text message as sender 501 and returns its
     * server id. For example, three posts with the default 5 minutes are stamped 5, 10 and 15
     * minutes after the starting value.
     */
    private fun post(text: String, sender: Long = 501, minutes: Long = 5): Long {
        now += minutes * 60_000
        return server.chat.post(room, sender, "Text", JsonObject().apply { addProperty("text", text) }).id
    }

    /**
     * Maps a display list to strings so that assertions read as sequences: the text for messages
     * and markers for the unread line and day dividers. The cast expects only Text content.
     */
    private fun texts(list: List<ChatMessage>) = list.map {
        when (it) {
            is ChatMessage.ShowMessage -> (it.content as Content.Text).text
            is ChatMessage.UnReadDivider -> "--unread--"
            is ChatMessage.MessageDayDivider -> "day"
        }
    }

    @Test
    fun history_pagesBackWithoutRepeats_andDividesDays() = runBlocking {
        // Starting at 23:50, a and b land at 23:51 and 23:52, c at 00:07 and d at 00:12, so the
        // full list has two day dividers.
        post("a", minutes = 1); post("b", minutes = 1); post("c", minutes = 15); post("d") // a, b on the 15th; c, d after midnight
        // With fetchCount = 2 and isFromLatest, the first call loads the two newest messages, c
        // and d. The identical second call pages further back and returns the whole accumulated
        // list, not just the new page.
        val latest = model.getHistoryMessageV2(userId = 1, fetchCount = 2, hasTimeLimit = true, isFromLatest = true).getOrThrow()
        assertEquals(listOf("day", "c", "d"), texts(latest))
        val older = model.getHistoryMessageV2(userId = 1, fetchCount = 2, hasTimeLimit = true, isFromLatest = true).getOrThrow()
        assertEquals(listOf("day", "a", "b", "day", "c", "d"), texts(older))
        val name = (older[1] as ChatMessage.ShowMessage).chatUser.userName
        // The sender's name comes from the server's community profile for user 501.
        assertEquals(server.community.profile(501).nickname, name)
    }

    @Test
    fun history_pagesForwardFromAfterTheLatestShownMessage() = runBlocking {
        post("a", minutes = 1); post("b", minutes = 1)
        // With hasTimeLimit = false and fetchCount = 10, this call loads a and b; c and d are
        // posted only afterwards.
        model.getHistoryMessageV2(userId = 1, fetchCount = 10, hasTimeLimit = false, isFromLatest = true).getOrThrow()
        post("c", minutes = 1); post("d", minutes = 1)
        // isFromLatest = false pages forward from b, the latest message held. fetchCount = 1
        // brings only c, so d stays out of the result.
        val newer = model.getHistoryMessageV2(userId = 1, fetchCount = 1, hasTimeLimit = true, isFromLatest = false).getOrThrow()
        assertEquals(listOf("day", "a", "b", "c"), texts(newer))
    }

    @Test
    fun unreadLine_standsBeforeTheFirstMessageAfterTheRecordedOne_onlyWhenAsked() = runBlocking {
        post("a", minutes = 1); val b = post("b", minutes = 1); post("c", minutes = 1)
        model.getHistoryMessageV2(1, 10, false, true).getOrThrow()
        // b is recorded as last read, but no unread line appears until
        // setIsNeedToShowUnRead(true), even though c is newer.
        model.recordLastReadInfo(b, now - 60_000)
        assertEquals(listOf("day", "a", "b", "c"), texts(model.getShowMessages(model.messageMap.values.sorted())))
        model.setIsNeedToShowUnRead(true)
        // The unread line sits right before c, the first message after the recorded b.
        assertEquals(listOf("day", "a", "b", "--unread--", "c"), texts(model.getShowMessages(model.messageMap.values.sorted())))
    }

    @Test
    fun focusOnReply_pagesBackToTheQuotedMessage_orThrowsWhenItIsGone() = runBlocking {
        val quoted = post("quoted")
        val gone = post("gone")
        repeat(3) { post("filler $it") }
        // Removing gone from the server leaves a quote that cannot be resolved.
        server.chat.messages.removeIf { it.id == gone }
        // A reply quoting quoted, built locally; focusOnReplyMessage receives it together with the
        // destination id.
        val reply = ChatMessage.ShowMessage(99, room, com.privovio.chat.model.variable.ChatUser(502), Content.Reply.Text(quoted, "Text", Content.Text("re")), now)
        // Only the two newest filler messages are loaded, so quoted is outside messageMap and has
        // to be fetched by paging back.
        model.getHistoryMessageV2(1, 2, true, true).getOrThrow()
        assertFalse(model.messageMap.containsKey(quoted))

        // Focus carries the message list and the position of the quoted message, which is flagged
        // for highlight.
        val focus = model.focusOnReplyMessage(quoted, reply).getOrThrow() as ChatMessageState.Focus
        val target = focus.messages[focus.position] as ChatMessage.ShowMessage
        assertEquals(quoted, target.id)
        assertTrue(target.isNeedHighlight)
        try {
            // A destination that no longer exists on the server throws
            // ReplyMessageNotFoundException carrying that id.
            model.focusOnReplyMessage(gone, reply)
            fail("a deleted quoted message must throw")
        } catch (e: ReplyMessageNotFoundException) {
            assertEquals(gone, e.destination)
        }
    }

    @Test
    fun socket_sendsAndReceives_unsentMessageIsSentOnceConnected() = runBlocking {
        // Before connectWebSocket, sendMessage returns false.
        assertFalse(model.sendMessage(Content.Text("offline"), 1))
        val lists = LinkedBlockingQueue<List<ChatMessage>>()
        val opened = LinkedBlockingQueue<Boolean>()
        assertTrue(model.connectWebSocket(object : ChatRoomModelListener {
            override fun onConnected() { opened += true }
            override fun onMessagesChanged(messages: List<ChatMessage>, newMessage: ChatMessage.ShowMessage?) { lists += messages }
            override fun onDisconnected(reason: String) {}
            override fun onFailure(throwable: Throwable) { throwable.printStackTrace() }
        }))
        assertEquals(true, opened.poll(5, TimeUnit.SECONDS))
        val deadline = System.currentTimeMillis() + 20_000
        // onConnected only shows that the client saw the connection. This loop waits up to 20 s
        // for the server to count the room's listener, so later posts are broadcast to it.
        while (server.chat.listeners(room) == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)

        // The server's message count before the held message goes out; it must grow by exactly
        // one.
        val me = server.chat.messages.size
        // Sends the messages still unsent for user 1 in this room. The list pushed afterwards
        // starts with a day divider, which drop(1) removes before comparing.
        model.getAllUnSendMessage(1, room)
        assertEquals(listOf("offline"), texts(lists.poll(5, TimeUnit.SECONDS)!!).drop(1))
        assertEquals(me + 1, server.chat.messages.size)

        val id = post("from Amy")
        // Each post produces a new list through onMessagesChanged. Day dividers are filtered out,
        // so only the message order is compared.
        assertEquals(listOf("offline", "from Amy"), texts(lists.poll(5, TimeUnit.SECONDS)!!).filter { it != "day" })
        // A @Delete event naming id; the next pushed list no longer holds that message.
        server.chat.post(room, 501, "@Delete", JsonObject().apply { addProperty("messageId", id) }, keep = false)
        assertEquals(listOf("offline"), texts(lists.poll(5, TimeUnit.SECONDS)!!).filter { it != "day" })
        assertTrue(model.disconnectWebSocket("bye"))
    }

    @Test
    fun linkPreviews_readTheTitlesOfThePagesThatHaveOne_andComeFromTheCacheAfter() = runBlocking {
        // page is the player page of the server's first media item. The media/0 address is
        // expected to yield no title, so it is left out of the previews.
        val media = server.data.media.first()
        val page = server.url + "media/${media.id}/player"
        val missing = server.url + "media/0/player"
        val first = post("看這個 $page $missing")
        val second = post("再看 $page")
        model.getHistoryMessageV2(1, 10, false, true).getOrThrow()

        // Only URLs whose page gave a title end up in ogData, so the pairs hold page alone.
        val shown = model.getOGData(first, listOf(page, missing)).getOrThrow()
        val previews = shown.filterIsInstance<ChatMessage.ShowMessage>().first { it.id == first }.ogData
        assertEquals(listOf(page to media.title), previews.map { it.url to it.title })

        // The server is down before the second lookup, so the title for page can only come from
        // what the model kept from the first.
        server.shutdown()
        val cached = model.getOGData(second, listOf(page)).getOrThrow()
        assertEquals(media.title, cached.filterIsInstance<ChatMessage.ShowMessage>().first { it.id == second }.ogData.single().title)
    }
}
