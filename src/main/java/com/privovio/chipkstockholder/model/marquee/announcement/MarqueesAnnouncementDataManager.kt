/*
 * Decides whether the marquee announcement should be shown by comparing the marquee settings in
 * Firebase Remote Config with a snapshot cached in AppSharedPreferences. Each cached property
 * starts from the stored preference and writes through on every assignment, so the snapshot
 * survives restarts. isShowMarqueesAnnouncement checks identity and the frequency rule against the
 * old snapshot, then refreshes it.
 */
package com.privovio.chipkstockholder.model.marquee.announcement

import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.chipkstockholder.model.remoteconfig.MarqueesAnnouncement
import com.privovio.chipkstockholder.model.util.AppSharedPreferences
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.view.chart.YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class MarqueesAnnouncementDataManager(
        private val appSharedPreferences: AppSharedPreferences,
        private val firebaseRemoteConfig: FirebaseRemoteConfig) {

    /**
     * The setter writes the preference before the backing field, so both agree after each
     * assignment; the other cached properties follow the same pattern.
     */
    var marqueesFrequency: Long = appSharedPreferences.marqueesFrequency
            set(value) {
                appSharedPreferences.marqueesFrequency = value
                field = value
            }

    var marqueesCopyWriting: String = appSharedPreferences.marqueesCopyWriting
            set(value) {
                appSharedPreferences.marqueesCopyWriting = value
                field = value
            }

    var marqueesUrl: String = appSharedPreferences.marqueesUrl
            set(value) {
                appSharedPreferences.marqueesUrl = value
                field = value
            }

    var marqueesIdentity: Long = appSharedPreferences.marqueesIdentity
            set(value) {
                appSharedPreferences.marqueesIdentity = value
                field = value
            }

    var marqueesGetDataDate: String = appSharedPreferences.marqueesGetDataDate
            set(value) {
                appSharedPreferences.marqueesGetDataDate = value
                field = value
            }

    /**
     * Besides returning the answer, the call rewrites the cached snapshot, so two calls in a row
     * with unchanged remote values can disagree.
     */
    fun isShowMarqueesAnnouncement(authState: Authorization.State): Boolean{
        //Frequency
        val tempMarqueesFrequency = MarqueesAnnouncement.Frequency.getValueFromKeyType<Long>(firebaseRemoteConfig)

        //CopyWriting
        val tempMarqueesCopyWriting = MarqueesAnnouncement.CopyWriting.getValueFromKeyType<String>(firebaseRemoteConfig)

        //ButtonUrl
        val tempMarqueesUrl = MarqueesAnnouncement.ButtonUrl.getValueFromKeyType<String>(firebaseRemoteConfig)

        //Identity
        val tempIdentity = MarqueesAnnouncement.Identity.getValueFromKeyType<Long>(firebaseRemoteConfig)

        //判斷資料是否有做更新
        val isUpDeclare = marqueesFrequency == tempMarqueesFrequency
                && marqueesCopyWriting == tempMarqueesCopyWriting
                && marqueesUrl == tempMarqueesUrl
                && marqueesIdentity == tempIdentity

        //身份判斷(身份有符合跑馬燈發送的身分)
        val identity = when (authState) {
            // Free maps to 2 and every other state to 1, to be compared with the remote Identity
            // value.
            Authorization.State.Free -> {
                //金鑰為free值為2
                2L
            }
            else -> {
                //會員為member值為1
                1L
            }
        }

        //今日日期
        val getDataDate = YEAR_SLASH_MONTH_SLASH_DAY_FORMATTER.format(CalendarUtil.getTaiwanTime().time)

        // A remote identity of 0 targets everyone; otherwise it must equal the caller's code, e.g.
        // remote 2 shows only to Free users.
        val isIdentituMatchServer = tempIdentity == 0L || identity == tempIdentity

        val result = isIdentituMatchServer && when (tempMarqueesFrequency) {
            //這是未取得資料取值的預設值所以當這個值存在資料為未更新(一開始取值失敗的狀態)
            0L-> false
            //每天只顯示一次
            1L-> {
                //若在這時取得的frequency為1時需比對是否為同一日因為在不同一天的狀況下也要出現
                val currentDayNumber = getDataDate
                // Example with frequency 1: a cached date equal to today and no remote change
                // gives false; the next day the dates differ, giving true, and a remote change
                // also shows it the same day.
                if (marqueesGetDataDate == currentDayNumber && isUpDeclare){
                    false
                } else {
                    //每天顯示一次
                    true
                }
            }
            //每次開app顯示
            2L->true
            //資料更新時才顯示
            3L->{
                // With frequency 3 the first call after a remote change returns true and caches
                // the new values, so later calls return false until the remote values change
                // again.
                if (isUpDeclare){
                    false
                } else {
                    true
                }
            }
            else-> true
        }

        // The result above was computed against the previous snapshot, so the cache is overwritten
        // only afterwards. The date is stored when a remote value differs or the marquee is shown.
        if (!isUpDeclare){
            marqueesFrequency = tempMarqueesFrequency
            marqueesCopyWriting = tempMarqueesCopyWriting
            marqueesUrl = tempMarqueesUrl
            marqueesIdentity = tempIdentity
        }
        // For frequency 1 this stamp is what suppresses a second showing on the same day.
        if (!isUpDeclare || result){
            marqueesGetDataDate = getDataDate
        }

        return result
    }

    companion object

}
