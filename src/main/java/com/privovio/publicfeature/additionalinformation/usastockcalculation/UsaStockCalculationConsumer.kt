package com.privovio.publicfeature.additionalinformation.usastockcalculation

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.comsumer.CalculationConsumer
import com.privovio.publicfeature.additionalinformation.common.comsumer.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Keeps the latest [UsaStockCalculation] of each of [targetIds] for [UsaStockCalculationUseCase];
 * each output holds the targets received so far.
 */
class UsaStockCalculationConsumer(
    getTarget: GetTargetUseCase,
    targetIds: List<String>,
    scope: CoroutineScope,
    channelScope: SendChannel<Map<String, UsaStockCalculation>>
) : Consumer by receivedOnly(scope, channelScope, { all ->
    CalculationConsumer(
        getTargetUseCase = getTarget,
        typeKClass = UsaStockCalculation::class,
        key = UsaStockCalculation::class.informationKey(),
        keyNamePath = UsaStockCalculation.KEY_NAME_PATH,
        strategy = CacheStrategy.Plus(1, TimeUnit.SECONDS),
        target = targetIds,
        targetOf = { it.commKey },
        scope = scope,
        producerScope = all
    )
})

/**
 * Builds a [CalculationConsumer] through [consumer] and passes its outputs on to [channel] without
 * the targets not received yet; an error that closes the consumer's output fails [scope].
 */
internal fun <T : AdditionalInformation> receivedOnly(
    scope: CoroutineScope,
    channel: SendChannel<Map<String, T>>,
    consumer: (SendChannel<Map<String, T?>>) -> Consumer
): Consumer {
    val all = Channel<Map<String, T?>>(Channel.CONFLATED)
    scope.launch {
        for (map in all) channel.send(buildMap { map.forEach { (id, value) -> if (value != null) put(id, value) } })
    }
    return consumer(all)
}
