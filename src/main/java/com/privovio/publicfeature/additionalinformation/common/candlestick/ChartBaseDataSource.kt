/*
 * Forwards every chart data-source call to one wrapped AdditionalInformationDataSource, so a chart
 * source meets the whole set of getter, finder, signal and clear interfaces without logic of its
 * own. Each override passes its arguments unchanged to otherSource and returns that delegate's
 * Result. How CacheStrategy is applied, what processingSteps do and how failures arise are all
 * decided by otherSource. Every query family has a current InformationKey form, a deprecated
 * KClass form and a matching onClear hook that goes to the same delegate. The only state is
 * otherSource, and concrete subclasses may replace single members, which stay open because Kotlin
 * override members are open unless marked final.
 */
package com.privovio.publicfeature.additionalinformation.common.candlestick

import com.privovio.data_additionalinformation.datasource.AdditionalInformationAllGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationDataSource
import com.privovio.data_additionalinformation.datasource.AdditionalInformationOtherQueryGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousAllGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousMultipleGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousOtherQueryGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationPreviousTargetGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationSignalGetter
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTargetFinder
import com.privovio.data_additionalinformation.datasource.AdditionalInformationTargetGetter
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.InformationKey
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.Signal
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlin.reflect.KClass

/**
 * 圖形資料來源基底類別
 *
 */
internal abstract class ChartBaseDataSource(private val otherSource: AdditionalInformationDataSource) :
    AdditionalInformationDataSource,
    AdditionalInformationAllGetter,
    AdditionalInformationTargetGetter,
    AdditionalInformationOtherQueryGetter,
    AdditionalInformationPreviousAllGetter,
    AdditionalInformationPreviousTargetGetter,
    AdditionalInformationPreviousMultipleGetter,
    AdditionalInformationPreviousOtherQueryGetter,
    AdditionalInformationSignalGetter,
    AdditionalInformationTargetFinder {

    /**
     * Gets the target string for an item only through otherSource, with no lookup or fallback
     * here, so whatever string the delegate gives back is returned as is.
     */
    override fun findTarget(key: InformationKey, information: AdditionalInformation): String {
        return otherSource.findTarget(key, information)
    }

    /**
     * Kept for callers that still work by class; the ReplaceWith hint lets the IDE rewrite such
     * calls to the InformationKey overload through the informationKey extension.
     */
    @Deprecated(
        message = "Use findTarget(key, information) instead.",
        replaceWith = ReplaceWith(
            expression = "this.findTarget(key = typeKClass.informationKey(), information = information)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * The KClass goes straight to the delegate's own deprecated overload and is not turned into a
     * key here, so results on this path depend on how otherSource maps a class.
     */
    override fun findTarget(typeKClass: KClass<*>, information: AdditionalInformation): String {
        return otherSource.findTarget(typeKClass, information)
    }

    /**
     * Fetches the full list for key; processingSteps and strategy are passed through untouched, so
     * their order and meaning are set by otherSource.
     */
    override suspend fun getAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // A failed Result from otherSource stays failed, and an exception the delegate throws
        // instead of wrapping goes up to the calling coroutine, because nothing here catches it.
        return otherSource.getAll(key, processingSteps, strategy)
    }

    /**
     * Same migration path as the other deprecated members: the hint rewrites typeKClass into
     * typeKClass.informationKey() and keeps every other argument by name.
     */
    @Deprecated(
        message = "Use getAll(key, processingSteps, strategy) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Mirrors the key overload; changing one of the pair without the other would give key-based
     * and class-based callers different results.
     */
    override suspend fun getAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getAll(typeKClass, processingSteps, strategy)
    }

    /**
     * Query chosen by requestType, responseType and value; all three are Strings, so swapping two
     * of them would still compile but send a different query to otherSource.
     */
    override suspend fun getOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // Arguments are passed by position, so their order must keep matching the delegate's
        // signature if either side changes.
        return otherSource.getOtherQuery(key, requestType, responseType, value, processingSteps, strategy)
    }

    @Deprecated(
        message = "Use getOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Class-based twin of getOtherQuery, with the same positional forwarding of the three query
     * strings.
     */
    override suspend fun getOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getOtherQuery(typeKClass, requestType, responseType, value, processingSteps, strategy)
    }

    /**
     * The Previous members mirror the current ones but call otherSource's previous-data methods
     * with the same arguments.
     */
    override suspend fun getPreviousAll(
        key: InformationKey,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        // No merging with current data happens here; the list comes only from the delegate's
        // getPreviousAll.
        return otherSource.getPreviousAll(key, processingSteps, strategy)
    }

    @Deprecated(
        message = "Use getPreviousAll(key, processingSteps, strategy) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getPreviousAll(key = typeKClass.informationKey(), processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    override suspend fun getPreviousAll(
        typeKClass: KClass<*>,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousAll(typeKClass, processingSteps, strategy)
    }

    /**
     * keyNamePath and value together pick the entries; both reach otherSource unchanged, and this
     * class does no checking on an empty path or value.
     */
    override suspend fun getPreviousMultiple(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousMultiple(key, keyNamePath, value, processingSteps, strategy)
    }

    @Deprecated(
        message = "Use getPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Deprecated twin that passes typeKClass instead of a key and otherwise forwards the same four
     * arguments.
     */
    override suspend fun getPreviousMultiple(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousMultiple(typeKClass, keyNamePath, value, processingSteps, strategy)
    }

    /**
     * Previous-data form of getOtherQuery, keeping the same order of requestType, responseType and
     * value.
     */
    override suspend fun getPreviousOtherQuery(
        key: InformationKey,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousOtherQuery(key, requestType, responseType, value, processingSteps, strategy)
    }

    @Deprecated(
        message = "Use getPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    override suspend fun getPreviousOtherQuery(
        typeKClass: KClass<*>,
        requestType: String,
        responseType: String,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousOtherQuery(typeKClass, requestType, responseType, value, processingSteps, strategy)
    }

    /**
     * Same parameters as getPreviousMultiple; the difference is only in which delegate method is
     * called, so mixing up the two calls would return another family's data.
     */
    override suspend fun getPreviousTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousTarget(key, keyNamePath, value, processingSteps, strategy)
    }

    @Deprecated(
        message = "Use getPreviousTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Class-based twin of getPreviousTarget.
     */
    override suspend fun getPreviousTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy
    ): Result<List<AdditionalInformation>> {
        return otherSource.getPreviousTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
    }

    /**
     * Signals are requested per channel and returned as a map from channel name to its list; an
     * empty channels list is forwarded like any other, and what comes back in that case is up to
     * otherSource.
     */
    override suspend fun getSignal(
        channels: List<String>,
        strategy: CacheStrategy
    ): Result<Map<String, List<Signal>>> {
        // Unlike the keyed families, signals have no deprecated KClass overload and no
        // processingSteps, only channels and strategy.
        return otherSource.getSignal(channels, strategy)
    }

    /**
     * Current-data form of getPreviousTarget with the same five arguments; the trailing comma
     * after strategy is only syntax.
     */
    override suspend fun getTarget(
        key: InformationKey,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): Result<List<AdditionalInformation>> {
        return otherSource.getTarget(key, keyNamePath, value, processingSteps, strategy)
    }

    @Deprecated(
        message = "Use getTarget(key ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.getTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Class-based twin of getTarget; key and class callers share one delegate and differ only in
     * which overload it receives.
     */
    override suspend fun getTarget(
        typeKClass: KClass<*>,
        keyNamePath: List<String>,
        value: String,
        processingSteps: List<ProcessingStep>,
        strategy: CacheStrategy,
    ): Result<List<AdditionalInformation>> {
        return otherSource.getTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
    }

    /**
     * Clear hook for the getAll family; payloads are passed on as they are, nulls included, since
     * the list type is List<Any?>.
     */
    override suspend fun onClearAll(key: InformationKey, payloads: List<Any?>) {
        // Returning the delegate call is the same as just calling it, because both yield Unit.
        return otherSource.onClearAll(key, payloads)
    }

    @Deprecated(
        message = "Use onClearAll(key, payloads) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearAll(key = typeKClass.informationKey(), payloads = payloads)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Unlike the key overload this one calls without return, which makes no difference for a Unit
     * function.
     */
    override suspend fun onClearAll(typeKClass: KClass<*>, payloads: List<Any?>) {
        otherSource.onClearAll(typeKClass, payloads)
    }

    /**
     * Clear hook paired with getOtherQuery; it takes only the key, not the request and response
     * strings, so which entries it reaches is decided by otherSource.
     */
    override suspend fun onClearOtherQuery(key: InformationKey, payloads: List<Any?>) {
        otherSource.onClearOtherQuery(key, payloads)
    }

    @Deprecated(
        message = "Use onClearOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    override suspend fun onClearOtherQuery(typeKClass: KClass<*>, payloads: List<Any?>) {
        otherSource.onClearOtherQuery(typeKClass, payloads)
    }

    /**
     * Clear hook paired with getPreviousAll, sent to the same delegate that serves those reads.
     */
    override suspend fun onClearPreviousAll(key: InformationKey, payloads: List<Any?>) {
        otherSource.onClearPreviousAll(key, payloads)
    }

    @Deprecated(
        message = "Use onClearPreviousAll(key, payloads) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearPreviousAll(key = typeKClass.informationKey(), payloads = payloads)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Class-based twin, forwarding typeKClass to the delegate's deprecated overload.
     */
    override suspend fun onClearPreviousAll(typeKClass: KClass<*>, payloads: List<Any?>) {
        otherSource.onClearPreviousAll(typeKClass, payloads)
    }

    /**
     * Clear hook paired with getPreviousMultiple; keyNamePath and value are not part of the call,
     * only key and payloads.
     */
    override suspend fun onClearPreviousMultiple(key: InformationKey, payloads: List<Any?>) {
        otherSource.onClearPreviousMultiple(key, payloads)
    }

    @Deprecated(
        message = "Use onClearPreviousMultiple(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearPreviousMultiple(key = typeKClass.informationKey(), payloads = payloads)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    override suspend fun onClearPreviousMultiple(typeKClass: KClass<*>, payloads: List<Any?>) {
        otherSource.onClearPreviousMultiple(typeKClass, payloads)
    }

    /**
     * Clear hook paired with getPreviousOtherQuery.
     */
    override suspend fun onClearPreviousOtherQuery(key: InformationKey, payloads: List<Any?>) {
        otherSource.onClearPreviousOtherQuery(key, payloads)
    }

    @Deprecated(
        message = "Use onClearPreviousOtherQuery(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearPreviousOtherQuery(key = typeKClass.informationKey(), payloads = payloads)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    override suspend fun onClearPreviousOtherQuery(typeKClass: KClass<*>, payloads: List<Any?>) {
        otherSource.onClearPreviousOtherQuery(typeKClass, payloads)
    }

    /**
     * Clear hook paired with getPreviousTarget.
     */
    override suspend fun onClearPreviousTarget(key: InformationKey, payloads: List<Any?>) {
        otherSource.onClearPreviousTarget(key, payloads)
    }

    @Deprecated(
        message = "Use onClearPreviousTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearPreviousTarget(key = typeKClass.informationKey(), payloads = payloads)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Class-based twin of onClearPreviousTarget.
     */
    override suspend fun onClearPreviousTarget(typeKClass: KClass<*>, payloads: List<Any?>) {
        otherSource.onClearPreviousTarget(typeKClass, payloads)
    }

    /**
     * Clear hook paired with getSignal; it takes a channel list rather than a key, matching the
     * signal getter's shape, and like getSignal it has no deprecated overload.
     */
    override suspend fun onClearSignal(channels: List<String>, payloads: List<Any?>) {
        otherSource.onClearSignal(channels, payloads)
    }

    /**
     * Clear hook paired with getTarget; because reads and clears both go to otherSource, a
     * subclass that overrides only one of the pair splits them across different logic.
     */
    override suspend fun onClearTarget(key: InformationKey, payloads: List<Any?>) {
        otherSource.onClearTarget(key, payloads)
    }

    @Deprecated(
        message = "Use onClearTarget(key, ...) instead.",
        replaceWith = ReplaceWith(
            expression = "this.onClearTarget(key = typeKClass.informationKey(), payloads = payloads)",
            imports = [
                "com.privovio.domain_additionalinformation.extension.informationKey"
            ]
        )
    )
    /**
     * Last deprecated overload; like the others it forwards typeKClass untouched rather than
     * converting it to a key here.
     */
    override suspend fun onClearTarget(typeKClass: KClass<*>, payloads: List<Any?>) {
        otherSource.onClearTarget(typeKClass, payloads)
    }
}
