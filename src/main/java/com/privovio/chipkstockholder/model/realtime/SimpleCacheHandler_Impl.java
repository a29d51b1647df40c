/*
 * Final subclass of SimpleCacheHandler that adds no behaviour and only forwards its eight
 * constructor arguments to the superclass. RealtimeManager_Impl builds one instance on first use
 * and keeps it under the (ALL, NON) key pair.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.local.AdditionDao;
import com.privovio.additionalinformation.model.local.StrategyDao;
import com.privovio.additionalinformation.model.remote.IWebSocketProvider;
import com.privovio.additionalinformation.model.subscription.SimpleCacheHandler;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb;

import java.util.Map;

import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SimpleCacheHandler_Impl extends SimpleCacheHandler {
  /**
   * Takes no JsonParser, unlike the two SimpleSubscriptionHandler subclasses in this package.
   */
  public SimpleCacheHandler_Impl(IWebSocketProvider socketProvider,
      AdditionalInformationRevisitWeb webImpl,
      Map<KClass<?>, SubscriptionConfiguration> kClassToConfigurationMap,
      Map<KClass<?>, BaseDataManager> eventDataManagerMap,
      StrategyDao strategyDao, AdditionDao additionDao,
      CoroutineDispatcher operatorDispatcher, CoroutineDispatcher ioDispatcher) {
    // Arguments pass through in the same order. The two CoroutineDispatcher parameters share a
    // type, so swapping them would still compile.
    super(socketProvider, webImpl, kClassToConfigurationMap, eventDataManagerMap, strategyDao, additionDao, operatorDispatcher, ioDispatcher);
  }
}
