/*
 * Builds one shared, minute-by-minute average price stream per stock for odd-lot trading,
 * combining a fully fetched series with live per-trade updates. getData looks up or creates the
 * stream under a lock on subscriptionMap, so callers asking for the same stockId share one stream
 * while it is active. Each stream owns a BehaviorProcessor holding the current list, and a
 * realtime listener and a fetch branch (rerun on every expiry event) both read and replace that
 * list under a lock on the processor. The first subscription starts the realtime subscription, the
 * last unsubscribe or an error ends it and drops the map entry, and replayingShare hands late
 * subscribers the last list.
 */
package com.privovio.publicfeature.minutetrade.repository.average

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProcessingStep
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
import com.privovio.publicfeature.additionalinformation.sporadicstockaverageprice.SporadicStockAveragePrice
import com.privovio.publicfeature.additionalinformation.sporadicstockcalculation.SporadicStockCalculation
import com.privovio.publicfeature.extension.getMinuteIndex
import com.jakewharton.rx.replayingShare
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.rxFlowable
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 取得盤中零股的分線圖均價的 Repository 實作
 *
 * @param stockCalculationRepository 存取盤中零股均價的 [AdditionalInformationRepository]
 * @param tickAveragePriceRepository 存取盤中零股均價的 [AdditionalInformationRepository]
 */
class OddLotMinuteAverageRepositoryImpl(
  stockCalculationRepository: AdditionalInformationRepository,
  tickAveragePriceRepository: AdditionalInformationRepository,
  private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase
) : MinuteAverageRepository {
  /**
   * Subscribes the listener to realtime calculation updates; started in doOnSubscribe and paired
   * with stockCalculationUnsubscribeUseCase in doFinally.
   */
  private val stockCalculationSubscribeUseCase = GetTargetAfterSubscribeTargetUseCase(
    subscribeUseCase = SubscribeUseCase(stockCalculationRepository),
    getTargetUseCase = GetTargetUseCase(stockCalculationRepository)
  )
  private val stockCalculationUnsubscribeUseCase =
    UnsubscribeUseCase(stockCalculationRepository)
  /**
   * Key name path passed identically to both subscribe and unsubscribe, so the two calls address
   * the same target.
   */
  private val stockCalculationKeyNamePath = listOf("Commodity", "CommKey")
  private val getTickAveragePriceUseCase = GetMultipleUseCase(tickAveragePriceRepository)
  /**
   * Holds one shared stream per stockId; every read and write happens under
   * synchronized(subscriptionMap).
   */
  private val subscriptionMap = mutableMapOf<String, Flowable<List<RepositoryMinuteAverage>>>()

  override fun getData(stockId: String): Flowable<List<RepositoryMinuteAverage>> {
    // defer runs the lookup at subscribe time, so a stream removed in doFinally is rebuilt for the
    // next subscriber instead of being reused.
    return Flowable.defer {
      synchronized(subscriptionMap) {
        getExitSubscription(stockId) ?: createNewSubscription(stockId = stockId)
      }
    }
  }

  private fun getExitSubscription(stockId: String): Flowable<List<RepositoryMinuteAverage>>? {
    return subscriptionMap[stockId]
  }

  /**
   * Nothing flows until the returned stream is subscribed, because the realtime subscription and
   * the fetch both start on subscription.
   */
  private fun createNewSubscription(stockId: String): Flowable<List<RepositoryMinuteAverage>> {
    val minuteAverageProcessor = BehaviorProcessor.create<List<RepositoryMinuteAverage>>()

    // The flag lets only the first error from either the listener or the fetch branch reach the
    // processor; later errors are dropped.
    val hasReceiveError = AtomicBoolean(false)
    val tryEmitError = { throwable: Throwable ->
      if (!hasReceiveError.getAndSet(true)) {
        minuteAverageProcessor.onError(throwable)
      }
    }
    // Hands the processor and its current list (empty if nothing was emitted yet) to emit while
    // holding the processor lock, so a read-modify-offer from the listener cannot interleave with
    // one from the fetch branch.
    val syncEmitData: ((BehaviorProcessor<List<RepositoryMinuteAverage>>, List<RepositoryMinuteAverage>) -> Unit) -> Unit =
      { emit ->
        synchronized(minuteAverageProcessor) {
          emit(minuteAverageProcessor, minuteAverageProcessor.value ?: emptyList())
        }
      }
    val stockCalculationListener = object : AdditionalInformationTargetListener {
      override fun onError(throwable: Throwable) {
        tryEmitError(throwable)
      }

      override fun onSubscribed() {
        logDebugMessage("onSubscribed: $stockId")
      }

      override fun onSubscribeFailed() {
        logDebugMessage("onSubscribeFailed: $stockId")
      }

      // Uses only the first calculation whose commKey equals stockId; a list without one changes
      // nothing.
      override fun onLatest(data: List<AdditionalInformation>) {
        data.filterIsInstance<SporadicStockCalculation>()
          .firstOrNull { sporadicStockCalculation ->
            sporadicStockCalculation.commKey == stockId
          }
          ?.let(::mergeStockCalculation)
      }

      override fun onInformation(data: AdditionalInformation) {
        when (data) {
          is SporadicStockCalculation -> {
            mergeStockCalculation(stockCalculation = data)
          }
          else -> Unit
        }
      }

      // Folds one realtime calculation into the list by minute index and only ever appends or
      // replaces the last entry.
      private fun mergeStockCalculation(stockCalculation: SporadicStockCalculation) {
        syncEmitData { emitter: BehaviorProcessor<List<RepositoryMinuteAverage>>,
                       stockAverages: List<RepositoryMinuteAverage> ->
          val minuteIndex = getMinuteIndex(timeInMillis = stockCalculation.dealTimeInMillis)
          // With an empty list the calculation becomes a one-element list, whatever its index.
          if (stockAverages.isEmpty()) {
            /*
             * 如果還沒有資料，就發送這筆盤中零股均價
             */
            emitter.offer(
              listOf(
                RepositoryMinuteAverage(
                  index = minuteIndex,
                  average = stockCalculation.averagePrice,
                  timeInMillis = stockCalculation.dealTimeInMillis
                )
              )
            )
            return@syncEmitData
          }
          /*
           * 已經有資料的情況
           */
          val lastData = stockAverages.last()
          // For example, with a last index of 5: minute 6 is appended, minute 5 replaces the last
          // entry only if its deal time is later, and minute 4 is ignored.
          when {
            lastData.index < minuteIndex -> {
              /*
               * 如果目前資料最後一筆的 Index 在現在更新這筆資料之前，
               * 使用現在的資料繼續增加在後面
               */
              val latestData = RepositoryMinuteAverage(
                index = minuteIndex,
                average = stockCalculation.averagePrice,
                timeInMillis = stockCalculation.dealTimeInMillis
              )
              emitter.offer(stockAverages + latestData)
            }
            lastData.index == minuteIndex -> {
              /*
               * 如果目前資料最後一筆的 Index 跟現在更新這筆資料一樣，
               * 使用現在的資料更新到最後一筆
               */
              if (lastData.timeInMillis < stockCalculation.dealTimeInMillis) {
                // 舊的資料是新的資料之前才更新
                val latestData = lastData.copy(
                  average = stockCalculation.averagePrice,
                  timeInMillis = stockCalculation.dealTimeInMillis
                )
                emitter.offer(stockAverages.dropLast(1) + latestData)
              }
            }
            else -> {
              /*
               * 如果找到比較新的資料時，忽略這筆盤中零股均價資料
               */
            }
          }
        }
      }
    }
    // 資料過期時重新取得整段的盤中零股均價，結果併入 minuteAverageProcessor 發送
    val averagePriceSource = rxFlowable<List<RepositoryMinuteAverage>> {
      // Each expiry event for the average price data triggers a new full fetch for this stock.
      expiredEventManageUseCase.invoke(SporadicStockAveragePrice::class)
        .onStart {
          // The extra initial emission makes the first fetch run immediately instead of waiting
          // for the first expiry event.
          emit(Unit)
        }
        .mapLatest {
          // getOrThrow turns a failed result into an exception, which ends the flow and reaches
          // doOnError below.
          getTickAveragePriceUseCase.invoke(
            SporadicStockAveragePrice::class.informationKey(),
            listOf("CommKey"),
            stockId,
            emptyList<ProcessingStep>(),
            CacheStrategy.Plus(30, TimeUnit.SECONDS)
          )
            .getOrThrow()
            .filterIsInstance<SporadicStockAveragePrice>()
            .sortedBy { it.index }
            .map { averagePrice ->
              RepositoryMinuteAverage(
                index = averagePrice.index,
                average = averagePrice.averagePrice,
                timeInMillis = averagePrice.timeMillis
              )
            }
        }
        .collect { stockAverages ->
          trySend(stockAverages)
        }
    }
      .doOnNext { stockAverages ->
        syncEmitData { emitter, cachedAverages ->
          if (stockAverages.isNotEmpty()) {
            // The newest value by time is kept for an index in both lists. For example, fetched
            // indices [0,1,2] and cached [2,3] give [0,1,2,3], with index 2 taken from whichever
            // is newer.
            val mergedAverages = if (cachedAverages.isEmpty()) {
              // The fetched list is already sorted by index, so it is used unchanged when nothing
              // is cached.
              stockAverages
            } else {
              (stockAverages + cachedAverages)
                .sortedByDescending { it.timeInMillis }
                .distinctBy { it.index }
                .sortedBy { it.index }
            }
            emitter.offer(mergedAverages)
          } else {
            // An empty fetch result replaces the cached list with an empty list, discarding the
            // realtime entries collected so far.
            emitter.offer(emptyList())
          }
        }
      }
      .doOnError(tryEmitError)
      .onErrorReturnItem(emptyList())
      .switchMap { Flowable.never<List<RepositoryMinuteAverage>>() }
    // The fetch branch reports errors through the processor, then turns into a stream that never
    // emits or completes. All output comes from minuteAverageProcessor, and the merge does not end
    // when a fetch finishes.
    lateinit var mergedSource: Flowable<List<RepositoryMinuteAverage>>
    // mergedSource is lateinit because the doOnSubscribe and doFinally lambdas refer to the stream
    // being built, and they run only after it is assigned. onBackpressureLatest keeps only the
    // newest list when the subscriber falls behind.
    mergedSource = Flowable.merge(minuteAverageProcessor.onBackpressureLatest(), averagePriceSource)
      .doOnSubscribe {
        logDebugMessage("mergedSource doOnSubscribe: $stockId")
        // A stream that reconnects after its entry was removed registers itself again.
        synchronized(subscriptionMap) {
          // getOrPut leaves in place any different stream already registered for stockId.
          subscriptionMap.getOrPut(stockId) { mergedSource }
        }

        /*
         * 訂閱盤中零股均價，接收新的分時的資料
         */
        val subscribeTarget = JSONArray()
          .put(stockId)
          .toString()
        // The target is a JSON array holding the id; for stockId "2330" it is ["2330"]. Updates
        // then arrive through onLatest and onInformation.
        stockCalculationSubscribeUseCase.invoke(
          stockCalculationListener,
          SporadicStockCalculation::class.informationKey(),
          ProviderType.I_REALTIME_PROVIDER,
          stockCalculationKeyNamePath,
          stockId,
          subscribeTarget,
          cacheStrategy = CacheStrategy.Plus(1, TimeUnit.MINUTES)
        )
      }
      .doFinally {
        logDebugMessage("mergedSource doFinally: $stockId")
        // 結束接收盤中零股均價
        stockCalculationUnsubscribeUseCase.invoke(
          stockCalculationListener,
          SporadicStockCalculation::class.informationKey(),
          ProviderType.I_REALTIME_PROVIDER,
          stockCalculationKeyNamePath,
          stockId
        )
        // This runs when the last subscriber leaves or the stream errors. The entry is removed,
        // only if it still holds this stream, under the same lock getData uses.
        synchronized(subscriptionMap) {
          // The identity check keeps a newer stream created for the same stockId from being
          // removed by an older one finishing.
          if (subscriptionMap[stockId] === mergedSource) {
            subscriptionMap.remove(stockId)
          }
        }
      }
      .replayingShare()
    // The stream is registered before it is returned, still inside getData's lock, so concurrent
    // callers for stockId receive this same instance.
    subscriptionMap[stockId] = mergedSource
    return mergedSource
  }

  @Suppress("UNUSED_PARAMETER", "SameParameterValue")
  private fun logDebugMessage(message: String) {
  }

  companion object {
    private const val DEBUG = false
    private val TAG by lazy {
      OddLotMinuteAverageRepositoryImpl::class.java.simpleName
    }
  }
}
