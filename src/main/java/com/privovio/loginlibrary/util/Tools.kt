package com.privovio.loginlibrary.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.privovio.loginlibrary.R
import com.privovio.loginlibrary.module.style.ButtonStyleSetting
import com.privovio.loginlibrary.module.style.RegisterStyleSetting
import java.security.MessageDigest

/**
 * Helpers of the login library's pages: password hashing and the styling the style settings ask
 * for. Colours and sizes arrive as resource ids.
 */
object Tools {

    /** Lower-case hex MD5 of [text] (UTF-8), the form the server takes passwords in. */
    @JvmStatic
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** The colour of resource [resId]; an id that is not a colour gives transparent. */
    @JvmStatic
    fun getXmlColorResource(resId: Int, context: Context): Int {
        return try {
            ContextCompat.getColor(context, resId)
        } catch (e: Resources.NotFoundException) {
            android.graphics.Color.TRANSPARENT
        }
    }

    /** A fresh copy of drawable [drawableRes] filled with colour [colorRes]. */
    @JvmStatic
    fun getEditTextBackgroundDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)?.mutate()
        (drawable as? GradientDrawable)?.setColor(getXmlColorResource(colorRes, context))
        return drawable
    }

    /** Strokes the view's background with colour [colorRes] at width [widthRes]. */
    @JvmStatic
    fun setEditTextBorderColorAndWidth(resources: Resources, context: Context, view: View, colorRes: Int, widthRes: Int) {
        val width = try {
            resources.getDimension(widthRes).toInt()
        } catch (e: Resources.NotFoundException) {
            resources.getDimension(R.dimen.loginlibrary_editText_borderWidth).toInt()
        }
        (view.background?.mutate() as? GradientDrawable)?.setStroke(width, getXmlColorResource(colorRes, context))
    }

    private fun shape(context: Context, fillRes: Int, strokeRes: Int?, strokeWidth: Int): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = context.resources.getDimension(R.dimen.loginlibrary_button_radius)
            setColor(getXmlColorResource(fillRes, context))
            if (strokeRes != null) setStroke(strokeWidth, getXmlColorResource(strokeRes, context))
        }
    }

    /** Background of a request button: pressed, enabled and disabled looks of [setting]. */
    @JvmStatic
    fun getRequestButtonBackground(context: Context, setting: ButtonStyleSetting?): Drawable {
        val style = setting ?: ButtonStyleSetting()
        val width = try {
            context.resources.getDimension(style.borderWidth).toInt()
        } catch (e: Resources.NotFoundException) {
            context.resources.getDimension(R.dimen.loginlibrary_button_borderWidth).toInt()
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed), shape(context, style.activeBackgroundColor, null, 0))
            addState(intArrayOf(android.R.attr.state_enabled), shape(context, style.enableBackgroundColor, null, 0))
            addState(intArrayOf(), shape(context, style.unableBackgroundColor, style.unableBorderColor, width))
        }
    }

    /** Text colours of a request button: pressed, enabled and disabled. */
    @JvmStatic
    fun getRequestButtonTextColor(context: Context, setting: ButtonStyleSetting?): ColorStateList {
        val style = setting ?: ButtonStyleSetting()
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                getXmlColorResource(style.activeTextColor, context),
                getXmlColorResource(style.enableTextColor, context),
                getXmlColorResource(style.unableTextColor, context)
            )
        )
    }

    /** Text colours of a button that is always enabled: pressed and normal. */
    @JvmStatic
    fun getCanActiveButtonTextColor(context: Context, setting: ButtonStyleSetting?): ColorStateList {
        val style = setting ?: ButtonStyleSetting()
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(
                getXmlColorResource(style.activeTextColor, context),
                getXmlColorResource(style.enableTextColor, context)
            )
        )
    }

    /** The message dialog's look taken from the register style (colours resolved). */
    @JvmStatic
    fun getAlertDialogCustomSetting(context: Context, setting: RegisterStyleSetting?): AlertDialogCustomSetting {
        val style = setting ?: RegisterStyleSetting()
        return AlertDialogCustomSetting(
            titleTextColor = getXmlColorResource(style.titleTextColor, context),
            messageTextColor = getXmlColorResource(style.pageInfoTextColor, context),
            buttonTextColor = getXmlColorResource(style.registerButtonStyleSetting.enableBackgroundColor, context)
        )
    }

    /** Colours of the message dialog (resolved colour values). */
    class AlertDialogCustomSetting(
        val titleTextColor: Int,
        val messageTextColor: Int,
        val buttonTextColor: Int
    )
}
