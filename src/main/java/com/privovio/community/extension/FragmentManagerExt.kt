/*
 * Runs block to open a dialog unless a fragment with this tag is a T whose dialog is showing and
 * not being removed; in that case it returns, or with dismissBefore it dismisses allowing state
 * loss and still runs block.
 */
package com.privovio.community.extension

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * 檢查當前FragmentManager中指定tag的dialogFragment狀態
 *
 * @param tag DialogFragment的tag
 * @param dismissBefore 若該dialogFragment已經顯示或顯示中，是否要先關閉該dialogFragment再重新開啟
 */
inline fun <reified T : DialogFragment> FragmentManager.checkDialogFragment(
    tag: String,
    dismissBefore: Boolean = false,
    block: (fragmentManager: FragmentManager) -> Unit
) {
    val foundFragment = findFragmentByTag(tag)
    if (foundFragment != null) {
        if (foundFragment is T) {
            val dialog = foundFragment.dialog
            if (dialog?.isShowing == true && !foundFragment.isRemoving) {
                if (dismissBefore) {
                    foundFragment.dismissAllowingStateLoss()
                } else {
                    // Leaves the shown dialog in place.
                    return
                }
            }
        }
    }

    block(this)
}
