/*
 * Shows PublicStyleDialog from its Builder on a Robolectric activity and checks its texts, the
 * button layout and that any button tap dismisses the dialog. With positive and negative buttons
 * only, the positive one sits in the bottom row. Adding a neutral button moves the positive one
 * into the top frame.
 */
package com.privovio.publicfeature.dialog

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.privovio.publicfeature.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The common confirm dialog: PublicStyleDialog built by its Builder on a Material-themed
 * activity, as a screen would show it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PublicStyleDialogTest {

    /**
     * MaterialButton can only be inflated under a MaterialComponents theme, so the activity gets
     * one before any dialog is built from it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
    }

    private fun PublicStyleDialog.view(id: Int): View = findViewById(id)

    @Test
    fun aConfirmDialogShowsItsTextsAndTheTappedButtonAnswersAndCloses() {
        // Holds the which value the positive listener receives; 0 means it was never called.
        var answer = 0
        val dialog = PublicStyleDialog.Builder(activity)
            .setTitle("刪除群組")
            .setMessage("確定要刪除這個群組嗎？")
            .setPositiveButton("刪除") { _, which -> answer = which }
            .setNegativeButton("取消")
            .create()
        dialog.show()

        assertEquals("刪除群組", (dialog.view(R.id.title_text_view) as TextView).text.toString())
        assertEquals("確定要刪除這個群組嗎？", (dialog.view(R.id.message_text_view) as TextView).text.toString())
        // Without a neutral button the positive one sits beside the negative one, a space between.
        assertEquals(View.VISIBLE, dialog.view(R.id.space).visibility)
        assertEquals(View.GONE, dialog.view(R.id.neutral_material_button).visibility)
        // The positive button is found as the first child of its frame layout rather than by an id
        // of its own.
        val positive = (dialog.view(R.id.positive_frame_layout) as FrameLayout).getChildAt(0) as MaterialButton
        assertEquals("刪除", positive.text.toString())

        positive.performClick()

        // The listener gets BUTTON_POSITIVE, and the tap also dismisses the dialog.
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withANeutralButtonThePositiveOneMovesAboveTheRow() {
        val dialog = PublicStyleDialog.Builder(activity)
            .setMessage("更新版本")
            .setPositiveButton("更新")
            .setNeutralButton("稍後")
            .setNegativeButton("略過")
            .create()
        dialog.show()

        // The positive button is now the only child of the top frame, and the bottom frame and
        // spacer are hidden.
        assertEquals(1, (dialog.view(R.id.positive_top_frame_layout) as FrameLayout).childCount)
        assertEquals(View.GONE, dialog.view(R.id.positive_frame_layout).visibility)
        assertEquals(View.GONE, dialog.view(R.id.space).visibility)
        // No title was set: its view stays hidden.
        assertEquals(View.GONE, dialog.view(R.id.title_text_view).visibility)
        // The neutral button was given no listener, yet tapping it still closes the dialog.
        dialog.view(R.id.neutral_material_button).performClick()
        assertFalse(dialog.isShowing)
    }
}
