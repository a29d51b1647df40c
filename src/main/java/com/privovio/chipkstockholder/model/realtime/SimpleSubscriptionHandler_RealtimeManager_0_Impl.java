/*
 * Final subclass of SimpleSubscriptionHandler that adds no behaviour and only forwards its nine
 * constructor arguments, including a JsonParser, to the superclass. RealtimeManager_Impl creates
 * one instance lazily and keeps it under the (ALL, ALL) key pair.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.json.JsonParser;
import com.privovio.additionalinformation.model.local.AdditionDao;
import com.privovio.additionalinformation.model.local.StrategyDao;
import com.privovio.additionalinformation.model.remote.IWebSocketProvider;
import com.privovio.additionalinformation.model.subscription.SimpleSubscriptionHandler;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb;

import java.util.Map;

import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SimpleSubscriptionHandler_RealtimeManager_0_Impl extends SimpleSubscriptionHandler {
  /**
   * Same parameter list as SimpleSubscriptionHandler_RealtimeManager_1_Impl. The manager holds one
   * instance of each in separate fields.
   */
  public SimpleSubscriptionHandler_RealtimeManager_0_Impl(IWebSocketProvider socketProvider,
      AdditionalInformationRevisitWeb webImpl,
      Map<KClass<?>, SubscriptionConfiguration> kClassToConfigurationMap,
      Map<KClass<?>, BaseDataManager> eventDataManagerMap,
      StrategyDao strategyDao, AdditionDao additionDao,
      JsonParser jsonParser, CoroutineDispatcher operatorDispatcher,
      CoroutineDispatcher ioDispatcher) {
    // Order matters here. The two CoroutineDispatcher parameters share a type, so a swap would
    // compile without any error.
    super(socketProvider, webImpl, kClassToConfigurationMap, eventDataManagerMap, strategyDao, additionDao, jsonParser, operatorDispatcher, ioDispatcher);
  }
}
