/*
 * Builds, per stock id, a shared stream of one-minute trade bars for an international index. The
 * stream is first filled from a candlestick query and then extended by realtime calculation ticks.
 * getData keeps one Flowable per stock id in subscriptionMap. The first subscriber starts the
 * realtime subscription, and when the shared upstream ends it unsubscribes and removes the map
 * entry. Candlestick results and ticks both write into one BehaviorProcessor under a lock: each
 * update reads the latest list and offers a merged replacement, and at most one error reaches the
 * processor.
 */
package com.privovio.publicfeature.international.index.minutetrade.repository

import android.util.Log
import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProviderType
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.model.AdditionalInformationTargetListener
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetMultipleUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetAfterSubscribeTargetUseCase
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.domain_additionalinformation.usecase.SubscribeUseCase
import com.privovio.domain_additionalinformation.usecase.UnsubscribeUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.additionalinformation.internationalindexcalculation.InternationalIndexCalculation
import com.privovio.publicfeature.additionalinformation.internationalindexcandlestick.InternationalIndexCandlestick
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import org.json.JSONObject

class InternationalIndexMinuteTradeRepositoryImpl(
  calculationRepository: AdditionalInformationRepository,
  candlestickChartRepository: AdditionalInformationRepository,
  private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : InternationalIndexMinuteTradeRepository {

  /**
   * Subscribes the listener to the realtime calculation source and then fetches the current
   * target; it is invoked in doOnSubscribe with calculationListener.
   */
  private val usaStockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
    subscribeUseCase = SubscribeUseCase(repository = calculationRepository),
    getTargetUseCase = GetTargetUseCase(repository = calculationRepository)
  )
  /**
   * Takes the same listener, key, provider type, key path and value as the subscribe call, so the
   * two calls address the same subscription.
   */
  private val usaStockCalculationUnsubscribeUseCase =
    UnsubscribeUseCase(repository = calculationRepository)

  private val usaStockCalculationStrategy: CacheStrategy.Plus = CacheStrategy.Plus(5, TimeUnit.MINUTES)
  /**
   * Key path for calculation records; the value matched against it is the stock id.
   */
  private val usaStockCalculationKeyNamePath: List<String> = listOf("Commodity", "CommKey")

  private val getCandlestickUseCase = GetMultipleUseCase(
    repository = candlestickChartRepository
  )

  /**
   * Key path for candlestick records returned by the multiple-get query.
   */
  private val candlestickKeyNamePath: List<String> = listOf("Key")

  companion object {
    // Simple class name, used only by logDebugMessage.
    private val TAG by lazy { InternationalIndexMinuteTradeRepositoryImpl::class.java.simpleName }
    private const val DEBUG = false
  }

  /**
   * Guarded by synchronizing on the map itself; an entry lives until the doFinally of its stream
   * removes it.
   */
  private val subscriptionMap =
    mutableMapOf<String, Flowable<List<RepositoryInternationalIndexMinuteTrade>>>()

  override fun getData(stockId: String): Flowable<List<RepositoryInternationalIndexMinuteTrade>> {
    // defer moves the map lookup to subscribe time, so a Flowable returned earlier builds a fresh
    // stream if its entry has since been removed.
    return Flowable.defer {
      synchronized(subscriptionMap) {
        subscriptionMap.getOrPut(stockId) {
          val processor = BehaviorProcessor.create<List<RepositoryInternationalIndexMinuteTrade>>()
          // Once set, later errors from the listener or the candlestick flow are dropped, so
          // onError reaches the processor only once.
          val isTerminated = AtomicBoolean(false)
          val tryEmitError: (throwable: Throwable) -> Unit = { throwable ->
            if (isTerminated.getAndSet(true).not()) {
              processor.onError(throwable)
            }
          }
          // Locking on the processor makes read-then-offer atomic, so a tick and a candlestick
          // result cannot read the same list and overwrite each other's update; before the first
          // value the list is empty.
          val updateProcessor: ((BehaviorProcessor<List<RepositoryInternationalIndexMinuteTrade>>, List<RepositoryInternationalIndexMinuteTrade>) -> Unit) -> Unit =
            { block ->
              synchronized(processor) {
                val cachedList = processor.value ?: emptyList()
                block(processor, cachedList)
              }
            }

          val calculationListener = object : AdditionalInformationTargetListener {
            override fun onSubscribed() {
              logDebugMessage("onSubscribed: $stockId")
            }

            override fun onSubscribeFailed() {
              logDebugMessage("onSubscribeFailed: $stockId")
            }

            // Records that are not InternationalIndexCalculation are ignored.
            override fun onInformation(information: AdditionalInformation) {
              ((information as? InternationalIndexCalculation)?.also {
                mergeStockCalculation(it)
              })
            }

            override fun onError(throwable: Throwable) {
              tryEmitError(throwable)
            }

            // Uses only the first record whose commKey equals stockId; if none matches, nothing
            // changes.
            override fun onLatest(data: List<AdditionalInformation>) {
              ((data.firstOrNull {
                (it as? InternationalIndexCalculation)?.commKey == stockId
              } as? InternationalIndexCalculation)?.also {
                mergeStockCalculation(it)
              })
            }

            // A tick that matches none of the three cases (lower index, or same index without a
            // newer timestamp) is dropped, so stale or repeated ticks leave the list unchanged.
            private fun mergeStockCalculation(info: InternationalIndexCalculation) {
              updateProcessor { source, cachedList ->
                when {
                  // With no bars yet, the tick becomes a single bar whose open, high, low and
                  // close are all its deal price.
                  cachedList.isEmpty() -> {
                    source.offer(
                      listOf(
                        RepositoryInternationalIndexMinuteTrade(
                          index = info.index,
                          volume = info.dealAmount,
                          open = info.dealPrice,
                          high = info.dealPrice,
                          low = info.dealPrice,
                          close = info.dealPrice,
                          timeInMillis = info.timeStamp
                        )
                      )
                    )
                  }
                  // A tick with a higher index starts a new bar appended after the last one; e.g.
                  // last index 5 and tick index 6 gives bars 5 and 6.
                  cachedList.last().index < info.index -> {
                    source.offer(
                      /**
                       * 目前 repository data
                       */
                      cachedList +

                              /**
                               * 需要合併的 repository data
                               */
                              RepositoryInternationalIndexMinuteTrade(
                                index = info.index,
                                volume = info.dealAmount,
                                open = info.dealPrice,
                                high = info.dealPrice,
                                low = info.dealPrice,
                                close = info.dealPrice,
                                timeInMillis = info.timeStamp
                              )
                    )
                  }
                  // Same minute with a newer timestamp: e.g. last bar volume 10, high 12, low 9
                  // and tick price 13, amount 2 gives volume 12, high 13, low 9, close 13, with
                  // the tick's time.
                  cachedList.last().index == info.index && cachedList.last().timeInMillis < info.timeStamp -> {
                    source.offer(
                      /**
                       * 目前 repository data
                       */
                      cachedList.dropLast(1) +
                              /**
                               * 需要合併的 repository data
                               */
                              cachedList.last().copy(
                                volume = cachedList.last().volume + info.dealAmount,
                                high = max(info.dealPrice, cachedList.last().high),
                                low = min(info.dealPrice, cachedList.last().low),
                                close = info.dealPrice,
                                timeInMillis = info.timeStamp
                              )
                    )
                  }
                }
              }
            }
          }

          // onStart emits once so the query runs at subscribe time; each expiry event for the
          // candlestick source re-runs it, and mapLatest cancels a query still in flight.
          // getOrThrow turns a failed query into a flow error, and bars are sorted by index.
          val initialDataSourceFlowable =
            rxFlowable {
              expiredEventManageUseCase.invoke(InternationalIndexCandlestick::class)
                .onStart { emit(Unit) }
                .mapLatest {
                  getCandlestickUseCase.invoke(
                    key = InternationalIndexCandlestick::class.informationKey(),
                    keyNamePath = candlestickKeyNamePath,
                    value = JSONObject()
                      .put(
                        "Commodity",
                        stockId
                      )
                      .put(
                        "MinuteInterval",
                        1
                      )
                      .toString(),
                    processingSteps = listOf(),
                    strategy = CacheStrategy.Plus(30, TimeUnit.SECONDS)
                  ).getOrThrow()
                    .filterIsInstance<InternationalIndexCandlestick>()
                    .sortedBy { it.index }
                    .map { candlestick ->
                      RepositoryInternationalIndexMinuteTrade(
                        index = candlestick.index,
                        volume = candlestick.amountInRange,
                        open = candlestick.openPrice,
                        high = candlestick.highestPrice,
                        low = candlestick.lowestPrice,
                        close = candlestick.closePrice,
                        timeInMillis = candlestick.timestamp
                      )
                    }
                }
                .collect { trySend(it) }
            }
              .doOnNext { result ->
                updateProcessor { source, cachedList ->
                  if (result.isNotEmpty()) {
                    // The candlestick result is placed first and distinctBy keeps first
                    // occurrences, so a queried bar replaces a tick-built bar with the same index;
                    // e.g. result [1,2,3] and cached [3,4] give [1,2,3 from query,4].
                    source.offer(
                      when (cachedList.isEmpty()) {
                        true -> result
                        else -> (result + cachedList)
                          .distinctBy { it.index }
                          .sortedBy { it.index }
                      }
                    )
                  } else {
                    // An empty query result clears the list, including bars built from ticks.
                    source.offer(emptyList())
                  }
                }
              }
              .doOnError { throwable ->
                tryEmitError(throwable)
              }
              .onErrorReturnItem(emptyList())

          // lateinit lets the doFinally below compare the map entry with this exact stream.
          lateinit var mergedSource: Flowable<List<RepositoryInternationalIndexMinuteTrade>>
          // The processor carries all data; the candlestick flow acts only through its side
          // effects. switchMap to never hides its own items and keeps the merge from completing.
          // Its errors are forwarded to the processor and then replaced by an empty item, so
          // subscribers see them only via the processor. onBackpressureLatest keeps only the
          // newest list for a slow consumer.
          mergedSource = Flowable.merge(
            processor.onBackpressureLatest(),
            initialDataSourceFlowable.switchMap { Flowable.never() }
          )
            .doOnSubscribe {
              logDebugMessage("mergedSource doOnSubscribe: $stockId")
              // Runs when the shared upstream is subscribed, which replayingShare limits to the
              // first subscriber of each upstream.
              usaStockCalculationSubscribeUseCase.invoke(
                listener = calculationListener,
                key = InternationalIndexCalculation::class.informationKey(),
                providerType = ProviderType.I_REALTIME_PROVIDER,
                keyNamePath = usaStockCalculationKeyNamePath,
                value = stockId,
                apiValue = JSONArray()
                  .put(stockId)
                  .toString(),
                cacheStrategy = usaStockCalculationStrategy
              )
            }
            .doFinally {
              logDebugMessage("mergedSource doFinally: $stockId")
              // Runs when the shared upstream ends, whether by cancel, completion or error. After
              // a processor error this removes the entry, so the next getData builds a new
              // processor.
              usaStockCalculationUnsubscribeUseCase.invoke(
                listener = calculationListener,
                key = InternationalIndexCalculation::class.informationKey(),
                providerType = ProviderType.I_REALTIME_PROVIDER,
                keyNamePath = usaStockCalculationKeyNamePath,
                value = stockId
              )

              synchronized(subscriptionMap) {
                // Removes the entry only if it still holds this stream, leaving any other stream
                // stored under the same id.
                if (subscriptionMap[stockId] === mergedSource) {
                  subscriptionMap.remove(stockId)
                }
              }
            }
            .replayingShare()

          // Stored in the map and returned; with replayingShare, later subscribers share one
          // upstream and immediately receive the last emitted list.
          mergedSource
        }
      }
    }
  }

  private fun logDebugMessage(message: String) {
    // DEBUG is a false constant, so nothing is logged unless it is changed.
    if (DEBUG) {
      Log.d(TAG, message)
    }
  }
}
