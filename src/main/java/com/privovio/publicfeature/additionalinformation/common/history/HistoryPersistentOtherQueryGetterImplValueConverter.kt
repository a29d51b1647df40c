/*
 * Supplies a lambda that builds a new ValueConverter each time it is invoked.
 */
package com.privovio.publicfeature.additionalinformation.common.history

import com.privovio.data_additionalinformation.model.storage.room.ValueConverter

internal val HistoryPersistentOtherQueryGetterImplValueConverter: () -> ValueConverter = { ValueConverter() }
