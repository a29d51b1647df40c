package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.data_additionalinformation.model.AdditionalInformationSocketReceiver

/**
 * SDK storage(database, memory) should implement this api when implementing managers.
 */
interface MemoryCacheAllReceiverManager : MemoryCacheAllManager,
                                                   AdditionalInformationSocketReceiver
