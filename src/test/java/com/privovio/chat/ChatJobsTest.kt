/*
 * Tests the chat features through Koin with the backend services and chat module against the test
 * server, signing in as a guest before each test. The socket tests connect to a set of rooms and
 * wait until the server shows a listener in each room. They then check that server posts and the
 * client's own sends arrive as messages, and that a send to a room that was not joined comes back
 * as exception content and is not stored. The announcement tests open the announcement activity
 * from an intent that carries two announcements and read its list rows. As a manager, a test opens
 * a row's menu and confirms the dialog, polls until the row is gone, and checks what the server
 * kept. A member sees no menu at all.
 */
package com.privovio.chat

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.chat.service.api.variable.Role
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.di.chatModule
import com.privovio.chat.model.ChatHelper
import com.privovio.chat.model.variable.ChatAnnouncement
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.model.variable.ChatUser
import com.privovio.chat.model.web.realtime.ChatWebSocketListener
import com.privovio.chat.model.web.realtime.IChatWebSocket
import com.privovio.chat.view.announcement.ChatAnnouncementActivity
import com.privovio.integration.R
import com.privovio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The chat jobs through the chat Koin module and the stand-in server: the room socket, the announcement list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatJobsTest {

    /**
     * Both fields are set in setUp, so each test gets a new server and Koin graph.
     */
    private lateinit var server: StubServer
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        server = StubServer().start()
        koin = startKoin { modules(backendServicesModule, chatModule) }.koin
        server.pointAt(koin.get<Setting>(BACKEND2_SETTING))
        // The sign-in follows pointAt, so it goes to this server and leaves a member token in the
        // setting the chat services read.
        server.signInGuest(koin.get(BACKEND2_SETTING))
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Queues each callback's event, so the test thread can wait with a timeout. The blocking
     * queues let a callback on another thread hand off safely. Failures are only printed, so they
     * show up as a poll that times out.
     */
    private class Received : ChatWebSocketListener {
        val opened = LinkedBlockingQueue<Boolean>()
        val messages = LinkedBlockingQueue<ChatMessage.ShowMessage>()
        override fun onOpen() { opened += true }
        override fun onMessage(message: ChatMessage.ShowMessage) { messages += message }
        override fun onClosed(reason: String) {}
        override fun onFailure(throwable: Throwable) { throwable.printStackTrace() }
    }

    private fun connect(vararg rooms: Long): Pair<IChatWebSocket, Received> {
        // The rooms are set before the socket is taken from Koin, using the wrapper's URL without
        // its query string.
        ChatHelper.setWebSocketUrl(koin.get<com.privovio.chat.di.WebSocketUrlWrapper>().url.substringBefore('?'), *rooms)
        val socket = koin.get<IChatWebSocket>()
        val received = Received()
        assertTrue(socket.connect(received))
        // poll returns null after 5 seconds, and null does not equal true, so a connection that
        // never opens fails here.
        assertEquals(true, received.opened.poll(5, TimeUnit.SECONDS))
        val deadline = System.currentTimeMillis() + 20_000
        // An open socket does not mean the rooms are joined. This waits up to 20 seconds for a
        // listener in every room, so posts made right after are not lost. A timeout here does not
        // fail by itself; the later poll does.
        while (rooms.any { server.chat.listeners(it) == 0 } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return socket to received
    }

    @Test
    fun roomSocket_receivesOthersMessagesAndItsOwn() {
        val (socket, received) = connect(7, 8)
        server.chat.post(7, 501, "Text", JsonObject().apply { addProperty("text", "早安") })
        // A 5-second timeout gives null, and !! turns that into a failure.
        val pushed = received.messages.poll(5, TimeUnit.SECONDS)!!
        assertEquals(Content.Text("早安"), pushed.content)
        // The room and the sender are compared together as a pair.
        assertEquals(7L to 501L, pushed.chatRoomId to pushed.chatUser.userId)

        // The sender's own message comes back through the same listener, which is how the sticker
        // is checked.
        assertTrue(socket.send(8, Content.Sticker(packageId = 2, stickerId = 11)))
        val own = received.messages.poll(5, TimeUnit.SECONDS)!!
        assertEquals(Content.Sticker(2, 11), own.content)
        assertEquals(8L, own.chatRoomId)
        assertTrue(socket.disconnect("bye"))
    }

    @Test
    fun roomSocket_messageOfAnotherRoomIsRefusedAndNotKept() {
        val (socket, received) = connect(7)
        // Room 9 was not joined, so this post must not reach the listener. Only then is the next
        // message polled the answer to the send below.
        server.chat.post(9, 501, "Text", JsonObject().apply { addProperty("text", "not for you") })
        assertTrue(socket.send(9, Content.Text("intrude")))
        val answer = received.messages.poll(5, TimeUnit.SECONDS)!!
        assertTrue(answer.content is Content.Exception)
        // The server holds only the message posted directly, from sender 501, so the refused send
        // was not stored.
        assertEquals(listOf(501L), server.chat.messages.map { it.senderId })
    }

    /**
     * Every announcement is in room 7. Its second value is the message time plus one, which is the
     * createTime later expected on the server, for example 2_001 for the announcement at 2_000.
     */
    private fun announcement(id: Long, text: String, time: Long) = ChatAnnouncement(
        ChatMessage.ShowMessage(id, 7, ChatUser(501, "Amy"), Content.Text(text), time), time + 1
    )

    private fun openAnnouncements(role: Role): ChatAnnouncementActivity {
        // The role is passed by its definition name. Idling afterwards runs the posted main-thread
        // work, so the list is filled before rows are read.
        val intent = ChatAnnouncementActivity.createIntent(
            ApplicationProvider.getApplicationContext(), 7, role.definitionName,
            listOf(announcement(1, "開盤前請先看規則", 1_000), announcement(2, "週五停止聊天", 2_000))
        )
        val activity = Robolectric.buildActivity(ChatAnnouncementActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rows(activity: ChatAnnouncementActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.chat_announcement_recyclerView)
        // measure(0, 0) passes unspecified size specs, and the fixed layout then binds the visible
        // rows. This runs on every read because the list changes between reads.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.chat_message_textView).text.toString() }
    }

    @Test
    fun manager_takesDownAnAnnouncement_serverKeepsTheRest() {
        val activity = openAnnouncements(Role.MANAGER)
        assertEquals(listOf("開盤前請先看規則", "週五停止聊天"), rows(activity))

        val list = activity.findViewById<RecyclerView>(R.id.chat_announcement_recyclerView)
        // Clicking row 0's menu opens a dialog, and the latest dialog's positive button confirms
        // the take-down.
        list.getChildAt(0).findViewById<android.view.View>(R.id.chat_more_menu_imageView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val deadline = System.currentTimeMillis() + 20_000
        // Each round sleeps to give the server time to answer, then idles the main looper so the
        // result reaches the list.
        while (rows(activity).size != 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }

        // The server keeps the remaining announcement as its message id plus the createTime from
        // the helper above.
        assertEquals(listOf(mapOf<String, Any?>("messageId" to 2L, "createTime" to 2_001L)), server.community.chatAnnouncements[7L])
        assertEquals(listOf("週五停止聊天"), rows(activity))
    }

    @Test
    fun manager_takesDownBothAnnouncementsInARow_serverKeepsNone() {
        val activity = openAnnouncements(Role.MANAGER)
        val list = activity.findViewById<RecyclerView>(R.id.chat_announcement_recyclerView)
        // Called only for the layout it does, so the rows exist before they are clicked.
        rows(activity)
        // Both rows are clicked before the looper is idled, so the second take-down is sent while
        // the first may still be pending.
        for (row in 0..1) {
            list.getChildAt(row).findViewById<android.view.View>(R.id.chat_more_menu_imageView).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        val deadline = System.currentTimeMillis() + 20_000
        while (rows(activity).isNotEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(emptyList<Map<String, Any?>>(), server.community.chatAnnouncements[7L])
        assertEquals(emptyList<String>(), rows(activity))
    }

    @Test
    fun member_seesNoMenu() {
        val activity = openAnnouncements(Role.USER)
        val list = activity.findViewById<RecyclerView>(R.id.chat_announcement_recyclerView)
        rows(activity)
        // The check is for GONE specifically, so an invisible menu that still takes up space would
        // fail it.
        assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById<android.view.View>(R.id.chat_more_menu_imageView).visibility)
    }
}
