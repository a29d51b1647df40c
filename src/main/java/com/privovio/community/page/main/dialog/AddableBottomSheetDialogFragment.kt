/*
 * A bottom sheet whose buttons come from a list set by the Builder. Each button is a text row that
 * runs its action with this sheet as receiver. The companion's factories return ready-made
 * ButtonSettings, and since their actions are extension lambdas, they reach the sheet's
 * forumViewModel, fragment manager and context only when tapped. Each tap gets a fresh transaction
 * that removes the sheet. The action commits it after starting its dialog or request.
 */
package com.privovio.community.page.main.dialog

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privovio.community.di.COMMUNITY_FORUM_VIEWMODEL
import com.privovio.community.extension.toast
import com.privovio.community.page.forum.ForumViewModel
import com.privovio.community.variable.forum.ImpeachReason
import com.privovio.community.variable.forum.post.ForumPost
import com.privovio.integration.R
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * A post's more-actions sheet: a column of buttons added by the screen ([Builder.addButton]). A button's action
 * gets the transaction that closes the sheet, to commit when it is done. The built-in buttons act on the
 * screen's club forum ([ForumViewModel]): delete, report, pin, unpin; the result comes through its LiveData
 * while a "Progressing" dialog shows.
 */
class AddableBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /** One button: its words and what it does (this sheet as receiver). */
    class ButtonSetting(
        val text: String,
        val action: AddableBottomSheetDialogFragment.(FragmentTransaction) -> Unit
    )

    /**
     * Collects colours and buttons. build copies the button list, so a later addButton does not
     * change a sheet already built.
     */
    class Builder {
        @ColorRes
        private var backgroundColor: Int = R.color.community_windows_background

        @ColorRes
        private var textColor: Int = R.color.community_forum_post_text_content_color

        private val buttons = mutableListOf<ButtonSetting>()

        fun setBackgroundColor(@ColorRes color: Int) = apply { backgroundColor = color }

        fun setTextColor(@ColorRes color: Int) = apply { textColor = color }

        fun addButton(button: ButtonSetting) = apply { buttons += button }

        /**
         * The settings are copied straight onto the new instance, which must happen before it is
         * shown, because onCreateView reads them.
         */
        fun build(): AddableBottomSheetDialogFragment = AddableBottomSheetDialogFragment().also {
            it.backgroundColor = backgroundColor
            it.textColor = textColor
            it.buttons = buttons.toList()
        }
    }

    private var backgroundColor: Int = R.color.community_windows_background
    private var textColor: Int = R.color.community_forum_post_text_content_color
    private var buttons: List<ButtonSetting> = emptyList()

    /**
     * Shared with the forum screen through the activity scope and qualifier, so results posted to
     * its LiveData reach that screen.
     */
    private val forumViewModel: ForumViewModel by activityViewModel(COMMUNITY_FORUM_VIEWMODEL)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Each row is 52dp tall, converted to pixels for this display, for example 156 px at
        // density 3.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, resources.displayMetrics).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            buttons.forEach { button ->
                addView(TextView(context).apply {
                    text = button.text
                    gravity = Gravity.CENTER
                    setTextColor(ContextCompat.getColor(context, textColor))
                    // A new removing transaction is made on each tap; the sheet stays open until
                    // the action commits it.
                    setOnClickListener { button.action(this@AddableBottomSheetDialogFragment, closeTransaction()) }
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            }
        }
    }

    /** The transaction that takes this sheet away. */
    private fun closeTransaction(): FragmentTransaction = parentFragmentManager.beginTransaction().remove(this)

    /**
     * Shown on the parent fragment manager under the tag "Progressing", so it outlives this sheet
     * once the sheet is removed.
     */
    private fun showProgressing() {
        ProgressingDialogFragment.newInstance().show(parentFragmentManager, "Progressing")
    }

    companion object {
        /** Deletes [post] after the member confirms. */
        fun getDeleteButton(post: ForumPost, isFinish: Boolean) =
            ButtonSetting("刪除貼文") { transaction ->
                val viewModel = forumViewModel
                // The view model and manager are read now, while the sheet is attached, because
                // the confirm callback runs after transaction.commit has removed the sheet.
                val manager = parentFragmentManager
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.community_delete_check_title)
                    .setPositiveButton(R.string.community_confirm_text) { _, _ ->
                        ProgressingDialogFragment.newInstance().show(manager, "Progressing")
                        viewModel.deletePost(post)
                    }
                    .setNegativeButton(R.string.community_cancel, null)
                    .show()
                // The sheet is removed at once, while the confirm dialog stays on screen.
                transaction.commit()
            }

        /** Reports [post] for the reason the member picks. */
        fun getImpeachButton(post: ForumPost, isFinish: Boolean) =
            ButtonSetting("檢舉貼文") { transaction ->
                val viewModel = forumViewModel
                val manager = parentFragmentManager
                // The list rows follow the enum's order, so which maps straight back to
                // reasons[which].
                val reasons = ImpeachReason.values()
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.community_impeach_action)
                    .setItems(reasons.map { it.message }.toTypedArray()) { _, which ->
                        ProgressingDialogFragment.newInstance().show(manager, "Progressing")
                        viewModel.impeachPost(post, reasons[which])
                    }
                    .show()
                transaction.commit()
            }

        /** Pins [post] as the club's announcement. */
        fun getUpdateAnnouncementButton(post: ForumPost, showShareOption: Boolean) =
            ButtonSetting("設為公告") { transaction ->
                showProgressing()
                // Only starts the request; its result arrives later through the view model's
                // LiveData.
                forumViewModel.createOrUpdateAnnouncement(post)
                transaction.commit()
            }

        /** Unpins the announcement [post]. */
        fun getCancelAnnouncementButton(post: ForumPost, showShareOption: Boolean) =
            ButtonSetting("取消公告") { transaction ->
                showProgressing()
                // Same as pinning: the request starts here and its result comes through the view
                // model's LiveData.
                forumViewModel.removeAnnouncement(post)
                transaction.commit()
            }

        /** The forum service has no call that changes a sent post: the member is told so. */
        fun getEditButton(post: ForumPost, showShareOption: Boolean) =
            ButtonSetting("編輯貼文") { transaction ->
                requireContext().toast(R.string.community_not_have_auth)
                // Only shows a message; nothing is sent before the sheet closes.
                transaction.commit()
            }
    }
}
