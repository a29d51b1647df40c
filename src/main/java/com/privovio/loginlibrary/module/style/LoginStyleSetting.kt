/*
 * Holds the resource ids and flags that style the login and first-use pages, as a Parcelable whose
 * parcel code kotlinx.parcelize generates from the constructor properties. Callers fill it through
 * Builder. Each setter records a value and clears isDefault, and build() copies every builder
 * field into the constructor in one positional call. Fields left alone keep 0, which is not a
 * valid Android resource id, and pageCanClose keeps true. The nested button settings come from
 * each ButtonStyleSetting.Builder passed in, built at the moment it is set.
 */
package com.privovio.loginlibrary.module.style

import android.os.Parcelable
import com.privovio.loginlibrary.R
import kotlinx.parcelize.Parcelize

/**
 * Look of the login page and the first-use page (resource ids).
 */
@Parcelize
class LoginStyleSetting(
    val backgroundImgResId: Int = 0,
    val topAppLogoImgResId: Int = 0,
    val editTextTextColor: Int = 0,
    val editTextHintColorLogin: Int = 0,
    val editTextBackgroundColor: Int = 0,
    val editTextLoginAccountStartNoInputDrawable: Int = 0,
    val editTextLoginPasswordStartNoInputDrawable: Int = 0,
    val forgotPasswordTextColor: Int = 0,
    val registryTextColor: Int = 0,
    val rememberTextColor: Int = 0,
    val loginRememberPasswordSwitchOnBackground: Int = 0,
    val loginRememberPasswordSwitchOffBackground: Int = 0,
    val pageCanClose: Boolean = true,
    val firstUseBackgroundResId: Int = 0,
    val firstUseTopLogoImg: Int = 0,
    val firstUseHasAccountTextColor: Int = 0,
    val loginRequestButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(),
    val firstUseButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting(),
    /** True when no setter was called: the pages keep their layouts' own look. */
    val isDefault: Boolean = true
) : Parcelable {

    /**
     * Mutable collector that is not thread-safe. Its defaults repeat the constructor's, and since
     * build() passes each field explicitly, only these builder defaults reach a built instance.
     */
    class Builder {
        /**
         * Starts true and flips on the first setter call, even one that passes the default value
         * back, e.g. setPageCanClose(true).
         */
        private var isDefault = true
        private var backgroundImgResId: Int = 0
        private var topAppLogoImgResId: Int = 0
        private var editTextTextColor: Int = 0
        private var editTextHintColorLogin: Int = 0
        private var editTextBackgroundColor: Int = 0
        private var editTextLoginAccountStartNoInputDrawable: Int = 0
        private var editTextLoginPasswordStartNoInputDrawable: Int = 0
        private var forgotPasswordTextColor: Int = 0
        private var registryTextColor: Int = 0
        private var rememberTextColor: Int = 0
        private var loginRememberPasswordSwitchOnBackground: Int = 0
        private var loginRememberPasswordSwitchOffBackground: Int = 0
        /**
         * The one non-zero default in this builder; only setPageCanClose(false) changes it.
         */
        private var pageCanClose: Boolean = true
        private var firstUseBackgroundResId: Int = 0
        private var firstUseTopLogoImg: Int = 0
        private var firstUseHasAccountTextColor: Int = 0
        private var loginRequestButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting()
        private var firstUseButtonStyleSetting: ButtonStyleSetting = ButtonStyleSetting()

        /**
         * Each setter returns this Builder through apply, so calls chain; a later call to the same
         * setter overwrites the earlier value.
         */
        fun setBackgroundImgResId(value: Int) = apply { backgroundImgResId = value; isDefault = false }
        fun setTopAppLogoImgResId(value: Int) = apply { topAppLogoImgResId = value; isDefault = false }
        fun setEditTextTextColor(value: Int) = apply { editTextTextColor = value; isDefault = false }
        fun setEditTextHintColorLogin(value: Int) = apply { editTextHintColorLogin = value; isDefault = false }
        fun setEditTextBackgroundColor(value: Int) = apply { editTextBackgroundColor = value; isDefault = false }
        fun setEditTextLoginAccountStartNoInputDrawable(value: Int) = apply { editTextLoginAccountStartNoInputDrawable = value; isDefault = false }
        fun setEditTextLoginPasswordStartNoInputDrawable(value: Int) = apply { editTextLoginPasswordStartNoInputDrawable = value; isDefault = false }
        fun setForgotPasswordTextColor(value: Int) = apply { forgotPasswordTextColor = value; isDefault = false }
        fun setRegistryTextColor(value: Int) = apply { registryTextColor = value; isDefault = false }
        fun setRememberTextColor(value: Int) = apply { rememberTextColor = value; isDefault = false }
        fun setLoginRememberPasswordSwitchOnBackground(value: Int) = apply { loginRememberPasswordSwitchOnBackground = value; isDefault = false }
        fun setLoginRememberPasswordSwitchOffBackground(value: Int) = apply { loginRememberPasswordSwitchOffBackground = value; isDefault = false }
        fun setPageCanClose(value: Boolean) = apply { pageCanClose = value; isDefault = false }
        fun setFirstUseBackgroundResId(value: Int) = apply { firstUseBackgroundResId = value; isDefault = false }
        fun setFirstUseTopLogoImg(value: Int) = apply { firstUseTopLogoImg = value; isDefault = false }
        fun setFirstUseHasAccountTextColor(value: Int) = apply { firstUseHasAccountTextColor = value; isDefault = false }
        /**
         * Calls build() on the passed builder now and stores the result, so a second call replaces
         * the first; the setter below does the same for the first-use button setting.
         */
        fun setLoginRequestButtonStyleSettingBuilder(builder: ButtonStyleSetting.Builder) = apply { loginRequestButtonStyleSetting = builder.build(); isDefault = false }
        fun setFirstUseButtonStyleSetting(builder: ButtonStyleSetting.Builder) = apply { firstUseButtonStyleSetting = builder.build(); isDefault = false }

        /**
         * Arguments are positional and must follow the constructor's order. A new field has to be
         * added at the same place in both lists, or values land in the wrong property without a
         * compile error when the types match.
         */
        fun build() = LoginStyleSetting(backgroundImgResId, topAppLogoImgResId, editTextTextColor, editTextHintColorLogin, editTextBackgroundColor, editTextLoginAccountStartNoInputDrawable, editTextLoginPasswordStartNoInputDrawable, forgotPasswordTextColor, registryTextColor, rememberTextColor, loginRememberPasswordSwitchOnBackground, loginRememberPasswordSwitchOffBackground, pageCanClose, firstUseBackgroundResId, firstUseTopLogoImg, firstUseHasAccountTextColor, loginRequestButtonStyleSetting, firstUseButtonStyleSetting, isDefault)
    }
}
