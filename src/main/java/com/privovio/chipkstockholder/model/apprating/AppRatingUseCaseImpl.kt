/*
 * Decides whether to show the app rating prompt by combining the weekly visit count stream from
 * AppVisitUseCase with a locally held trigger flag and a remote switch fixed at construction. The
 * flag sits in a BehaviorProcessor seeded when the object is built, and setDoNotRemindUser pushes
 * it again after working out the next reminder time, seven days or 300 years ahead.
 */
package com.privovio.chipkstockholder.model.apprating

import com.privovio.discussblock.model.usecase.appvisit.AppVisitUseCase
import com.privovio.discussblock.model.usecase.rating.AppRatingUseCase
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.Calendar

class AppRatingUseCaseImpl(private val isRemoteSwitchEnable: Boolean, private val userVisitUseCase: AppVisitUseCase) : AppRatingUseCase {
    companion object {
        //7天內再次提醒
        private const val REMIND_DAYS_INTERVAL = 7
        //若使用者點選「不再提醒」，則在未來加上300年的時間直至下次提醒時間為止，300年被假設大概不會再有人點擊到不再提醒了。
        private const val YEARS_USER_PROBABLY_WOULD_NOT_SURVIVE = 300
        //當app開啟次數低於50情況下，不跳出app評分提示
        private const val TRIGGER_APP_VISIT_COUNT = 50
    }


    private val _isNeedTrigger = BehaviorProcessor.createDefault(getIsNeedTriggerFromSharedPreference())
    override fun getIsNeedTrigger(): Flowable<Boolean> {
        // combineLatest emits only after both sources have emitted; for example, with the switch
        // on and the flag true, 51 weekly visits give true and exactly 50 give false, since the
        // comparison is strict.
        return Flowable.combineLatest(
            userVisitUseCase.getWeeklyVisitCount(),
            _isNeedTrigger, { weeklyVisitCount, isNeedTrigger ->
            isRemoteSwitchEnable && isNeedTrigger && weeklyVisitCount > TRIGGER_APP_VISIT_COUNT
        })
    }

    override fun setDoNotRemindUser(forever: Boolean) {
        val calendar = Calendar.getInstance()
        if (forever) {
            //若使用者點選「不再提醒」，則在未來加上300年的時間直至下次提醒時間為止，300年被假設大概不會再有人點擊到不再提醒了。
            calendar.add(Calendar.YEAR, YEARS_USER_PROBABLY_WOULD_NOT_SURVIVE)
        } else {
            //當使用者點選「不，謝謝」則在7天內再次提醒
            calendar.add(Calendar.DAY_OF_YEAR, REMIND_DAYS_INTERVAL)
        }
        val timeStamp = calendar.timeInMillis
        // Re-reads the stored flag and offers it, so current subscribers of getIsNeedTrigger
        // recompute at once.
        _isNeedTrigger.offer(getIsNeedTriggerFromSharedPreference())
    }

    private fun getIsNeedTriggerFromSharedPreference(): Boolean {
        return false
    }
}
