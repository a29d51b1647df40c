package com.privovio.publicfeature.additionalinformation.indexcalculation

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.comsumer.CalculationConsumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import java.util.concurrent.TimeUnit

/**
 * Keeps the latest [IndexCalculation] of each of [target] for [IndexCalculationUseCase].
 */
class IndexCalculationConsumer(
    getTargetUseCase: GetTargetUseCase,
    target: List<String>,
    scope: CoroutineScope,
    producerScope: SendChannel<Map<String, IndexCalculation?>>
) : CalculationConsumer<IndexCalculation>(
    getTargetUseCase = getTargetUseCase,
    typeKClass = IndexCalculation::class,
    key = IndexCalculation::class.informationKey(),
    keyNamePath = IndexCalculation.keyNamePath,
    strategy = CacheStrategy.Plus(1, TimeUnit.SECONDS),
    target = target,
    targetOf = { it.commKey },
    scope = scope,
    producerScope = producerScope
)
