/*
 * Reports whether a broker is supported, given either a broker id or a Broker value. An id that
 * Broker.fromId cannot resolve yields false, and a known broker is looked up in a fixed table.
 */
package com.privovio.inventorywebcrawler.domain.usecase

import com.privovio.inventorywebcrawler.domain.data.Broker

class IsBrokerSupportUseCase{
    operator fun invoke(brokerId: String): Boolean {
        val broker = Broker.fromId(brokerId) ?: return false
        return invoke(broker)
    }

    operator fun invoke(broker: Broker): Boolean {
        return isSupport(broker)
    }

    private fun isSupport(broker: Broker): Boolean =
        when (broker) {
            Broker.KGI -> true
            Broker.CAPITAL -> false
            Broker.FUBON -> false
            Broker.CATHAY -> true
            Broker.SKIS -> true
            Broker.CTBC -> true
            Broker.PRESIDENT -> true
            Broker.YUANTA -> false
            Broker.MASTER_LINK -> true
            Broker.HORIZON -> true
            Broker.SINO_PAC -> true
            Broker.HUA_NAN -> true
            Broker.CONCORD -> false
            Broker.DAH_CHANG -> true
            Broker.TAIWAN_COOPERATIVE -> true
            Broker.BANK_TAIWAN -> true
            Broker.FIRST -> true
            Broker.TSSCO -> true
            Broker.JIH_SUN -> true
            Broker.E_SUN -> true
            Broker.IBF -> true
        }
}
