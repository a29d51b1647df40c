/*
 * Holds the resource ids and flags that style the registration pages, as a Parcelable generated by
 * kotlinx.parcelize from the constructor properties. Unlike the login setting, its defaults name
 * real resources: platform colors from android.R and the library's own color and dimen entries.
 * Builder repeats those defaults. Each setter stores a value and clears isDefault, and build()
 * hands every field to the constructor by position.
 */
package com.privovio.loginlibrary.module.style

import android.os.Parcelable
import com.privovio.loginlibrary.R
import kotlinx.parcelize.Parcelize

/**
 * Look of the registration pages (resource ids).
 */
@Parcelize
class RegisterStyleSetting(
    val titleTextColor: Int = android.R.color.black,
    val backgroundColor: Int = android.R.color.white,
    val pageInfoTextColor: Int = android.R.color.black,
    val countryCodeTextColor: Int = android.R.color.darker_gray,
    val countryCodeSeparateLineColor: Int = android.R.color.darker_gray,
    val editTextTitleInfoTextColor: Int = android.R.color.black,
    val editTextTextColor: Int = android.R.color.black,
    val editTextHintTextColor: Int = android.R.color.darker_gray,
    val editTextBorderColor: Int = android.R.color.darker_gray,
    val editTextBorderWidth: Int = R.dimen.loginlibrary_editText_borderWidth,
    val editTextBackgroundColor: Int = android.R.color.white,
    val editTextInvalidBorderColor: Int = R.color.loginlibrary_editText_error_color,
    val editTextInvalidTextColor: Int = R.color.loginlibrary_editText_error_color,
    val separateLineColor: Int = android.R.color.darker_gray,
    val separateTextColor: Int = android.R.color.darker_gray,
    val policyTextColor: Int = android.R.color.darker_gray,
    val guestButtonStyle: Boolean = false,
    val registerIsNeedGuest: Boolean = false,
    val registryCellphoneSuggestTextColor: Int = android.R.color.darker_gray,
    val registerButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(),
    /** True when no setter was called: the pages keep their layouts' own look. */
    val isDefault: Boolean = true
) : Parcelable {

    /**
     * The builder's defaults are the ones a built instance gets, because build() passes each
     * field. The constructor defaults matter only to code that calls the constructor directly, so
     * the two lists have to be changed together to stay alike.
     */
    class Builder {
        /**
         * Cleared by any setter, including one that stores the value already held, so a builder
         * given only default values still yields isDefault false.
         */
        private var isDefault = true
        /**
         * android.R.color ids come from the platform, so they resolve without the library shipping
         * those colors.
         */
        private var titleTextColor: Int = android.R.color.black
        private var backgroundColor: Int = android.R.color.white
        private var pageInfoTextColor: Int = android.R.color.black
        private var countryCodeTextColor: Int = android.R.color.darker_gray
        private var countryCodeSeparateLineColor: Int = android.R.color.darker_gray
        private var editTextTitleInfoTextColor: Int = android.R.color.black
        private var editTextTextColor: Int = android.R.color.black
        private var editTextHintTextColor: Int = android.R.color.darker_gray
        private var editTextBorderColor: Int = android.R.color.darker_gray
        /**
         * A dimen resource id, not a pixel count; reading it as a size needs a Resources lookup
         * first.
         */
        private var editTextBorderWidth: Int = R.dimen.loginlibrary_editText_borderWidth
        private var editTextBackgroundColor: Int = android.R.color.white
        /**
         * By default the border and the text of an invalid field share the same library color
         * resource; each can be set on its own.
         */
        private var editTextInvalidBorderColor: Int = R.color.loginlibrary_editText_error_color
        private var editTextInvalidTextColor: Int = R.color.loginlibrary_editText_error_color
        private var separateLineColor: Int = android.R.color.darker_gray
        private var separateTextColor: Int = android.R.color.darker_gray
        private var policyTextColor: Int = android.R.color.darker_gray
        /**
         * The two Booleans default to false and are stored as given; no setter here checks them
         * against each other.
         */
        private var guestButtonStyle: Boolean = false
        private var registerIsNeedGuest: Boolean = false
        private var registryCellphoneSuggestTextColor: Int = android.R.color.darker_gray
        private var registerButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting()

        /**
         * Setters return this Builder through apply for chaining; calling one twice keeps the last
         * value.
         */
        fun setTitleTextColor(value: Int) = apply { titleTextColor = value; isDefault = false }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value; isDefault = false }
        fun setPageInfoTextColor(value: Int) = apply { pageInfoTextColor = value; isDefault = false }
        fun setCountryCodeTextColor(value: Int) = apply { countryCodeTextColor = value; isDefault = false }
        fun setCountryCodeSeparateLineColor(value: Int) = apply { countryCodeSeparateLineColor = value; isDefault = false }
        fun setEditTextTitleInfoTextColor(value: Int) = apply { editTextTitleInfoTextColor = value; isDefault = false }
        fun setEditTextTextColor(value: Int) = apply { editTextTextColor = value; isDefault = false }
        fun setEditTextHintTextColor(value: Int) = apply { editTextHintTextColor = value; isDefault = false }
        fun setEditTextBorderColor(value: Int) = apply { editTextBorderColor = value; isDefault = false }
        fun setEditTextBorderWidth(value: Int) = apply { editTextBorderWidth = value; isDefault = false }
        fun setEditTextBackgroundColor(value: Int) = apply { editTextBackgroundColor = value; isDefault = false }
        fun setEditTextInvalidBorderColor(value: Int) = apply { editTextInvalidBorderColor = value; isDefault = false }
        fun setEditTextInvalidTextColor(value: Int) = apply { editTextInvalidTextColor = value; isDefault = false }
        fun setSeparateLineColor(value: Int) = apply { separateLineColor = value; isDefault = false }
        fun setSeparateTextColor(value: Int) = apply { separateTextColor = value; isDefault = false }
        fun setPolicyTextColor(value: Int) = apply { policyTextColor = value; isDefault = false }
        fun setGuestButtonStyle(value: Boolean) = apply { guestButtonStyle = value; isDefault = false }
        fun setRegisterIsNeedGuest(value: Boolean) = apply { registerIsNeedGuest = value; isDefault = false }
        fun setRegistryCellphoneSuggestTextColor(value: Int) = apply { registryCellphoneSuggestTextColor = value; isDefault = false }
        /**
         * Builds the passed ButtonStyleSetting.Builder at the moment of the call and stores that
         * result; a later call replaces it.
         */
        fun setRegisterButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder) = apply { registerButtonStyleSetting = builder.build(); isDefault = false }

        /**
         * Positional call: the order must match the constructor exactly. Since most parameters are
         * Int, a swap of two color ids compiles and only shows as wrong colors on screen.
         */
        fun build() = RegisterStyleSetting(titleTextColor, backgroundColor, pageInfoTextColor, countryCodeTextColor, countryCodeSeparateLineColor, editTextTitleInfoTextColor, editTextTextColor, editTextHintTextColor, editTextBorderColor, editTextBorderWidth, editTextBackgroundColor, editTextInvalidBorderColor, editTextInvalidTextColor, separateLineColor, separateTextColor, policyTextColor, guestButtonStyle, registerIsNeedGuest, registryCellphoneSuggestTextColor, registerButtonStyleSetting, isDefault)
    }
}
