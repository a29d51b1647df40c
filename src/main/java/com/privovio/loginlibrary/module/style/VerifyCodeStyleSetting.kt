/*
 * Holds the resource ids that style the verify-code page and the success page, parcelable through
 * kotlinx.parcelize. Defaults mix platform colors with the library's own color, dimen and drawable
 * resources. Builder keeps its own copy of each default, and each setter records a value and
 * clears isDefault. build() passes every field to the constructor in order, together with two
 * button settings built from the ButtonStyleSetting builders handed in.
 */
package com.privovio.loginlibrary.module.style

import android.os.Parcelable
import com.privovio.loginlibrary.R
import kotlinx.parcelize.Parcelize

/**
 * Look of the verify-code and success pages (resource ids).
 */
@Parcelize
class VerifyCodeStyleSetting(
    val titleTextColor: Int = android.R.color.black,
    val backgroundColor: Int = android.R.color.white,
    val verifyCodeDurationTextColor: Int = android.R.color.holo_orange_dark,
    val verifyCodeSendHasDoneInfoTextColor: Int = android.R.color.black,
    val cellphoneTextColor: Int = android.R.color.holo_orange_dark,
    val editTextInputInfoTextColor: Int = android.R.color.black,
    val editTextBackgroundColor: Int = android.R.color.white,
    val editTextTextColor: Int = android.R.color.black,
    val editTextHintTextColor: Int = android.R.color.darker_gray,
    val editTextBorderColor: Int = android.R.color.darker_gray,
    val editTextBorderWidth: Int = R.dimen.loginlibrary_editText_borderWidth,
    val resendButtonEnableTextColor: Int = R.color.loginlibrary_reSend_verifyCode_textColor,
    val resendButtonUnableTextColor: Int = R.color.loginlibrary_reSend_verifyCode_waiting_textColor,
    val verifySuccessImage: Int = R.drawable.loginlibrary_ic_verify_success,
    val verifySuccessInfoTextColor: Int = android.R.color.black,
    val requestButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(),
    val successAndUseAppButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(),
    /** True when no setter was called: the pages keep their layouts' own look. */
    val isDefault: Boolean = true
) : Parcelable {

    /**
     * Only these builder defaults reach a built instance, since build() supplies every argument.
     * The constructor defaults serve direct construction, so keep both lists alike.
     */
    class Builder {
        /**
         * Becomes false after the first setter call of any kind, even one that sets a value equal
         * to its default.
         */
        private var isDefault = true
        private var titleTextColor: Int = android.R.color.black
        private var backgroundColor: Int = android.R.color.white
        private var verifyCodeDurationTextColor: Int = android.R.color.holo_orange_dark
        private var verifyCodeSendHasDoneInfoTextColor: Int = android.R.color.black
        private var cellphoneTextColor: Int = android.R.color.holo_orange_dark
        private var editTextInputInfoTextColor: Int = android.R.color.black
        private var editTextBackgroundColor: Int = android.R.color.white
        private var editTextTextColor: Int = android.R.color.black
        private var editTextHintTextColor: Int = android.R.color.darker_gray
        private var editTextBorderColor: Int = android.R.color.darker_gray
        /**
         * A dimen resource id that needs a Resources lookup to become a size, not a width in
         * pixels.
         */
        private var editTextBorderWidth: Int = R.dimen.loginlibrary_editText_borderWidth
        /**
         * The enable and unable colors are two separate library color resources; setting one
         * leaves the other at its default.
         */
        private var resendButtonEnableTextColor: Int = R.color.loginlibrary_reSend_verifyCode_textColor
        private var resendButtonUnableTextColor: Int = R.color.loginlibrary_reSend_verifyCode_waiting_textColor
        /**
         * A drawable resource id, unlike the color ids around it, so a replacement must name an
         * image resource.
         */
        private var verifySuccessImage: Int = R.drawable.loginlibrary_ic_verify_success
        private var verifySuccessInfoTextColor: Int = android.R.color.black
        private var requestButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting()
        private var successAndUseAppButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting()

        /**
         * Each setter returns the Builder through apply for chaining and overwrites any earlier
         * value.
         */
        fun setTitleTextColor(value: Int) = apply { titleTextColor = value; isDefault = false }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value; isDefault = false }
        fun setVerifyCodeDurationTextColor(value: Int) = apply { verifyCodeDurationTextColor = value; isDefault = false }
        fun setVerifyCodeSendHasDoneInfoTextColor(value: Int) = apply { verifyCodeSendHasDoneInfoTextColor = value; isDefault = false }
        fun setCellphoneTextColor(value: Int) = apply { cellphoneTextColor = value; isDefault = false }
        fun setEditTextInputInfoTextColor(value: Int) = apply { editTextInputInfoTextColor = value; isDefault = false }
        fun setEditTextBackgroundColor(value: Int) = apply { editTextBackgroundColor = value; isDefault = false }
        fun setEditTextTextColor(value: Int) = apply { editTextTextColor = value; isDefault = false }
        fun setEditTextHintTextColor(value: Int) = apply { editTextHintTextColor = value; isDefault = false }
        fun setEditTextBorderColor(value: Int) = apply { editTextBorderColor = value; isDefault = false }
        fun setEditTextBorderWidth(value: Int) = apply { editTextBorderWidth = value; isDefault = false }
        fun setResendButtonEnableTextColor(value: Int) = apply { resendButtonEnableTextColor = value; isDefault = false }
        fun setResendButtonUnableTextColor(value: Int) = apply { resendButtonUnableTextColor = value; isDefault = false }
        fun setVerifySuccessImage(value: Int) = apply { verifySuccessImage = value; isDefault = false }
        fun setVerifySuccessInfoTextColor(value: Int) = apply { verifySuccessInfoTextColor = value; isDefault = false }
        /**
         * Calls build() on the passed builder at once and keeps the result; the setter below does
         * the same for the second button setting.
         */
        fun setRequestButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder) = apply { requestButtonStyleSetting = builder.build(); isDefault = false }
        fun setSuccessAndUseAppButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder) = apply { successAndUseAppButtonStyleSetting = builder.build(); isDefault = false }

        /**
         * Passes seventeen values plus isDefault in constructor order. Fifteen of them are Int
         * ids, so a misplaced one compiles and only shows up as a wrong color or image.
         */
        fun build() = VerifyCodeStyleSetting(titleTextColor, backgroundColor, verifyCodeDurationTextColor, verifyCodeSendHasDoneInfoTextColor, cellphoneTextColor, editTextInputInfoTextColor, editTextBackgroundColor, editTextTextColor, editTextHintTextColor, editTextBorderColor, editTextBorderWidth, resendButtonEnableTextColor, resendButtonUnableTextColor, verifySuccessImage, verifySuccessInfoTextColor, requestButtonStyleSetting, successAndUseAppButtonStyleSetting, isDefault)
    }
}
