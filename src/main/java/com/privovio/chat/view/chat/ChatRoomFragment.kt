/*
 * Connects a chat room screen to ChatRoomViewModel. onViewCreated builds the adapter, the message
 * list, the input and the sticker panel, then registers the observers, and only then calls start,
 * so every observer is in place before data arrives. User actions go into the view model: send,
 * load older, toggle stickers, reply, jump to a quote and link previews. The resulting state comes
 * back through the LiveData observers. The fragment also serves as the adapter's click and preview
 * callbacks, which is how rows reach the view model.
 */
package com.privovio.chat.view.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privovio.chat.base.model.variable.Content
import com.privovio.chat.model.event.ChatEventLogger
import com.privovio.chat.model.variable.ChatMessage
import com.privovio.chat.model.variable.event.Send
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.view.chat.clickmessage.IClickMessage
import com.privovio.chat.view.chat.viewholder.InfoListener
import com.privovio.chat.view.photo.detail.PhotoDetailActivity
import com.privovio.chat.view.sticker.StickerContainerFragment
import com.privovio.chat.viewmodel.ChatRoomViewModel
import com.privovio.integration.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A chat room: its messages (older pages load at the top), the input with the sticker picker, and
 * the message actions (a long press answers a message, a tap on a quote jumps to it).
 */
class ChatRoomFragment : Fragment(), IClickMessage, InfoListener {

    /**
     * The room id comes from the arguments that newInstance sets. requireArguments throws if the
     * fragment was created without them.
     */
    private val viewModel: ChatRoomViewModel by viewModel { parametersOf(requireArguments().getLong(ARG_ROOM_ID)) }
    private lateinit var adapter: ChatRoomMessageAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chat_fragment_chatroom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val format = SimpleDateFormat("HH:mm", Locale.TAIWAN).apply { timeZone = TimeZone.getTimeZone("Asia/Taipei") }
        adapter = ChatRoomMessageAdapter(
            userId = viewModel.userId,
            iClickMessage = this,
            simpleTimeFormat = format,
            requestManager = Glide.with(this),
            infoListener = this,
            stickerModel = get<StickerModel>()
        )
        val list = view.findViewById<RecyclerView>(R.id.chat_room_message_recyclerView)
        // stackFromEnd keeps a short list at the bottom, next to the input.
        list.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // This fires when scrolling stops and the list cannot move further up, that is at
                // the oldest loaded message. Only then does it ask the view model for older
                // messages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) viewModel.loadOlder()
            }
        })

        val input = view.findViewById<EditText>(R.id.message_editText)
        view.findViewById<View>(R.id.send_touch_button).setOnClickListener {
            // Input that is only whitespace counts as empty and sends nothing. The input is
            // cleared only after a send.
            val text = input.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            ChatEventLogger.onEvent(Send.text())
            viewModel.sendMessage(Content.Text(text))
            input.text.clear()
        }
        view.findViewById<View>(R.id.sticker_toggleButton).setOnClickListener { viewModel.toggleSticker() }
        // After recreation the child fragment manager restores the sticker picker itself, so the
        // picker is added only when its tag finds none. commitNow attaches it immediately rather
        // than later.
        if (childFragmentManager.findFragmentByTag(StickerContainerFragment.TAG) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.sticker_list_frameLayout, StickerContainerFragment.newInstance(), StickerContainerFragment.TAG)
                .commitNow()
        }
        val stickers = view.findViewById<View>(R.id.sticker_list_frameLayout)

        viewModel.isNeedToShowSticker.observe(viewLifecycleOwner) { stickers.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.roomInfo.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.toolbar_title_textView).text = it.name }
        viewModel.onlineCount.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.online_count_textView).text = getString(R.string.chat_online_template, it.toInt())
        }
        viewModel.messages.observe(viewLifecycleOwner) { messages ->
            val wasAtEnd = !list.canScrollVertically(1)
            adapter.submitList(messages) { if (wasAtEnd && messages.isNotEmpty()) list.scrollToPosition(adapter.getLatestIndex()) }
        }
        viewModel.focusPosition.observe(viewLifecycleOwner) { list.scrollToPosition(it) }
        viewModel.replyNotFound.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.chat_reply_not_found, Toast.LENGTH_SHORT).show()
        }
        viewModel.start()
    }

    override fun onLongClickMessage(view: View, message: ChatMessage.ShowMessage) {
        // The pressed message becomes the view model's reply target, and focus moves to the input
        // so the user can type the answer.
        viewModel.replyTo = message
        requireView().findViewById<EditText>(R.id.message_editText).requestFocus()
    }

    override fun onClickImage(view: View, message: ChatMessage.ShowMessage) {
        // Messages that are not images are ignored. The viewer opens the original URL, not the
        // preview the row shows.
        val content = message.content as? Content.Image ?: return
        startActivity(PhotoDetailActivity.createIntent(requireContext(), content.originalContentUrl))
    }

    override fun onClickReply(message: ChatMessage.ShowMessage) = viewModel.focusOnReply(message)

    override fun onNeedOGData(message: ChatMessage.ShowMessage, urls: List<String>) = viewModel.requestOGData(message, urls)

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        fun newInstance(roomId: Long) = ChatRoomFragment().apply { arguments = bundleOf(ARG_ROOM_ID to roomId) }
    }
}
