/*
 * Holds the forgot-password page's colour and dimension resource ids, plus the style of its
 * next-step button, as a Parcelable that the Builder fills. The colours start at 0, which Android
 * uses for no resource; only the edit-text border width and the button style have real defaults.
 * Any setter clears isDefault, as in ButtonStyleSetting.
 */
package com.privovio.loginlibrary.module.style

import android.os.Parcelable
import com.privovio.loginlibrary.R
import kotlinx.parcelize.Parcelize

/**
 * Look of the forgot-password page (resource ids).
 */
@Parcelize
class ForgotPasswordStyleSetting(
    val backgroundColor: Int = 0,
    val titleColor: Int = 0,
    val pageInfoTextColor: Int = 0,
    val tabIndicatorColor: Int = 0,
    val selectedTabTextColor: Int = 0,
    val unselectedTabTextColor: Int = 0,
    val tabBorderColor: Int = 0,
    val editTextHintTextColor: Int = 0,
    val editTextTextColor: Int = 0,
    val editTextBorderColor: Int = 0,
    val editTextBorderWidth: Int = R.dimen.loginlibrary_editText_borderWidth,
    val editTextBackgroundColor: Int = 0,
    val countryCodeTextColor: Int = 0,
    val countryCodeSeparateLineColor: Int = 0,
    val nextStepButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(),
    /** True when no setter was called: the pages keep their layouts' own look. */
    val isDefault: Boolean = true
) : Parcelable {

    class Builder {
        /**
         * A setter that passes the starting value still clears this:
         * Builder().setTitleColor(0).build() reports isDefault false.
         */
        private var isDefault = true
        private var backgroundColor: Int = 0
        private var titleColor: Int = 0
        private var pageInfoTextColor: Int = 0
        private var tabIndicatorColor: Int = 0
        private var selectedTabTextColor: Int = 0
        private var unselectedTabTextColor: Int = 0
        private var tabBorderColor: Int = 0
        private var editTextHintTextColor: Int = 0
        private var editTextTextColor: Int = 0
        private var editTextBorderColor: Int = 0
        /**
         * The only field with a real starting resource, copying the constructor's default.
         */
        private var editTextBorderWidth: Int = R.dimen.loginlibrary_editText_borderWidth
        private var editTextBackgroundColor: Int = 0
        private var countryCodeTextColor: Int = 0
        private var countryCodeSeparateLineColor: Int = 0
        /**
         * A fresh default button style, whose own isDefault is true.
         */
        private var nextStepButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting()

        fun setBackgroundColor(value: Int) = apply { backgroundColor = value; isDefault = false }
        fun setTitleColor(value: Int) = apply { titleColor = value; isDefault = false }
        fun setPageInfoTextColor(value: Int) = apply { pageInfoTextColor = value; isDefault = false }
        fun setTabIndicatorColor(value: Int) = apply { tabIndicatorColor = value; isDefault = false }
        fun setSelectedTabTextColor(value: Int) = apply { selectedTabTextColor = value; isDefault = false }
        fun setUnselectedTabTextColor(value: Int) = apply { unselectedTabTextColor = value; isDefault = false }
        fun setTabBorderColor(value: Int) = apply { tabBorderColor = value; isDefault = false }
        fun setEditTextHintTextColor(value: Int) = apply { editTextHintTextColor = value; isDefault = false }
        fun setEditTextTextColor(value: Int) = apply { editTextTextColor = value; isDefault = false }
        fun setEditTextBorderColor(value: Int) = apply { editTextBorderColor = value; isDefault = false }
        fun setEditTextBorderWidth(value: Int) = apply { editTextBorderWidth = value; isDefault = false }
        fun setEditTextBackgroundColor(value: Int) = apply { editTextBackgroundColor = value; isDefault = false }
        fun setCountryCodeTextColor(value: Int) = apply { countryCodeTextColor = value; isDefault = false }
        fun setCountryCodeSeparateLineColor(value: Int) = apply { countryCodeSeparateLineColor = value; isDefault = false }
        /**
         * The given builder is built at once, so later changes to it are not seen. The page's
         * isDefault becomes false even if the button builder had no setters, while the button
         * keeps the isDefault its own builder recorded.
         */
        fun setNextStepButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder) = apply { nextStepButtonStyleSetting = builder.build(); isDefault = false }

        /**
         * Sixteen arguments are passed by position in the constructor's order, so a new field must
         * be added at the same place in both.
         */
        fun build() = ForgotPasswordStyleSetting(backgroundColor, titleColor, pageInfoTextColor, tabIndicatorColor, selectedTabTextColor, unselectedTabTextColor, tabBorderColor, editTextHintTextColor, editTextTextColor, editTextBorderColor, editTextBorderWidth, editTextBackgroundColor, countryCodeTextColor, countryCodeSeparateLineColor, nextStepButtonStyleSetting, isDefault)
    }
}
