/*
 * Emits one Unit, which collectCalculations uses to force an initial fetch.
 */
package com.privovio.publicfeature.instanttick.repository

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.emitUnitOnStart() = emit(Unit)
