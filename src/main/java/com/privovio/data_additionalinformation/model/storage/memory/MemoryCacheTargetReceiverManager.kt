package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.data_additionalinformation.model.AdditionalInformationSocketReceiver

/**
 * Storage target with socket.
 */
interface MemoryCacheTargetReceiverManager : MemoryCacheTargetManager, AdditionalInformationSocketReceiver
