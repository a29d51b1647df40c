/*
 * Decides whether the app-open announcement dialog should appear by reading the current
 * announcement values from Firebase Remote Config, comparing them with the copies kept in
 * AppSharedPreferences, and applying audience, content and frequency rules. Each property starts
 * from its stored preference value and writes through to preferences whenever it is assigned, so
 * the field and the stored value stay equal. isShowAnnouncement reads every remote value first and
 * makes the show decision against the old stored copies. Only after that does it overwrite those
 * copies and the recorded date, because the decision depends on whether anything changed.
 */
package com.privovio.chipkstockholder.model.dialog.announcement

import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.chipkstockholder.model.remoteconfig.OpenAppAnnouncement
import com.privovio.chipkstockholder.model.util.AppSharedPreferences
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.view.chart.YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Holds no state beyond the preference-backed properties, so separate instances built on the same
 * AppSharedPreferences see each other's saved values only at construction time.
 */
class AnnouncementDataManager(
    private val appSharedPreferences: AppSharedPreferences,
    private val remoteConfig: FirebaseRemoteConfig
) {

    /**
     * 顯示頻率
     * 0 == 不顯示
     * 1 == 取得資料日期不是今天或參數有修改時顯示
     * 3 == 參數有修改時才顯示
     * 其他 == 每次都顯示
     */
    var openAppAdFrequency: Long = appSharedPreferences.getOpenAppAdFrequency()
        set(value) {
            // Persists before updating the backing field, and does so on every assignment even
            // when the value is unchanged, which is why isShowAnnouncement assigns only when
            // something differs.
            appSharedPreferences.setOpenAppAdFrequency(value)
            field = value
        }

    /**
     * 公告圖片網址
     */
    var openAppAdImage: String = appSharedPreferences.getOpenAppAdImage()
        set(value) {
            appSharedPreferences.setOpenAppAdImage(value)
            field = value
        }

    /**
     * button文字
     * 以逗號分隔
     */
    var openAppAdButtonName: String = appSharedPreferences.getOpenAppAdButtonName()
        set(value) {
            appSharedPreferences.setOpenAppAdButtonName(value)
            field = value
        }

    /**
     * 網址
     */
    var openAppAdUrl: String = appSharedPreferences.getOpenAppAdUrl()
        set(value) {
            appSharedPreferences.setOpenAppAdUrl(value)
            field = value
        }

    /**
     * 是否顯示序號開關
     */
    var openAppAdEnableSerialNumSwitch: Long =
        appSharedPreferences.getOpenAppAdEnableSerialNumSwitch()
        set(value) {
            appSharedPreferences.setOpenAppAdEnableSerialNumSwitch(value)
            field = value
        }

    /**
     * 序號本文
     */
    var openAppAdSerialNum: String = appSharedPreferences.getOpenAppAdSerialNum()
        set(value) {
            appSharedPreferences.setOpenAppAdSerialNum(value)
            field = value
        }

    /**
     * 公告對象
     * 0: 所有人
     * 1: 非免費權益
     * 2: 免費權益
     * other : 不顯示
     */
    var openAppAdIdentity: Long = appSharedPreferences.getOpenAppAdIdentity()
        set(value) {
            appSharedPreferences.setOpenAppAdIdentity(value)
            field = value
        }

    /**
     * 取得到資料的日期
     * yyyy/MM/dd
     */
    var openAppGetDataDate: String = appSharedPreferences.getOpenAppGetDataDate()
        set(value) {
            appSharedPreferences.setOpenAppGetDataDate(value)
            field = value
        }

    /**
     * 是否顯示公告
     * @param authState 目前的權益狀態
     */
    fun isShowAnnouncement(authState: Authorization.State): Boolean {
        //取得frequency
        val frequency = with(OpenAppAnnouncement.Frequency) {
            // Each block picks the Remote Config getter from the type argument of the key object's
            // direct generic superclass; the cast to ParameterizedType throws ClassCastException
            // if that superclass is not parameterized.
            val keyName = this.keyName
            val type: Type =
                (this.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0]
            val value: Any = when (type) {
                // Generic type arguments are erased to boxed classes, so the match uses
                // javaObjectType (java.lang.Boolean, java.lang.Long, java.lang.Double) rather than
                // the primitive classes.
                Boolean::class.javaObjectType -> {
                    remoteConfig.getBoolean(keyName)
                }
                Long::class.javaObjectType -> {
                    remoteConfig.getLong(keyName)
                }
                Double::class.javaObjectType -> {
                    remoteConfig.getDouble(keyName)
                }
                String::class.java -> {
                    remoteConfig.getString(keyName)
                }
                else -> {
                    throw IllegalArgumentException("不支援的類型")
                }
            }
            // Throws ClassCastException if the key's declared type is not Long, since the when
            // above returns a Boolean, Double or String for the other types.
            value as Long
        }

        //取得image url
        val imageUrl = with(OpenAppAnnouncement.ImageUrl) {
            val keyName = this.keyName
            val type: Type =
                (this.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0]
            val value: Any = when (type) {
                Boolean::class.javaObjectType -> {
                    remoteConfig.getBoolean(keyName)
                }
                Long::class.javaObjectType -> {
                    remoteConfig.getLong(keyName)
                }
                Double::class.javaObjectType -> {
                    remoteConfig.getDouble(keyName)
                }
                String::class.java -> {
                    remoteConfig.getString(keyName)
                }
                else -> {
                    throw IllegalArgumentException("不支援的類型")
                }
            }
            // The image URL must come back as a String; an empty value later blocks the dialog
            // regardless of frequency.
            value as String
        }

        //取得取消/確定按鈕文字
        val buttonName = with(OpenAppAnnouncement.ButtonName) {
            val keyName = this.keyName
            val type: Type =
                (this.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0]
            val value: Any = when (type) {
                Boolean::class.javaObjectType -> {
                    remoteConfig.getBoolean(keyName)
                }
                Long::class.javaObjectType -> {
                    remoteConfig.getLong(keyName)
                }
                Double::class.javaObjectType -> {
                    remoteConfig.getDouble(keyName)
                }
                String::class.java -> {
                    remoteConfig.getString(keyName)
                }
                else -> {
                    throw IllegalArgumentException("不支援的類型")
                }
            }
            // Read as one String and kept whole; the comma check below is the only parsing done on
            // it here.
            value as String
        }

        //取得序號
        val serialNum = with(OpenAppAnnouncement.SerialNum) {
            val keyName = this.keyName
            val type: Type =
                (this.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0]
            val value: Any = when (type) {
                Boolean::class.javaObjectType -> {
                    remoteConfig.getBoolean(keyName)
                }
                Long::class.javaObjectType -> {
                    remoteConfig.getLong(keyName)
                }
                Double::class.javaObjectType -> {
                    remoteConfig.getDouble(keyName)
                }
                String::class.java -> {
                    remoteConfig.getString(keyName)
                }
                else -> {
                    throw IllegalArgumentException("不支援的類型")
                }
            }
            value as String
        }

        //取得公告對象
        val identity = with(OpenAppAnnouncement.Identity) {
            val keyName = this.keyName
            val type: Type =
                (this.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0]
            val value: Any = when (type) {
                Boolean::class.javaObjectType -> {
                    remoteConfig.getBoolean(keyName)
                }
                Long::class.javaObjectType -> {
                    remoteConfig.getLong(keyName)
                }
                Double::class.javaObjectType -> {
                    remoteConfig.getDouble(keyName)
                }
                String::class.java -> {
                    remoteConfig.getString(keyName)
                }
                else -> {
                    throw IllegalArgumentException("不支援的類型")
                }
            }
            // Identity is compared as a Long against the codes 0, 1 and 2 used by currentAuth
            // below.
            value as Long
        }

        //取得確定按鈕打開網址
        val gotoUrl = with(OpenAppAnnouncement.PositiveButtonUrl) {
            val keyName = this.keyName
            val type: Type =
                (this.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0]
            val value: Any = when (type) {
                Boolean::class.javaObjectType -> {
                    remoteConfig.getBoolean(keyName)
                }
                Long::class.javaObjectType -> {
                    remoteConfig.getLong(keyName)
                }
                Double::class.javaObjectType -> {
                    remoteConfig.getDouble(keyName)
                }
                String::class.java -> {
                    remoteConfig.getString(keyName)
                }
                else -> {
                    throw IllegalArgumentException("不支援的類型")
                }
            }
            value as String
        }

        // The serial-number switch is read and stored as a Long, not a Boolean, so it compares
        // directly with openAppAdEnableSerialNumSwitch.
        val isEnableSerialNum = with(OpenAppAnnouncement.EnableSerialNumSwitch) {
            val keyName = this.keyName
            val type: Type =
                (this.javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments[0]
            val value: Any = when (type) {
                Boolean::class.javaObjectType -> {
                    remoteConfig.getBoolean(keyName)
                }
                Long::class.javaObjectType -> {
                    remoteConfig.getLong(keyName)
                }
                Double::class.javaObjectType -> {
                    remoteConfig.getDouble(keyName)
                }
                String::class.java -> {
                    remoteConfig.getString(keyName)
                }
                else -> {
                    throw IllegalArgumentException("不支援的類型")
                }
            }
            value as Long
        }
        //相同的話不儲存
        val unNeedSave = (openAppAdFrequency == frequency
                && openAppAdImage == imageUrl
                && openAppAdUrl == gotoUrl
                && openAppAdButtonName == buttonName
                && openAppAdEnableSerialNumSwitch == isEnableSerialNum
                && openAppAdSerialNum == serialNum
                && openAppAdIdentity == identity)

        //目前權益
        val currentAuth = when (authState) {
            // Free maps to 2 and every other state maps to 1, matching the identity codes. For
            // example, identity 2 shows only to Free users, identity 1 only to non-Free users, and
            // 0 to both.
            Authorization.State.Free -> {
                2L
            }
            else -> {
                1L
            }
        }

        //現在日期
        val now = YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(CalendarUtil.getTaiwanTime().time)

        // let is used only as a scope here. isPopUp requires a non-empty image URL and a button
        // name containing a comma, because the double not() cancels out. For example, "A,B" passes
        // while "A" fails.
        val shouldShowDialog = let {
            //公告對象
            //0 所有權益
            //1 非免費權益
            //2 免費權益
            val isOwnIdentity = identity == 0L || identity == currentAuth
            //顯示公告圖片、按鈕名稱正確
            val isPopUp =
                imageUrl.isEmpty().not() && buttonName.contains(",").not().not()
            // Audience and content checks gate every frequency case. An identity other than 0, 1
            // or 2 never matches, since currentAuth is only 1 or 2.
            isOwnIdentity && isPopUp && when (frequency) {
                // Frequency 0 suppresses the dialog even when the remote values just changed,
                // though those changes are still saved below.
                0L -> {
                    false
                }
                // Frequency 1 shows when the stored date differs from today's Taiwan-time date or
                // when any remote value differs from the stored copy. A second call on the same
                // day with unchanged values returns false, because the first showing saved today's
                // date.
                1L -> {
                    //取得資料日期不是今天或資料有變更時顯示
                    val newDate = openAppGetDataDate != now
                    newDate || unNeedSave.not()
                }
                // Frequency 3 shows only on the call that first sees changed values; the save
                // below makes the next call with the same values compare equal.
                3L -> {
                    unNeedSave.not()
                }
                else -> {
                    // Any other frequency, such as 2 or a negative number, shows on every call
                    // that passes the audience and content checks.
                    true
                }
            }
        }
        //儲存前次資料
        if (unNeedSave.not()) {
            // These assignments run after shouldShowDialog is computed, so the comparison above
            // used the previous values. Each assignment also writes to preferences through its
            // setter.
            openAppAdFrequency = frequency
            openAppAdImage = imageUrl
            openAppAdUrl = gotoUrl
            openAppAdButtonName = buttonName
            openAppAdEnableSerialNumSwitch = isEnableSerialNum
            openAppAdSerialNum = serialNum
            openAppAdIdentity = identity
        }
        //記錄取到資料或顯示公告的日期
        if (unNeedSave.not() || shouldShowDialog) {
            // The date is not updated when values are unchanged and the dialog is hidden. So for
            // frequency 1, a call blocked only by audience or content keeps the old date and can
            // still count as a new day later.
            openAppGetDataDate = now
        }
        // Callers get only the decision; the new values are available through the properties,
        // which already hold the remote values whenever they changed.
        return shouldShowDialog
    }

    companion object
}
