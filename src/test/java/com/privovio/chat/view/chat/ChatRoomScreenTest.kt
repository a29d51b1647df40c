package com.privovio.chat.view.chat

import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.visibleTexts
import com.privovio.chipkstockholder.view.waitFor
import com.privovio.integration.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The chat room as the app opens it: its history from the stand-in server, a message the member
 * writes goes out over the room's WebSocket, and another member's message appears.
 */
@RunWith(HostTestRunner::class)
class ChatRoomScreenTest {

    private val app = AppUnderTest()
    private val room = 7L

    @After
    fun tearDown() = app.shutdown()

    private fun text(value: String) = JsonObject().apply { addProperty("text", value) }

    @Test
    fun roomShowsHistory_sendsThroughTheSocket_andShowsWhatArrives() {
        app.server.chat.post(room, 501, "Text", text("早安，今天看好台積電"))
        val activity = Robolectric.buildActivity(
            ChatRoomActivity::class.java,
            ChatRoomActivity.createIntent(ApplicationProvider.getApplicationContext(), room)
        ).setup().get()

        waitFor("the history") { visibleTexts(activity).takeIf { "早安，今天看好台積電" in it } }
        waitFor("the room's socket") { app.server.chat.listeners(room).takeIf { it > 0 } }
        assertEquals("聊天室 $room", waitFor("the room's name") { visibleTexts(activity).firstOrNull { it.startsWith("聊天室 ") } })

        activity.findViewById<EditText>(R.id.message_editText).setText("大家好")
        activity.findViewById<android.view.View>(R.id.send_touch_button).performClick()
        val sent = waitFor("the sent message at the server") {
            app.server.chat.messages.firstOrNull { it.content.get("text")?.asString == "大家好" }
        }
        assertEquals(app.memberId to room, sent.senderId to sent.roomId)
        waitFor("the own message in the list") { visibleTexts(activity).takeIf { "大家好" in it } }

        app.server.chat.post(room, 502, "Text", text("收盤了"))
        waitFor("the incoming message") { visibleTexts(activity).takeIf { "收盤了" in it } }
    }
}
