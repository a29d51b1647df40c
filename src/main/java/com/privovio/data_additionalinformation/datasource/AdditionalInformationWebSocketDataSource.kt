/*
 * Defines the contract for a web-socket source of additional information. Receivers are registered
 * per class, listeners subscribe and unsubscribe per key and provider type, and connection state
 * is exposed as a StateFlow. Because it extends WebSocketListener, an implementation also handles
 * the socket's own callbacks. The three default methods at the end are deprecated class-based
 * forms. They turn a KClass into an InformationKey with informationKey() and then call the
 * key-based method, so implementers need not override them.
 */
package com.privovio.data_additionalinformation.datasource

import com.privovio.data_additionalinformation.model.AdditionalInformationSocketReceiver
import com.privovio.data_additionalinformation.model.websocket.WebSocketListener
import com.privovio.domain_additionalinformation.data.AdditionalInformationSubscribeState
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.websocket.WebSocketState
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationWebSocketListener
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KClass

/**
 * Responsible for handling additional information related web socket.
 */
interface AdditionalInformationWebSocketDataSource : WebSocketListener {
    /**
     * Register a object to [typeKClass] that we will receive values from web socket.
     */
    fun register(
        typeKClass: KClass<*>,
        receiver: AdditionalInformationSocketReceiver
    )

    /**
     * Use Flow to access web socket connect state.
     *
     * @return StateFlow object with web socket connect state
     */
    val webSocketState: StateFlow<WebSocketState>

    /**
     * Subscribe [key] with specific [providerType], [keyNamePath], [value].
     */
    fun subscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    )

    /**
     * Unsubscribe [key] with specific [providerType], [keyNamePath], [value].
     */
    fun unsubscribe(
        listener: AdditionalInformationWebSocketListener,
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    )

    /**
     * Get [key] specific [keyNamePath], [value] with subscribe state.
     */
    fun getState(
        key: InformationKey,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    ): AdditionalInformationSubscribeState

    /**
     * Reset all web socket status and target.
     */
    fun reset()

    /**
     * The replacement expression names typeKClass, listener and the other parameters of this
     * overload, so renaming those parameters would break the IDE's automatic quick fix. The listed
     * import lets the replacement compile in files that do not yet import informationKey.
     */
    @Deprecated(
        message = "Use subscribe instead",
        replaceWith = ReplaceWith(
            expression = "this.subscribe(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    fun subscribe(
        listener: AdditionalInformationWebSocketListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    ) {
        // The class is turned into a key before delegating. Subscribing with a class and
        // subscribing with the key that informationKey() returns for it therefore reach the same
        // key-based subscribe call with identical arguments.
        val informationKey = typeKClass.informationKey()
        // Named arguments forward every parameter, including keyNamePath and value, so the
        // caller's values apply instead of the key-based method's defaults. The key-based overload
        // is chosen because key is an InformationKey.
        subscribe(
            listener = listener,
            key = informationKey,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    @Deprecated(
        message = "Use unsubscribe instead",
        replaceWith = ReplaceWith(
            expression = "this.unsubscribe(listener = listener, key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    fun unsubscribe(
        listener: AdditionalInformationWebSocketListener,
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    ) {
        // Uses the same conversion as the deprecated subscribe. A listener added with a class and
        // later removed with the same class therefore reaches the matching key-based pair of
        // calls.
        val informationKey = typeKClass.informationKey()
        unsubscribe(
            listener = listener,
            key = informationKey,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }

    @Deprecated(
        message = "Use getState instead",
        replaceWith = ReplaceWith(
            expression = "this.getState(key = typeKClass.informationKey(), providerType = providerType, keyNamePath = keyNamePath, value = value)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    fun getState(
        typeKClass: KClass<*>,
        providerType: ProviderType,
        keyNamePath: List<String> = emptyList(),
        value: String = ""
    ): AdditionalInformationSubscribeState {
        // Returns the key-based result unchanged, so state read by class matches state read by the
        // converted key.
        val informationKey = typeKClass.informationKey()
        return getState(
            key = informationKey,
            providerType = providerType,
            keyNamePath = keyNamePath,
            value = value
        )
    }
}
