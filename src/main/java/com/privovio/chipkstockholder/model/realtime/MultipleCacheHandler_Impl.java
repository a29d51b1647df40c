/*
 * Adds nothing to MultipleCacheHandler. The constructor passes its twelve arguments to the
 * superclass unchanged and in the same order, and the class declares no other members. It takes no
 * JsonParser but does take the manager factory, reference, reference-converter and subscriber-info
 * maps.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.datamanager.MultipleDataManager;
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter;
import com.privovio.additionalinformation.model.local.AdditionDao;
import com.privovio.additionalinformation.model.local.StrategyDao;
import com.privovio.additionalinformation.model.remote.IWebSocketProvider;
import com.privovio.additionalinformation.model.subscription.MultipleCacheHandler;
import com.privovio.additionalinformation.model.subscription.SubscriberInfo;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Final subclass that forwards every argument to MultipleCacheHandler. RealtimeManager_Impl keeps
 * one instance and registers it for (MULTIPLE, NON); it takes no JsonParser.
 */
public final class MultipleCacheHandler_Impl extends MultipleCacheHandler {
  /**
   * Several parameters share a type: two CoroutineDispatcher values and several maps keyed by
   * KClass. Swapping operatorDispatcher with ioDispatcher, or two same-typed maps, would still
   * compile, so keep the order exactly as in the superclass.
   */
  public MultipleCacheHandler_Impl(IWebSocketProvider socketProvider,
      AdditionalInformationRevisitWeb webImpl,
      Map<KClass<?>, SubscriptionConfiguration> kClassToConfigurationMap,
      Map<KClass<?>, BaseDataManager> eventDataManagerMap,
      StrategyDao strategyDao, AdditionDao additionDao,
      Map<KClass<?>, MultipleDataManager.Factory> managerFactoryMap,
      Map<KClass<?>, List<KClass<?>>> kClassToReferencesMap,
      Map<ReferenceConverter.Support, ReferenceConverter> referenceConverterMap,
      Map<Long, SubscriberInfo> providerIdToSubscriberInfoMap,
      CoroutineDispatcher operatorDispatcher, CoroutineDispatcher ioDispatcher) {
    // The maps and dispatchers are not copied here, so the caller and the superclass hold the same
    // instances.
    super(socketProvider, webImpl, kClassToConfigurationMap, eventDataManagerMap, strategyDao, additionDao, managerFactoryMap, kClassToReferencesMap, referenceConverterMap, providerIdToSubscriberInfoMap, operatorDispatcher, ioDispatcher);
  }
}
