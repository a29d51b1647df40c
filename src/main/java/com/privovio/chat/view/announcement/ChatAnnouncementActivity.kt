/*
 * Shows a room's announcements in a list and lets the user remove one after confirming in a
 * dialog. The launching intent from createIntent carries the room id, role name and announcements;
 * onCreate reads the id and role first, because the view model is built from them on first use.
 * The initial announcements are handed to the view model, and the list is redrawn whenever the
 * view model publishes new items, including after a delete.
 */
package com.privovio.chat.view.announcement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide
import com.privovio.backend2.chat.service.api.variable.Role
import com.privovio.chat.model.variable.ChatAnnouncement
import com.privovio.chat.view.announcement.data.ShowAnnouncement
import com.privovio.integration.R
import com.privovio.integration.databinding.ChatActivityChatAnnouncementBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * 公告列表 Activity
 */
internal class ChatAnnouncementActivity : AppCompatActivity() {

    private lateinit var binding: ChatActivityChatAnnouncementBinding
    private lateinit var adapter: ChatAnnouncementAdapter

    /**
     * Kept only when the intent is null; otherwise onCreate replaces it.
     */
    private var role: Role = Role.VISIT

    private var roomId: Long = 0

    /**
     * The delegate is lazy, so roomId and role are read when the view model is first touched (in
     * observeViewModel), not when the field is declared; touching it before the intent is parsed
     * would build it with VISIT and 0.
     */
    private val viewModel: ChatAnnouncementViewModel by viewModel {
        parametersOf(roomId, role)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatActivityChatAnnouncementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent?.let {
            // A missing role extra falls back to USER's name, not to the VISIT default above.
            val roleName = it.getStringExtra(KEY_ROLE) ?: Role.USER.definitionName
            role = Role.getRoleByName(roleName)
            roomId = it.getLongExtra(KEY_ROOM_ID, 0)
        }

        binding.toolbar.setNavigationIcon(R.drawable.chat_icon_back)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        initRecyclerView()
        observeViewModel()
        initViewSetting()
    }

    private fun initRecyclerView() {
        // The divider is added only if the drawable resolves; otherwise the list has no divider.
        val dividerItemDecoration = ContextCompat.getDrawable(this, R.drawable.chat_shape_announcement_divider_background)?.let {
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(it)
            }
        }
        dividerItemDecoration?.let {
            binding.chatAnnouncementRecyclerView.addItemDecoration(it)
        }
        val glide = Glide.with(this@ChatAnnouncementActivity)

        adapter = ChatAnnouncementAdapter(glide).also { announcementAdapter ->
            announcementAdapter.setOnItemClickListener(object : AnnouncementOnClickListener {
                override fun onMenuClick(data: ShowAnnouncement) {

                    // Deletion runs only on the positive button; the negative button just closes
                    // the dialog.
                    AlertDialog.Builder(this@ChatAnnouncementActivity)
                        .setTitle(R.string.chat_cancel_announcement_action)
                        .setNegativeButton(R.string.chat_dialog_cancel) { _, _ -> }
                        .setPositiveButton(R.string.chat_dialog_confirm) { _, _ ->
                            viewModel.deleteAnnouncement(data)
                        }
                        .show()
                }
            })
        }

        binding.chatAnnouncementRecyclerView.adapter = adapter
    }

    /**
     * Must run after initRecyclerView, since the observer uses the adapter field, which is only
     * set there.
     */
    private fun observeViewModel() {

        viewModel.showAnnouncements.observe(this@ChatAnnouncementActivity) { items ->
            adapter.submitList(items)
        }
    }

    private fun initViewSetting() {
        // A missing extra gives an empty list, and any element that is not a ChatAnnouncement is
        // dropped.
        val announcements = intent
            ?.getParcelableArrayExtra(KEY_ANNOUNCEMENT)
            ?.filterIsInstance<ChatAnnouncement>().orEmpty()
        viewModel.setCurrent(announcements)
    }

    companion object {
        private const val KEY_ANNOUNCEMENT = "key_announcements"

        private const val KEY_ROLE = "key_role"

        private const val KEY_ROOM_ID = "key_room_id"

        /**
         * Builds the only intent shape that onCreate and initViewSetting read, using the same
         * three keys; announcements go in as an array because they are read back with
         * getParcelableArrayExtra.
         */
        fun createIntent(
            context: Context,
            roomId: Long,
            roleName: String,
            announcements: List<ChatAnnouncement>
        ): Intent {
            return Intent(context, ChatAnnouncementActivity::class.java)
                .putExtra(KEY_ROOM_ID, roomId)
                .putExtra(KEY_ROLE, roleName)
                .putExtra(KEY_ANNOUNCEMENT, announcements.toTypedArray())
        }
    }
}
