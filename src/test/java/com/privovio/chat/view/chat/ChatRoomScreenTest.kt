/*
 * Opens ChatRoomActivity for room 7 inside the app set up by AppUnderTest, and checks the screen
 * against the StubServer's chat traffic. Each test seeds the server with messages or downloads
 * stickers first, then builds the activity. It then waits, through labelled waitFor lookups that
 * stay null until ready, for history, for the room's socket listener at the server, or for
 * messages at the server. Messages sent from the screen are read back from server.chat.messages,
 * and messages other members post are expected among the visible texts. Together these cover both
 * directions of the socket. tearDown shuts the app down after every test.
 */
package com.privovio.chat.view.chat

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.integration.R
import android.view.View
import android.view.ViewGroup
import com.privovio.chat.stickers.model.StickerModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/**
 * The chat room as the app opens it: its history from the stand-in server, a message the member
 * writes goes out over the room's WebSocket, and another member's message appears.
 */
@RunWith(HostTestRunner::class)
class ChatRoomScreenTest {

    /**
     * AppUnderTest supplies the server, the Koin graph and the signed-in member id used below.
     */
    private val app = AppUnderTest()
    private val room = 7L

    @After
    fun tearDown() = app.shutdown()

    private fun text(value: String) = JsonObject().apply { addProperty("text", value) }

    @Test
    fun roomShowsHistory_sendsThroughTheSocket_andShowsWhatArrives() {
        // Posted before the activity opens, so it can only reach the screen through history.
        app.server.chat.post(room, 501, "Text", text("早安，今天看好台積電"))
        val activity = Robolectric.buildActivity(
            ChatRoomActivity::class.java,
            ChatRoomActivity.createIntent(ApplicationProvider.getApplicationContext(), room)
        ).setup().get()

        waitFor("the history") { visibleTexts(activity).takeIf { "早安，今天看好台積電" in it } }
        // The listener must be registered at the server before sending, so that both the send and
        // the later incoming post go over the socket.
        waitFor("the room's socket") { app.server.chat.listeners(room).takeIf { it > 0 } }
        assertEquals("聊天室 $room", waitFor("the room's name") { visibleTexts(activity).firstOrNull { it.startsWith("聊天室 ") } })

        activity.findViewById<EditText>(R.id.message_editText).setText("大家好")
        activity.findViewById<android.view.View>(R.id.send_touch_button).performClick()
        val sent = waitFor("the sent message at the server") {
            app.server.chat.messages.firstOrNull { it.content.get("text")?.asString == "大家好" }
        }
        // At the server, the message's sender must be the signed-in member and its room this room.
        assertEquals(app.memberId to room, sent.senderId to sent.roomId)
        waitFor("the own message in the list") { visibleTexts(activity).takeIf { "大家好" in it } }

        // Posted by another member after the socket is open, so it can only reach the screen as a
        // pushed message.
        app.server.chat.post(room, 502, "Text", text("收盤了"))
        waitFor("the incoming message") { visibleTexts(activity).takeIf { "收盤了" in it } }
    }

    /**
     * A depth-first search, root first, that collects every view under root with the given id.
     * Rows repeat the same id, and findViewById would return only the first.
     */
    private fun views(root: View, id: Int): List<View> =
        (if (root.id == id) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), id) } }.orEmpty())

    @Test
    fun stickerOfADownloadedFolder_pickedThenTappedAgain_isSentToTheRoom() {
        // Folder 2 is fetched and downloaded through the app's own StickerModel before the room
        // opens, so the sticker panel can offer it.
        val stickers = app.koin.get<StickerModel>()
        runBlocking {
            stickers.getFolders().getOrThrow()
            assert(stickers.download(2))
        }
        val activity = Robolectric.buildActivity(
            ChatRoomActivity::class.java,
            ChatRoomActivity.createIntent(ApplicationProvider.getApplicationContext(), room)
        ).setup().get()
        waitFor("the room's socket") { app.server.chat.listeners(room).takeIf { it > 0 } }

        // Opens the sticker panel; among the shown sticker views, tag 1 marks the sticker whose id
        // the server later receives as 1.
        activity.findViewById<View>(R.id.sticker_toggleButton).performClick()
        val first = waitFor("the folder's stickers") {
            views(activity.window.decorView, R.id.stickers_imageView).firstOrNull { it.isShown && it.tag == 1 }
        }
        // The first tap only picks the sticker: no Sticker message reaches the server. The second
        // tap on the same sticker sends it.
        first.performClick()
        assertEquals(0, app.server.chat.messages.count { it.type == "Sticker" })
        first.performClick()
        val sent = waitFor("the sticker at the server") { app.server.chat.messages.firstOrNull { it.type == "Sticker" } }
        // The server message carries package 2, sticker 1 and the member as its sender.
        assertEquals(listOf(2, 1, app.memberId.toInt()), listOf(sent.content.get("packageId").asInt, sent.content.get("stickerId").asInt, sent.senderId.toInt()))
    }

    /**
     * Builds a Reply content from the quoted message's id, the quoted kind and the reply's own
     * text.
     */
    private fun reply(destination: Long, type: String, text: String) = JsonObject().apply {
        addProperty("destination", destination); addProperty("type", type); add("content", text(text))
    }

    @Test
    fun replies_showTheQuotedKind_andAGoneQuoteSaysSoWhenTapped() {
        val image = JsonObject().apply {
            addProperty("originalContentUrl", "${app.server.url}chat/1.png"); addProperty("previewImageUrl", "${app.server.url}chat/1s.png")
            addProperty("width", 64); addProperty("height", 64)
        }
        // An Image message whose URLs point at this server.
        val photo = app.server.chat.post(room, 501, "Image", image).id
        app.server.chat.post(room, 502, "Reply", reply(photo, "Image", "好漂亮"))
        // photo + 100 names an id no posted message has, so this reply's quote cannot be found.
        app.server.chat.post(room, 503, "Reply", reply(photo + 100, "Text", "你說什麼"))
        val activity = Robolectric.buildActivity(
            ChatRoomActivity::class.java,
            ChatRoomActivity.createIntent(ApplicationProvider.getApplicationContext(), room)
        ).setup().get()

        val texts = waitFor("the replies") { visibleTexts(activity).takeIf { "你說什麼" in it } }
        val context = activity.applicationContext
        // Filtered to the four texts of interest, in screen order: the image-kind label, then its
        // reply text; then the not-found label, then the second reply's text.
        assertEquals(
            listOf(context.getString(R.string.chat_reply_type_image), "好漂亮", context.getString(R.string.chat_reply_not_found), "你說什麼"),
            texts.filter { it in setOf(context.getString(R.string.chat_reply_type_image), "好漂亮", context.getString(R.string.chat_reply_not_found), "你說什麼") }
        )
        val quotes = views(activity.window.decorView, R.id.chat_reply_message_constraintLayout)
        // One quote block per reply; the second belongs to the reply whose quote is gone.
        assertEquals(2, quotes.size)
        quotes[1].performClick()
        // Tapping the gone quote shows the not-found string as a toast.
        waitFor("the gone quote's notice") { ShadowToast.getTextOfLatestToast()?.takeIf { it == context.getString(R.string.chat_reply_not_found) } }
    }
}
