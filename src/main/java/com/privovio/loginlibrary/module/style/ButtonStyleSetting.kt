/*
 * Carries a button's colour and border-width resource ids in a Parcelable that the Builder fills,
 * and any setter marks the result as non-default. The constructor defaults and the Builder's
 * starting values are the same, so Builder().build() matches the default instance field by field.
 */
package com.privovio.loginlibrary.module.style

import android.os.Parcelable
import com.privovio.loginlibrary.R
import kotlinx.parcelize.Parcelize

/**
 * A button's colours by state (colour resource ids) and its border width (dimen id).
 */
@Parcelize
class ButtonStyleSetting(
    val enableBackgroundColor: Int = android.R.color.holo_orange_dark,
    val activeBackgroundColor: Int = android.R.color.holo_orange_light,
    val unableBackgroundColor: Int = android.R.color.transparent,
    val enableTextColor: Int = android.R.color.black,
    val activeTextColor: Int = android.R.color.black,
    val unableTextColor: Int = android.R.color.darker_gray,
    val unableBorderColor: Int = android.R.color.darker_gray,
    val borderWidth: Int = R.dimen.loginlibrary_button_borderWidth,
    /** True when no setter was called: the pages keep their layouts' own look. */
    val isDefault: Boolean = true
) : Parcelable {

    class Builder {
        /**
         * Flips to false on the first setter call, even one that sets the default value:
         * Builder().setEnableTextColor(android.R.color.black).build() has the default colours but
         * isDefault false.
         */
        private var isDefault = true
        /**
         * These starting values copy the constructor's; if one changes without the other, an
         * untouched Builder no longer builds the defaults.
         */
        private var enableBackgroundColor: Int = android.R.color.holo_orange_dark
        private var activeBackgroundColor: Int = android.R.color.holo_orange_light
        private var unableBackgroundColor: Int = android.R.color.transparent
        private var enableTextColor: Int = android.R.color.black
        private var activeTextColor: Int = android.R.color.black
        private var unableTextColor: Int = android.R.color.darker_gray
        private var unableBorderColor: Int = android.R.color.darker_gray
        private var borderWidth: Int = R.dimen.loginlibrary_button_borderWidth

        fun setEnableBackgroundColor(value: Int) = apply { enableBackgroundColor = value; isDefault = false }
        fun setActiveBackgroundColor(value: Int) = apply { activeBackgroundColor = value; isDefault = false }
        fun setUnableBackgroundColor(value: Int) = apply { unableBackgroundColor = value; isDefault = false }
        fun setEnableTextColor(value: Int) = apply { enableTextColor = value; isDefault = false }
        fun setActiveTextColor(value: Int) = apply { activeTextColor = value; isDefault = false }
        fun setUnableTextColor(value: Int) = apply { unableTextColor = value; isDefault = false }
        fun setUnableBorderColor(value: Int) = apply { unableBorderColor = value; isDefault = false }
        fun setBorderWidth(value: Int) = apply { borderWidth = value; isDefault = false }

        /**
         * The arguments follow the constructor's order by position, so a reordered constructor
         * must be mirrored here.
         */
        fun build() = ButtonStyleSetting(enableBackgroundColor, activeBackgroundColor, unableBackgroundColor, enableTextColor, activeTextColor, unableTextColor, unableBorderColor, borderWidth, isDefault)
    }
}
