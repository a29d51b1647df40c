/*
 * Shows the sticker store's main screen. It inflates the view-binding layout and makes its toolbar
 * the action bar, whose back arrow runs the same path as the system back key. It then ensures the
 * container holds one StickerMainFragment, tagged "StickerMain".
 */
package com.privovio.chat.stickers.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privovio.chat.stickers.view.main.StickerMainFragment
import com.privovio.integration.R
import com.privovio.integration.databinding.ChatStickerActivityStickerMainBinding

/**
 * 貼圖商店主頁
 */
class StickerMainActivity : AppCompatActivity() {
    private lateinit var binding: ChatStickerActivityStickerMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatStickerActivityStickerMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.chatStickerMainToolbar)
        binding.chatStickerMainToolbar.setNavigationIcon(R.drawable.chat_sticker_icon_arrow_back)
        binding.chatStickerMainToolbar.setNavigationOnClickListener { onBackPressed() }

        // Looking the fragment up by tag first matters because the fragment manager restores it
        // after a configuration change. Adding a new one unconditionally would stack a second copy
        // in the container.
        val fragment = supportFragmentManager.findFragmentByTag("StickerMain")
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                .show(fragment)
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.chat_sticker_main_fragmentContainerView,
                    StickerMainFragment.newInstance(),
                    "StickerMain"
                )
                .commit()
        }
    }
}
