/*
 * Routes requests for event classes to subscription handlers and merges their channels into one
 * Flowable<ChannelEvent>. Each event class maps to a key pair of Information.Recover and
 * Information.DealWith, and that key picks a handler. Websocket subscribe and unsubscribe answers,
 * and the handlers' Output messages, are passed on to the handlers of the classes that need the
 * source class. A closed socket is reported to every handler. Builder creates the generated
 * subclass that supplies the routing maps and runs init on it, which must happen before any other
 * call because init assigns every lateinit property.
 */
package com.privovio.additionalinformation

import android.content.Context
import androidx.annotation.CallSuper
import androidx.room.Room
import com.privovio.additionalinformation.model.datamanager.BaseDataManager
import com.privovio.additionalinformation.model.datamanager.DefaultMultipleDataManagerFactory
import com.privovio.additionalinformation.model.datamanager.DoNothingReferenceConverter
import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.json.GsonParser
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.CacheDatabase
import com.privovio.additionalinformation.model.local.migrate.CacheMigrate1To2
import com.privovio.additionalinformation.model.local.migrate.CacheMigrate2To3
import com.privovio.additionalinformation.model.local.migrate.CacheMigrate3To4
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.ISubscribeChannel
import com.privovio.additionalinformation.model.remote.IWebSocketProvider
import com.privovio.additionalinformation.model.remote.UpdateParam
import com.privovio.additionalinformation.model.remote.WebSocketEvent
import com.privovio.additionalinformation.ext.toChannelEvent
import com.privovio.additionalinformation.model.remote.WebSocketProviderImpl
import com.privovio.additionalinformation.model.subscription.ReferenceReceiver
import com.privovio.additionalinformation.model.subscription.SubscriberInfo
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration
import com.privovio.additionalinformation.model.subscription.SubscriptionHandlerBase
import com.privovio.additionalinformation.model.subscription.UpdateChannelBase
import com.privovio.additionalinformation.model.vo.ChannelEvent
import com.privovio.additionalinformation.model.vo.LiquidationSignal
import com.privovio.additionalinformation.util.CalendarUtil
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitService
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWebImpl
import com.privovio.backend2.base.extension.createAuthorizationBearer
import com.privovio.backend2.base.model.setting.Setting
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import kotlin.reflect.KClass
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * State is shared across all calls: two guard sets stop wiring from being repeated, one
 * CompositeDisposable owns every subscription, and init fills its maps once. Subclasses supply the
 * routing tables as abstract maps. The manager only reads those tables, except
 * eventDataManagerMap, which release and finalize clear.
 */
@Suppress("unused", "UNCHECKED_CAST", "RedundantVisibilityModifier")
public abstract class AdditionalInformationManager {

    /**
     * 防呆用變數
     */
    private val transferredKClasses = ConcurrentHashMap<KClass<*>, Unit>()
    /**
     * Records the event classes whose websocket listener has already been attached in
     * getChannelEvent. Only the keys matter, so the map works as a concurrent set. Only release
     * clears it.
     */
    private val subscribedKClasses = ConcurrentHashMap<KClass<*>, Unit>()

    /**
     * Becomes true only at the end of init. finalize checks it, so an instance whose init never
     * finished does not read unassigned lateinit properties.
     */
    @Volatile
    private var initialized = false

    /**
     * Assigned from the configuration in init. Reading this or any other lateinit property here
     * before init throws UninitializedPropertyAccessException.
     */
    @Volatile
    public lateinit var webImpl: AdditionalInformationRevisitWeb
        private set
    /**
     * Owns every Rx subscription the manager makes: the close listener from init, and the
     * per-class listeners and handler output wiring from getChannelEvent. clear() disposes them
     * but leaves the container usable for later subscriptions.
     */
    public val disposable: CompositeDisposable = CompositeDisposable()

    @Volatile
    public lateinit var jsonParser: JsonParser
        private set

    @Volatile
    public lateinit var database: CacheDatabase
        private set

    /**
     * Keyed by the provider id from a subscribe success. The per-class listeners in
     * getChannelEvent fill and empty it, and an unsubscribe success is matched to the class that
     * owns its provider id through this map.
     */
    public val providerIdToSubscriberInfoMap: ConcurrentHashMap<Long, SubscriberInfo> = ConcurrentHashMap()

    /**
     * Holds one factory per supported class, built in init from the configured factory list. init
     * throws when two factories claim the same class.
     */
    @Volatile
    public lateinit var multiDataManagerFactoryMap: Map<KClass<*>, MultipleDataManager.Factory>
        private set

    /**
     * Holds one converter per ReferenceConverter.Support value, built in init by the same grouping
     * rule as the factory map.
     */
    @Volatile
    public lateinit var referenceConverterMap: Map<ReferenceConverter.Support, ReferenceConverter>
        private set

    /**
     * Copied from the configuration. Builder defaults it to Dispatchers.IO unless setIoDispatcher
     * was called.
     */
    @Volatile
    public lateinit var ioDispatcher: CoroutineDispatcher
        private set

    /**
     * Copied from the configuration and also handed to the websocket provider. Builder defaults it
     * to Dispatchers.Default.
     */
    @Volatile
    public lateinit var operatorDispatcher: CoroutineDispatcher
        private set

    /**
     * Filled by the subclass. The manager writes to it only to clear it, in release and finalize.
     */
    protected abstract val eventDataManagerMap: MutableMap<KClass<*>, BaseDataManager>
    /**
     * Looked up with the key pair from kClassToKeyPairMap. getChannelEvent throws when a key has
     * no handler. updateChannelEvent also requires the handler to be an UpdateChannelBase.
     */
    protected abstract val subscriptionHandlerMap: Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase>
    /**
     * A class missing from this map makes getChannelEvent and updateChannelEvent throw. The
     * forwarding helpers skip such a class instead.
     */
    protected abstract val kClassToKeyPairMap: Map<KClass<*>, Pair<Information.Recover, Information.DealWith>>
    protected abstract val kClassToReferencesMap: Map<KClass<*>, List<KClass<*>>>
    /**
     * For a source class, lists the classes whose handlers receive its subscribe and unsubscribe
     * answers and its Output messages. A missing entry means no handler is told.
     */
    protected abstract val kClassToNeedKClassesMap: Map<KClass<*>, List<KClass<*>>>
    /**
     * Only RealTime entries get a websocket listener in getChannelEvent. Their subscribeChannel is
     * what subscribe answers are compared against.
     */
    protected abstract val kClassToConfigurationMap: Map<KClass<*>, SubscriptionConfiguration>

    /**
     * Created in init from the configuration. release and finalize call its release.
     */
    @Volatile
    public lateinit var webSocketProvider: IWebSocketProvider
        private set

    /**
     * 關閉純數的 database
     */
    public fun closeDataBase() {
        // Closes the database shared through the companion and drops the reference, so the next
        // getDataBase call builds a new one. The database property of an instance still refers to
        // the closed object.
        cacheDatabase?.close()
        cacheDatabase = null
    }

    /**
     * Called by the garbage collector, not by callers. It repeats release's cleanup except
     * clearing subscribedKClasses.
     */
    protected fun finalize() {
        if (!initialized) return
        eventDataManagerMap.clear()
        transferredKClasses.clear()
        disposable.clear()
        webSocketProvider.release()
    }

    /**
     * Get event and history event
     * @param[klassPair] Pair, KClass :            The class of event.
     *                                    IHistoryParam : The history pager of event.
     * @return Flowable<ChannelEvent> The event pusher.
     */
    public fun getChannelEvent(vararg klassPair: Pair<KClass<*>, Array<IHistoryParam>>): Flowable<ChannelEvent> {
        // LiquidationSignal is always included. If the caller did not ask for it, it is appended
        // with an empty history array. Example: a call with only A to p becomes [A to p,
        // LiquidationSignal to []], while a call that already names LiquidationSignal is left
        // unchanged.
        val notContainLiquidationSignal = klassPair.none { it.first == LiquidationSignal::class }
        val newKlassPair =
            if (notContainLiquidationSignal) {
                klassPair.toList() + Pair(LiquidationSignal::class, arrayOf())
            } else {
                klassPair.toList()
            }.toTypedArray()
        // Requested classes are grouped by routing key so each handler gets a single getChannel
        // call. Example: if A and B both map to key K, K holds [A, B] and handler K receives the
        // arrays [A, B] and their history params in that same order.
        val targetClassMap = mutableMapOf<Pair<Information.Recover, Information.DealWith>, MutableList<Pair<KClass<*>, Array<IHistoryParam>>>>()
        // This loop finishes before any wiring starts. A class with no routing key therefore
        // throws IllegalStateException before anything is subscribed.
        newKlassPair.forEach { kPair ->
            val key = kClassToKeyPairMap[kPair.first]
                ?: error("${kPair.first.simpleName} was not create support typeMap.")
            targetClassMap.getOrPut(key) {
                mutableListOf()
            }.add(kPair)
        }
        val flowableList = targetClassMap.map {
            // Wiring happens inside this map. A key without a handler therefore throws only after
            // the keys before it were already wired.
            val handler = subscriptionHandlerMap[it.key]
            handler ?: error("Not create subscriptionHandler.")
            // Keys whose DealWith is NON skip the websocket listeners and go straight to handler
            // wiring and getChannel.
            val needSubscribe = it.key.second != Information.DealWith.NON
            if (needSubscribe) {
                val kClasses = it.value.map { it.first }
                // Each class is checked on its own, so a class requested in several calls gets one
                // listener until release.
                kClasses.forEach { kClass ->
                    if (subscribedKClasses[kClass] == null) {
                        (kClassToConfigurationMap[kClass] as? SubscriptionConfiguration.RealTime)?.let { subscriptionConfiguration ->
                                webSocketProvider
                                    .subscriptionEvent
                                    .observeOn(Schedulers.computation())
                                    .filter { it is WebSocketEvent.Message }
                                    .map { (it as WebSocketEvent.Message).toChannelEvent(jsonParser) }
                                    .subscribe({ event ->
                                        // A subscribe answer for this class's channel records the
                                        // provider id and tells the classes needing this one; an
                                        // unsubscribe answer for one of its provider ids does the same.
                                        val needKClasses = kClassToNeedKClassesMap[kClass].orEmpty()
                                        // A success counts only when the answer's dataType,
                                        // columnNames, keyNamePath and providerType all equal this
                                        // class's subscribeChannel.
                                        if (event is ChannelEvent.Subscription.Subscribe.Success &&
                                            isSubscribeChannelBelongsToSubscribeEvent(subscriptionConfiguration.subscribeChannel, event)
                                        ) {
                                            // Records which class, channel and value the provider
                                            // id belongs to. The later unsubscribe answer for that
                                            // id is traced back to this class through this entry.
                                            providerIdToSubscriberInfoMap[event.providerId] =
                                                SubscriberInfo(kClass, subscriptionConfiguration.subscribeChannel, event.value)
                                            // Calls onReceiveSubscribe on the handler of each
                                            // needing class that has a routing key, with this
                                            // class passed as the source.
                                            dealWithSourceTransfer(needKClasses, kClass, event)
                                        } else if (event is ChannelEvent.Subscription.Unsubscribe.Success &&
                                            providerIdToSubscriberInfoMap[event.providerId]?.kClass == kClass
                                        ) {
                                            // The entry is removed before handlers are told. A
                                            // repeated unsubscribe answer for the same id then
                                            // matches no class.
                                            providerIdToSubscriberInfoMap.remove(event.providerId)
                                            dealWithSourceTransfer(needKClasses, kClass, event)
                                        }
                                    }, {
                                        // An error ends this listener. The class stays marked in
                                        // subscribedKClasses, so no listener is attached again
                                        // until release.
                                        it.printStackTrace()
                                    })
                                    .addTo(disposable)
                            }
                        // The class is marked even when its configuration is not RealTime. The
                        // subscriptionEvent listener is attached at most once per class until
                        // release clears this set.
                        subscribedKClasses.putIfAbsent(kClass, Unit)
                    }
                }
            }
            // The mark is per handler class, so each handler class has its output wired once
            // across calls.
            if (transferredKClasses[handler::class] == null) {
                // An error ends this wiring and unmarks the handler class, so the next call wires
                // it again.
                transferredKClasses.putIfAbsent(handler::class, Unit)
                // The handler's output is subscribed only to pass on Output messages. The values
                // themselves are dropped by the empty onNext.
                handler
                    .getOutputFlow()
                    .doOnNext { eventObject ->
                        // An output of one class is handed to the handlers of the classes that
                        // need it (their references).
                        if (eventObject is ChannelEvent.Message.Output) {
                            // Example: with kClassToNeedKClassesMap[A] = [B, C], an Output of A
                            // reaches the handlers of B and C through onReceiveData, but only if
                            // those handlers implement ReferenceReceiver.
                            dealWithSourceTransfer(kClassToNeedKClassesMap[eventObject.kClass].orEmpty(), eventObject)
                        }
                    }
                    .subscribe({}, { error ->
                        error.printStackTrace()
                        transferredKClasses.remove(handler::class)
                    })
                    .addTo(disposable)
            }
            // The returned Flowable is this key's share of the merged result. The caller of
            // getChannelEvent subscribes to it.
            handler.getChannel(
                (it.value.map { it.first }).toTypedArray(),
                (it.value.map { it.second }).toTypedArray()
            )
        }
        // The merged Flowable interleaves the emissions of all handlers and fails as soon as any
        // one of them signals an error.
        return Flowable.merge(flowableList)
    }

    /**
     * Update event filter info. Append or override.
     * @param[klassPair] Pair, KClass : The class of event.
     *                                    UpdateParam : The update param of event.
     * @throws[IllegalStateException] If not got the event's type map key.
     * @throws[IllegalStateException] If not found the data handler respective the event.
     */
    public fun updateChannelEvent(vararg klassPair: Pair<KClass<*>, Array<UpdateParam>>) {
        // Groups by key the same way as getChannelEvent, but does not add LiquidationSignal and
        // does no websocket wiring.
        val targetClassMap = mutableMapOf<Pair<Information.Recover, Information.DealWith>, MutableList<Pair<KClass<*>, Array<UpdateParam>>>>()
        klassPair.forEach { kPair ->
            val key = kClassToKeyPairMap[kPair.first]
                ?: error("${kPair.first.simpleName} was not create support typeMap.")
            targetClassMap.getOrPut(key) {
                mutableListOf()
            }.add(kPair)
        }
        targetClassMap.forEach {
            // The safe cast gives null for a handler that is not an UpdateChannelBase, and the
            // next line then throws. Keys handled before it have already been updated.
            val handler = subscriptionHandlerMap[it.key] as? UpdateChannelBase
            handler ?: error("Not create subscriptionHandler which key is ${it.key}")
            handler.updateChannel(
                (it.value.map { it.first }).toTypedArray(),
                (it.value.map { it.second }).toTypedArray()
            )
        }
    }

    /**
     * Init configuration. Please call this function before using Addition Information Manager.
     * @param[configuration] The configuration.
     */
    @CallSuper
    public open fun init(
        configuration: ManagerConfiguration
    ) {
        // The provider is built first. It shares the configuration's json parser, operator
        // dispatcher and computation scheduler.
        webSocketProvider = WebSocketProviderImpl(
            param = WebSocketProviderImpl.Param(
                webSocketFactory = configuration.webSocketFactory,
                request = configuration.request,
                webSocketListener = configuration.providerListener,
                jsonParser = configuration.jsonParser,
                dispatcher = configuration.operatorDispatcher,
                scheduler = configuration.computationScheduler
            )
        )
        webImpl = configuration.webImpl
        jsonParser = configuration.jsonParser
        database = configuration.dataBase
        // Pairs every supported class with its factory, groups the pairs by class and keeps one
        // factory per class. Example: F1 supporting [A, B] and F2 supporting [B] give A -> [F1]
        // and B -> [F1, F2], and B throws IllegalArgumentException naming both factory classes.
        multiDataManagerFactoryMap = configuration
            .multipleDataManagerFactoryList
            .map { factory ->
                factory.supportKClass()
                    .map { kClass ->
                        Pair(kClass, factory)
                    }
            }
            .flatten()
            .groupBy { pair ->
                pair.first
            }
            .map { factoryMap ->
                if (factoryMap.value.size > 1) {
                    // Throwing here leaves init unfinished. webSocketProvider, webImpl, jsonParser
                    // and database are already set, but initialized stays false and the close
                    // listener is never attached.
                    throw IllegalArgumentException(
                        "Error:class ${factoryMap.key.simpleName} has more than one manager factory, ${
                            factoryMap.value.map { pair ->
                                pair.second::class.simpleName
                            }.joinToString(", ")
                        }."
                    )
                } else {
                    if (factoryMap.value.isEmpty()) {
                        factoryMap.key to DefaultMultipleDataManagerFactory()
                    } else {
                        factoryMap.value.first()
                    }
                }
            }
            .toMap()
        // The same rule applies to converters, keyed by their support value: two converters with
        // equal support make init throw.
        referenceConverterMap = configuration
            .referenceConverterList
            .map { converter ->
                Pair(converter.support, converter)
            }
            .groupBy { pair ->
                pair.first
            }
            .map { factoryMap ->
                if (factoryMap.value.size > 1) {
                    throw IllegalArgumentException(
                        "Error: ${factoryMap.key} has more than one referenceConverter, ${
                            factoryMap.value.map { pair ->
                                pair.second::class.simpleName
                            }.joinToString(", ")
                        }."
                    )
                } else {
                    if (factoryMap.value.isEmpty()) {
                        factoryMap.key to DoNothingReferenceConverter()
                    } else {
                        factoryMap.value.first()
                    }
                }
            }
            .toMap()
        // Copied only after both maps were built, so a throwing map leaves these dispatchers
        // unassigned.
        operatorDispatcher = configuration.operatorDispatcher
        ioDispatcher = configuration.ioDispatcher
        // A closed websocket is told to every handler. This listener is attached once per init, apart from the
        // per-class listeners in getChannelEvent.
        webSocketProvider
            .subscriptionEvent
            .observeOn(Schedulers.computation())
            .subscribe({ event ->
                if (event is WebSocketEvent.Closed) dealWithCloseEventTransfer()
            }, {})
            .addTo(disposable)
        // Set last, so finalize cleans up only after init got through every step above.
        initialized = true
    }

    /**
     * Release event data manager.
     */
    public fun release() {
        // There is no initialized check here, so this must run only after init.
        // providerIdToSubscriberInfoMap is kept. clear() leaves disposable usable for later
        // subscriptions.
        eventDataManagerMap.clear()
        transferredKClasses.clear()
        subscribedKClasses.clear()
        disposable.clear()
        webSocketProvider.release()
    }

    private fun dealWithCloseEventTransfer() {
        // Copies the handlers into a list, then calls onReceiveClose on each one.
        subscriptionHandlerMap.values.toList().forEach { handler ->
            handler.onReceiveClose()
        }
    }

    /**
     * Only handlers implementing ReferenceReceiver receive the output's collection. Other handlers
     * are skipped without notice, as are classes with no routing key.
     */
    private fun dealWithSourceTransfer(kClasses: List<KClass<*>>, output: ChannelEvent.Message.Output) {
        for (kClass in kClasses) {
            val keyPair = kClassToKeyPairMap[kClass]
            if (keyPair != null) {
                (subscriptionHandlerMap[keyPair] as? ReferenceReceiver)?.onReceiveData(output.collection)
            }
        }
    }

    /**
     * All four fields must be equal. A subscribe answer that differs in any one of them belongs to
     * another channel.
     */
    private fun isSubscribeChannelBelongsToSubscribeEvent(
        channel: ISubscribeChannel,
        subscribe: ChannelEvent.Subscription.Subscribe
    ): Boolean {
        return channel.dataType == subscribe.dataType &&
            channel.columnNames == subscribe.columnNames &&
            channel.keyNamePath == subscribe.keyNamePath &&
            channel.providerType == subscribe.providerType
    }

    /**
     * Tells each needing class's handler that sourceKClass got a subscribe success. Classes with
     * no key or no handler are skipped.
     */
    private fun dealWithSourceTransfer(
        kClasses: List<KClass<*>>,
        sourceKClass: KClass<*>,
        success: ChannelEvent.Subscription.Subscribe.Success
    ) {
        for (kClass in kClasses) {
            val keyPair = kClassToKeyPairMap[kClass]
            if (keyPair != null) {
                subscriptionHandlerMap[keyPair]?.onReceiveSubscribe(kClass, sourceKClass, success)
            }
        }
    }

    /**
     * Tells each needing class's handler that sourceKClass got an unsubscribe success, with the
     * same skipping rule as the subscribe overload.
     */
    private fun dealWithSourceTransfer(
        kClasses: List<KClass<*>>,
        sourceKClass: KClass<*>,
        success: ChannelEvent.Subscription.Unsubscribe.Success
    ) {
        for (kClass in kClasses) {
            val keyPair = kClassToKeyPairMap[kClass]
            if (keyPair != null) {
                subscriptionHandlerMap[keyPair]?.onReceiveUnsubscribe(kClass, sourceKClass, success)
            }
        }
    }

    public companion object {

        /**
         * Base URL for the REST service, used by createWebImpl when neither a web impl nor a
         * Retrofit was given.
         */
        public const val DEFAULT_REMOTE_SERVER_URL: String = "https://www.market-info.example/"
        /**
         * Websocket endpoint that build uses when no request was set.
         */
        public const val DEFAULT_WEB_SOCKET_REQUEST_URL: String = "wss://www.market-info.example:8091"

        /**
         * 純數的 database 會是單例
         */
        @Volatile
        private var cacheDatabase: CacheDatabase? = null

        /**
         * Double-checked creation. The unlocked read skips the lock once the database exists, and
         * the second read inside the lock stops two threads from building two databases. The
         * context of the first call decides which context Room keeps.
         */
        private fun getDataBase(context: Context): CacheDatabase {
            return cacheDatabase ?: synchronized(this) {
                // Registers migrations from version 1 to 4. Any version step without a registered
                // migration falls back to destructive migration, which recreates the tables and
                // drops their data.
                cacheDatabase ?: Room
                    .databaseBuilder(
                        context,
                        CacheDatabase::class.java,
                        "additional_information_library_cache_db"
                    )
                    .addMigrations(
                        CacheMigrate1To2(CalendarUtil.taiwanTime.timeInMillis),
                        CacheMigrate2To3(),
                        CacheMigrate3To4()
                    )
                    .addCallback(CacheDatabase.OpenClearCallback())
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { cacheDatabase = it }
            }
        }
    }

    /**
     * Collects optional overrides, and every setter returns the same Builder. build fills anything
     * left unset with defaults, then creates and initialises the generated subclass.
     */
    public class Builder<out T : AdditionalInformationManager>(
        private val context: Context,
        private val managerClass: Class<T>,
        private val setting: Setting
    ) {
        /**
         * When this stays null, build creates its own OkHttpClient to use as the websocket
         * factory.
         */
        private var webSocketFactory: WebSocket.Factory? = null
        private var okHttpClient: OkHttpClient? = null
        private var retrofit: Retrofit? = null

        private var request: Request? = null
        private var providerListener: WebSocketProviderImpl.WebSocketListener? = null
        private var webImpl: AdditionalInformationRevisitWeb? = null
        /**
         * Starts with a DefaultMultipleDataManagerFactory. An added factory that claims a class
         * the default one also claims therefore makes init throw inside build.
         */
        private val multipleDataManagerFactories: MutableList<MultipleDataManager.Factory> =
            mutableListOf(DefaultMultipleDataManagerFactory())
        private val referenceConverters: MutableList<ReferenceConverter> = mutableListOf()
        /**
         * A lenient Gson that also writes nulls and NaN or infinite numbers. It backs both the
         * json parser and the Retrofit converter from createWebImpl.
         */
        private val gson: Gson =
            GsonBuilder()
                .setLenient()
                .serializeNulls()
                .serializeSpecialFloatingPointValues()
                .create()

        private var ioDispatcher: CoroutineDispatcher = Dispatchers.IO
        private var operatorDispatcher: CoroutineDispatcher = Dispatchers.Default
        private var computationScheduler: Scheduler = Schedulers.computation()

        /**
         * Set websocket factory.
         * @param[factory] OkHttp factory.
         * @throws[IllegalArgumentException] If it's OkHttpClient and not set ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE_TLS.
         */
        @Throws(IllegalArgumentException::class)
        public fun setWebSocketFactory(factory: WebSocket.Factory): Builder<T> {
            // Only OkHttpClient instances are checked. Other factories are stored as given.
            if (factory is OkHttpClient) {
                // Both specs must be present, and extra specs are allowed. Example: a client with
                // only MODERN_TLS fails with IllegalArgumentException and the factory is not
                // stored.
                require(
                    factory.connectionSpecs.containsAll(
                        listOf(
                            ConnectionSpec.COMPATIBLE_TLS,
                            ConnectionSpec.CLEARTEXT
                        )
                    )
                ) {
                    "The Client must set ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE."
                }
            }
            webSocketFactory = factory
            return this
        }

        /**
         * Set ok http client.
         * @param[client] OkHttpClient.
         */
        public fun setOkHttpClient(client: OkHttpClient): Builder<T> {
            okHttpClient = client
            return this
        }

        /**
         * Set retrofit.
         * @param[retrofit] Retrofit.
         */
        public fun setRetrofit(retrofit: Retrofit): Builder<T> {
            this.retrofit = retrofit
            return this
        }

        /**
         * Set request's url.
         * @param[url] New request's url.
         */
        public fun setRequest(url: String): Builder<T> {
            // Each setRequest overload replaces any earlier request, and build later copies it to
            // add the Authorization header. OkHttp's url(String) throws IllegalArgumentException
            // for a string it cannot parse as an HTTP or websocket URL.
            request = Request
                .Builder()
                .url(url)
                .build()
            return this
        }

        /**
         * Set request's url.
         * @param[url] New request's url.
         */
        public fun setRequest(url: URL): Builder<T> {
            request = Request
                .Builder()
                .url(url)
                .build()
            return this
        }

        /**
         * Set request's url.
         * @param[url] New request's url.
         */
        public fun setRequest(url: HttpUrl): Builder<T> {
            request = Request
                .Builder()
                .url(url)
                .build()
            return this
        }

        /**
         * Set provider listener.
         * @param[providerListener] Web socket provider listener.
         */
        public fun setProviderListener(providerListener: WebSocketProviderImpl.WebSocketListener): Builder<T> {
            this.providerListener = providerListener
            return this
        }

        /**
         * Set requester to access Remote web.
         * @param[webImpl] Web impl.
         */
        public fun setWebImpl(webImpl: AdditionalInformationRevisitWeb): Builder<T> {
            this.webImpl = webImpl
            return this
        }

        /**
         * Set computation scheduler.
         * @param[scheduler] New scheduler
         */
        public fun setComputationScheduler(scheduler: Scheduler): Builder<T> {
            computationScheduler = scheduler
            return this
        }

        /**
         * Add other multiple data manager factory.
         * Note: if there are more than manager factories supporting the same data class, this factory will ignore by exception.
         * @param[factory] The factories be added.
         */
        public fun addMultipleDataManagerFactory(vararg factory: MultipleDataManager.Factory): Builder<T> {
            // Factories are only collected here. Clashes surface later as an exception from init
            // during build.
            multipleDataManagerFactories += factory
            return this
        }

        /**
         * Add new reference converter.
         * Note: if there are more than one referenceConverter with the same [ReferenceConverter.Support], this factory will ignore by exception.
         * @param[converter] The converters be added.
         */
        public fun addReferenceConverter(vararg converter: ReferenceConverter): Builder<T> {
            // Converters are only collected here. Duplicate support values surface later as an
            // exception from init during build.
            referenceConverters += converter
            return this
        }

        /**
         * Set io dispatcher.
         */
        public fun setIoDispatcher(dispatcher: CoroutineDispatcher): Builder<T> {
            ioDispatcher = dispatcher
            return this
        }

        /**
         * Set operator dispatcher.
         */
        public fun setOperatorDispatcher(dispatcher: CoroutineDispatcher): Builder<T> {
            operatorDispatcher = dispatcher
            return this
        }

        /**
         * Build the prototype configuration and create AdditionalInformationManager which you have make.
         * @return Additional information manager.
         */
        public fun build(): T {
            // Either path adds a bearer Authorization header from setting.accessToken. The token
            // is read once, when build runs.
            val request = request?.newBuilder()
                ?.addHeader(
                    "Authorization",
                    setting.accessToken.createAuthorizationBearer()
                )
                ?.build() ?: Request
                .Builder()
                .url(DEFAULT_WEB_SOCKET_REQUEST_URL)
                .addHeader(
                    "Authorization",
                    setting.accessToken.createAuthorizationBearer()
                )
                .build()

            // A client is created here only when no websocket factory was set. It then serves as
            // the second fallback HTTP client for createWebImpl.
            val okHttpClient =
                if (webSocketFactory == null) {
                    createOkHttpClient()
                } else {
                    null
                }
            // When no factory was set, this creates another OkHttpClient with the same connection
            // specs, separate from the one above.
            val webSocketFactory = webSocketFactory ?: createOkHttpClient()
            val webSocketListener = providerListener ?: WebSocketProviderImpl.WebSocketListener()
            // Web access is chosen in this order: the explicit webImpl, then a service from the
            // given Retrofit, then a new Retrofit on the default URL. That Retrofit uses the
            // explicit OkHttpClient, else the one created above, else a fresh client.
            val webImpl = webImpl ?: run {
                val remoteRetrofit = retrofit
                if (remoteRetrofit != null) {
                    val service = remoteRetrofit.create(AdditionalInformationRevisitService::class.java)
                    AdditionalInformationRevisitWebImpl(
                        setting = setting,
                        service = service
                    )
                } else {
                    run {
                        val remoteOkHttpClient = this@Builder.okHttpClient
                        when {
                            remoteOkHttpClient != null -> remoteOkHttpClient
                            okHttpClient != null -> okHttpClient
                            else -> createOkHttpClient()
                        }
                    }.run {
                        createWebImpl(
                            client = this
                        )
                    }
                }
            }
            val jsonParser = GsonParser(gson = gson)
            // Returns the database shared by all managers.
            val dataBase = getDataBase(context)
            // Looks up the generated subclass for managerClass with the _Impl suffix and runs init
            // on it before returning, so a built manager is ready to use.
            return AdditionalInformation
                .getGeneratedImplementation<AdditionalInformationManager, T>(
                    klass = managerClass,
                    suffix = "_Impl"
                )
                .apply {
                    init(
                        configuration = ManagerConfiguration(
                            webSocketFactory = webSocketFactory,
                            providerListener = webSocketListener,
                            request = request,
                            webImpl = webImpl,
                            jsonParser = jsonParser,
                            dataBase = dataBase,
                            multipleDataManagerFactoryList = multipleDataManagerFactories,
                            referenceConverterList = referenceConverters,
                            ioDispatcher = this@Builder.ioDispatcher,
                            operatorDispatcher = this@Builder.operatorDispatcher,
                            computationScheduler = computationScheduler
                        )
                    )
                }
                .run {
                    // The generated implementation is returned as the caller's requested type T.
                    this as T
                }
        }

        private fun createOkHttpClient(): OkHttpClient {
            // Uses the same two connection specs that setWebSocketFactory requires of a caller's
            // client.
            return OkHttpClient
                .Builder()
                .connectionSpecs(
                    listOf(
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.CLEARTEXT
                    )
                )
                .build()
        }

        private fun createWebImpl(client: OkHttpClient): AdditionalInformationRevisitWeb {
            // The converter uses the builder's Gson, so REST responses are parsed with the same
            // lenient settings as websocket messages.
            val retrofit = Retrofit
                .Builder()
                .baseUrl(DEFAULT_REMOTE_SERVER_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(AdditionalInformationRevisitService::class.java)
            return AdditionalInformationRevisitWebImpl(
                setting = setting,
                service = service
            )
        }

    }
}
