/*
 * Hosts one ChatRoomFragment in a container built in code. Callers build the launch intent with
 * createIntent, so the room id travels under the key that onCreate reads.
 */
package com.privovio.chat.view.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.privovio.integration.R

/** Shows one chat room ([ChatRoomFragment]) for the room id of its intent. */
class ChatRoomActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again here would stack a second room screen. A missing extra gives room id 0.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(CONTAINER_ID, ChatRoomFragment.newInstance(intent.getLongExtra(EXTRA_ROOM_ID, 0L)))
                .commit()
        }
    }

    companion object {
        private const val EXTRA_ROOM_ID = "room_id"
        private val CONTAINER_ID = R.id.chat_room_constraintLayout

        fun createIntent(context: Context, roomId: Long): Intent =
            Intent(context, ChatRoomActivity::class.java).putExtra(EXTRA_ROOM_ID, roomId)
    }
}
