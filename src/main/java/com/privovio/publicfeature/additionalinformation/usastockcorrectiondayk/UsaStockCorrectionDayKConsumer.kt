package com.privovio.publicfeature.additionalinformation.usastockcorrectiondayk

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.comsumer.CalculationConsumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.Consumer
import com.privovio.publicfeature.additionalinformation.usastockcalculation.receivedOnly
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import java.util.concurrent.TimeUnit

/**
 * Keeps the latest [UsaStockCorrectionDayK] of each of [targetIds] for
 * [UsaStockCorrectionDayKUseCase]; each output holds the targets received so far.
 */
class UsaStockCorrectionDayKConsumer(
    getTarget: GetTargetUseCase,
    targetIds: List<String>,
    scope: CoroutineScope,
    channelScope: SendChannel<Map<String, UsaStockCorrectionDayK>>
) : Consumer by receivedOnly(scope, channelScope, { all ->
    CalculationConsumer(
        getTargetUseCase = getTarget,
        typeKClass = UsaStockCorrectionDayK::class,
        key = UsaStockCorrectionDayK::class.informationKey(),
        keyNamePath = UsaStockCorrectionDayK.KEY_NAME_PATH,
        strategy = CacheStrategy.Plus(1, TimeUnit.SECONDS),
        target = targetIds,
        targetOf = { it.commKey },
        scope = scope,
        producerScope = all
    )
})
