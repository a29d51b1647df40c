/*
 * Holds six colour resource ids for a button's pressed, enabled and disabled states, and is
 * Parcelable so it can travel in a Bundle. The two static helpers resolve those ids against the
 * button's context. One builds a state-list background from three drawable shapes, and the other
 * builds a text colour list. Both use the same three state rules in the same order.
 */
package com.privovio.cunstomgroup.stylesetting

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.privovio.cunstomgroup.R
import kotlinx.parcelize.Parcelize

/**
 * Colours of a button by state (colour resource ids).
 */
@Parcelize
class ButtonStyleSetting(
    @ColorRes val activeBackgroundColor: Int = R.color.edit_customGroup_add_action_button_active_backgroundColor,
    @ColorRes val normalBackgroundColor: Int = R.color.edit_customGroup_add_action_button_normal_backgroundColor,
    @ColorRes val unableBackgroundColor: Int = R.color.custom_group_button_unable_backgroundColor,
    @ColorRes val activeTextColor: Int = R.color.custom_group_button_textColor,
    @ColorRes val normalTextColor: Int = R.color.custom_group_button_textColor,
    @ColorRes val unableTextColor: Int = R.color.custom_group_button_unable_textColor
) : Parcelable {

    companion object {
        /**
         * Gives [button] a background of the three shapes, tinted with the style's colours for
         * pressed, enabled and disabled.
         */
        @JvmStatic
        fun setBackground(button: TextView, style: ButtonStyleSetting, activeRes: Int, normalRes: Int, unableRes: Int) {
            val context = button.context
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same resource. A null from getDrawable is passed through as the state's
            // drawable.
            fun shape(res: Int, color: Int) = ContextCompat.getDrawable(context, res)?.mutate()?.apply {
                setTint(ContextCompat.getColor(context, color))
            }
            // A StateListDrawable uses the first entry that matches, so the order matters:
            // pressed-and-enabled comes first, then enabled, then the empty set, which matches
            // anything and so serves the disabled case. For example, an enabled button that is not
            // pressed skips the first entry and takes the normal shape.
            button.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), shape(activeRes, style.activeBackgroundColor))
                addState(intArrayOf(android.R.attr.state_enabled), shape(normalRes, style.normalBackgroundColor))
                addState(intArrayOf(), shape(unableRes, style.unableBackgroundColor))
            }
        }

        /** Text colours of [button] for pressed, enabled and disabled. */
        @JvmStatic
        fun setText(button: Button, style: ButtonStyleSetting) {
            val context = button.context
            // ColorStateList also picks the first matching state set, so these rows mirror
            // setBackground. The colours array lines up index by index with the state arrays.
            button.setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_enabled),
                        intArrayOf()
                    ),
                    intArrayOf(
                        ContextCompat.getColor(context, style.activeTextColor),
                        ContextCompat.getColor(context, style.normalTextColor),
                        ContextCompat.getColor(context, style.unableTextColor)
                    )
                )
            )
        }
    }
}
