/*
 * Adds nothing to TargetSubscriptionHandler. The constructor passes its nine arguments straight to
 * the superclass in the same order, including a JsonParser, and the class declares no other
 * members.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.json.JsonParser;
import com.privovio.additionalinformation.model.local.AdditionDao;
import com.privovio.additionalinformation.model.local.StrategyDao;
import com.privovio.additionalinformation.model.remote.IWebSocketProvider;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.additionalinformation.model.subscription.TargetSubscriptionHandler;
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb;

import java.util.Map;

import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Final subclass that forwards every argument to TargetSubscriptionHandler. RealtimeManager_Impl
 * keeps one instance and registers it for (TARGET, ALL).
 */
public final class TargetSubscriptionHandler_Impl extends TargetSubscriptionHandler {
  /**
   * The two CoroutineDispatcher parameters have the same type, so exchanging operatorDispatcher
   * and ioDispatcher would compile but hand each role the other dispatcher.
   */
  public TargetSubscriptionHandler_Impl(IWebSocketProvider socketProvider,
      AdditionalInformationRevisitWeb webImpl,
      Map<KClass<?>, SubscriptionConfiguration> kClassToConfigurationMap,
      Map<KClass<?>, BaseDataManager> eventDataManagerMap,
      StrategyDao strategyDao, AdditionDao additionDao,
      JsonParser jsonParser, CoroutineDispatcher operatorDispatcher,
      CoroutineDispatcher ioDispatcher) {
    // The argument order here must match the superclass constructor.
    super(socketProvider, webImpl, kClassToConfigurationMap, eventDataManagerMap, strategyDao, additionDao, jsonParser, operatorDispatcher, ioDispatcher);
  }
}
