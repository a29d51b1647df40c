/*
 * Drives one market-data subscription provider through a subscribe, its confirmation, an
 * unsubscribe, and a second subscribe that arrives before the unsubscribe is confirmed. The
 * listener records each outgoing request as a string, so the test reads the exact order of
 * requests the provider sends. Both the quota manager and the provider run on
 * `Dispatchers.Unconfined`, so every call runs on the calling thread before it returns, and the
 * recorded order can be asserted with no waiting.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.publicfeature.additionalinformation.common.confighelper.WebStockConfigHelper
import com.privovio.publicfeature.additionalinformation.stockcommodity.StockCommodity
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A market-data subscription's requests to the server, in the order its screens and the server's
 * answers call for them.
 */
class AdditionalInformationWebSocketProviderTest {

    @Test
    fun aSubscribeWhileAnUnsubscribeIsInFlightIsSentOnceItIsConfirmed() {
        // Requests in the order the provider asks the listener to send them.
        val sent = mutableListOf<String>()
        val key = StockCommodity::class.informationKey()
        // The provider takes its config from the helper's entry for the `StockCommodity` key.
        val provider = AdditionalInformationWebSocketProviderImpl(
            key = key,
            providerListener = object : AdditionalInformationWebSocketProviderListener {
                override fun onSubscribe(
                    type: String, providerType: ProviderType, keyNamePath: List<String>, columnNames: List<String>, value: String
                ) {
                    sent += "subscribe"
                }

                override fun onUnsubscribe(providerId: Long) {
                    sent += "unsubscribe $providerId"
                }
            },
            config = WebStockConfigHelper.create()[key],
            providerType = ProviderType.I_REALTIME_PROVIDER,
            unsubscribeQuotaManager = UnsubscribeQuotaManager(Dispatchers.Unconfined),
            context = Dispatchers.Unconfined
        )

        provider.subscribe()
        // The server's confirmation carries provider id 7, and the later unsubscribe request is
        // expected to carry that same id.
        provider.onSubscribed(7)
        provider.unsubscribe()
        // The screen comes back before the server has confirmed the unsubscribe.
        provider.subscribe()
        // Only once the unsubscribe is confirmed is the held-back subscribe expected to go out.
        provider.onUnsubscribed()

        // Exactly three requests: the second subscribe is sent once, after the unsubscribe
        // confirmation, and not at the moment the screen asked for it.
        assertEquals(listOf("subscribe", "unsubscribe 7", "subscribe"), sent)
        // The last subscribe has been sent but not yet confirmed, so the provider is still in the
        // `DoingSubscribe` state.
        assertTrue(provider.state is AdditionalInformationSubscribeState.DoingSubscribe)
        provider.release()
    }
}
