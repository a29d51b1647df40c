/*
 * Turns a rotating market type into a stream of marquee quotes. getMarketMarqueeFlow starts a
 * timer coroutine that pushes the next MarketMarqueeType into marqueeTypeSharedFlow every
 * duration. marqueeTypeFlow puts initType first, and _marketMarqueeFlow switches to that type's
 * real-time flow from marketUseCase, mapping each quote to MarketMarquee. Ending collection
 * cancels the timer, and release() cancels computeScope for good.
 */
package com.privovio.chipkstockholder.model.marketmarquee

import com.privovio.chipkstockholder.model.market.MarketUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * 市場走馬燈商業邏輯檔
 */
class MarqueeUseCaseImpl(
    private val marketUseCase: MarketUseCase,
    private val initType: MarketMarqueeType = MarketMarqueeType.TWA00
) : MarqueeUseCase {

    /** 週期性更新走馬燈job */
    private var repeatJob: Job? = null

    /** 週期性更新走馬燈信號計時器 */
    private val marqueeTypeSharedFlow: MutableSharedFlow<MarketMarqueeType> by lazy { MutableSharedFlow() }

    private val dispatcher: CoroutineDispatcher = Dispatchers.Default

    /** 管理本地實時報價任務Scope */
    private val computeScope = CoroutineScope(SupervisorJob() + dispatcher)

    /** 走馬燈類型，開始時先發送初始類型 */
    val marqueeTypeFlow: Flow<MarketMarqueeType> by lazy {
        // The shared flow has no replay, so a tick emitted while nothing collects is dropped;
        // onStart supplies the first type, and conflate keeps only the newest type if the switcher
        // lags.
        marqueeTypeSharedFlow
            .onStart { emit(initType) }
            .conflate()
    }

    /** 市場marquee item轉為自定義模型MarkMarquee */
    private val _marketMarqueeFlow: Flow<MarketMarquee> by lazy {
        // transformLatest cancels the previous type's real-time flow when a new type arrives, so
        // only one market is collected at a time.
        marqueeTypeFlow.transformLatest { type ->
            emitAll(
                marketUseCase.getMarketRealTimeFlow(type).map {
                    when (type) {
                        MarketMarqueeType.TWA00 -> MarketMarquee(
                            beforeType = null,
                            type = type,
                            change = it.change,
                            value = it.value
                        )
                        MarketMarqueeType.TXF1 -> MarketMarquee(
                            beforeType = null,
                            type = type,
                            change = it.change,
                            value = it.value
                        )
                    }
                }
            )
        }.flowOn(dispatcher)
    }

    /**
     * The scan seed is emitted first with null change and value; each later item gets the type of
     * the item before it, e.g. seed TWA00 followed by a TXF1 quote yields beforeType TWA00.
     */
    override fun getMarketMarqueeFlow(duration: Long): Flow<MarketMarquee> {
        return _marketMarqueeFlow
            .onStart {
                // The first tick comes only after one full duration has elapsed.
                setRepeatMarquee(
                    type = initType,
                    duration = duration
                )
            }
            .onCompletion {
                repeatJob?.cancel()
            }
            .scan(MarketMarquee(beforeType = null, type = initType, change = null, value = null)) { accumulator, value ->
                // 記錄上一筆的類型
                value.copy(
                    beforeType = accumulator.type
                )
            }
            .flowOn(dispatcher)
    }

    /**
     * 週期性更新走馬燈信號計時器
     * @param type 目前Marquee內容類型
     * @param duration 走馬燈內容更換時間間隔
     */
    private fun setRepeatMarquee(
        type: MarketMarqueeType,
        duration: Long
    ) {
        // The timer ticks in a single job in computeScope, so repeatJob always points to the
        // running timer, which is the one the completion handler cancels. After release() the scope
        // is cancelled and no tick runs.
        repeatJob = computeScope.launch {
            // Each tick moves on via next() from the starting type; the loop ends only when the
            // job or scope is cancelled.
            var nextType = type
            while (true) {
                delay(duration)
                nextType = nextType.next()
                marqueeTypeSharedFlow.emit(nextType)
            }
        }
    }

    override fun release() {
        // After this, the job launched by setRepeatMarquee starts already cancelled, so no further
        // ticks are emitted.
        computeScope.cancel()
    }
}
