/*
 * Builds, on first use and once per instance, the tables a realtime subscription layer reads.
 * These are a subscription configuration for each of nine data classes, a (Recover, DealWith) key
 * pair per class, which classes each class references and which depend on it, and the handler kept
 * for each key pair. Every getter uses double-checked locking on this over a volatile field, so
 * the first caller builds the object and every later call returns that same object. Calling
 * getSubscriptionHandlerMap builds all five handlers, and each handler constructor call first
 * pulls in the configuration and event data manager maps.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.Information;
import com.privovio.additionalinformation.model.datamanager.BaseDataManager;
import com.privovio.additionalinformation.model.local.CacheStrategy;
import com.privovio.additionalinformation.model.remote.Recover;
import com.privovio.additionalinformation.model.subscription.SubscriptionConfiguration;
import com.privovio.additionalinformation.model.subscription.SubscriptionHandlerBase;
import com.privovio.additionalinformation.model.vo.IDataParser_LiquidationSignal_Impl;
import com.privovio.additionalinformation.model.vo.IGetTarget_LiquidationSignal_Impl;
import com.privovio.additionalinformation.model.vo.ISubscribeChannel_LiquidationSignal_Impl;
import com.privovio.additionalinformation.model.vo.LiquidationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * Dependencies such as the web socket provider, database, JSON parser and dispatchers are read
 * through getWebSocketProvider, getDatabase and similar calls, and only at the moment a handler is
 * first built.
 */
public final class RealtimeManager_Impl extends RealtimeManager {
  /**
   * This field and the next four handler fields are each filled by their own getter. Being
   * volatile, a thread taking the unlocked fast path sees the handler only after its constructor
   * has finished.
   */
  public volatile SimpleCacheHandler_Impl _simpleCacheHandler;

  public volatile SimpleSubscriptionHandler_RealtimeManager_0_Impl _simpleSubscriptionHandler0;

  public volatile SimpleSubscriptionHandler_RealtimeManager_1_Impl _simpleSubscriptionHandler1;

  public volatile TargetSubscriptionHandler_Impl _targetSubscriptionHandler;

  public volatile MultipleCacheHandler_Impl _multipleCacheHandler;

  /**
   * Starts empty, and the getter returns this same instance on every call. That single instance is
   * what each handler constructor receives.
   */
  public volatile Map<KClass<?>, BaseDataManager> _eventDataManagerMap;

  /**
   * Keyed by the KClass of each data type and holds nine configurations once built.
   */
  public volatile Map<KClass<?>, SubscriptionConfiguration> _kClassToConfigurationMap;

  /**
   * The Recover half of each value matches the Recover passed to that class's configuration, and
   * every value is a key in _subscriptionHandlerMap.
   */
  public volatile Map<KClass<?>, Pair<Information.Recover, Information.DealWith>> _kClassToKeyPairMap;

  /**
   * Maps a class to the classes that list it as a reference, which is the inverse of
   * _kClassToReferencesMap. Adding a reference therefore means editing both getters.
   */
  public volatile Map<KClass<?>, List<KClass<?>>> _kClassToNeedKClassesMap;

  public volatile Map<KClass<?>, List<KClass<?>>> _kClassToReferencesMap;

  /**
   * Keyed by kotlin.Pair, which compares by its two values. A pair built elsewhere with the same
   * Recover and DealWith therefore finds the same handler.
   */
  public volatile Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase> _subscriptionHandlerMap;

  /**
   * The only handler given the references map and the factory, converter and subscriber-info maps.
   * The nested getKClassToConfigurationMap and getKClassToReferencesMap calls take this same
   * monitor again. Java allows that re-entry, so first use here also builds those maps.
   */
  public MultipleCacheHandler_Impl getMultipleCacheHandler() {
    if (_multipleCacheHandler != null) {
      return _multipleCacheHandler;
    } else {
      // The second null check under the lock stops two threads that both saw null from building
      // two handlers.
      synchronized(this) {
        if(_multipleCacheHandler == null) {
          _multipleCacheHandler = new MultipleCacheHandler_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getMultiDataManagerFactoryMap(), getKClassToReferencesMap(), getReferenceConverterMap(), getProviderIdToSubscriberInfoMap(), getOperatorDispatcher(), getIoDispatcher());
        }
        return _multipleCacheHandler;
      }
    }
  }

  /**
   * Kept under the (ALL, NON) pair and built without a JSON parser, unlike the three subscription
   * handlers below.
   */
  public SimpleCacheHandler_Impl getSimpleCacheHandler() {
    if (_simpleCacheHandler != null) {
      return _simpleCacheHandler;
    } else {
      synchronized(this) {
        if(_simpleCacheHandler == null) {
          _simpleCacheHandler = new SimpleCacheHandler_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getOperatorDispatcher(), getIoDispatcher());
        }
        return _simpleCacheHandler;
      }
    }
  }

  /**
   * Kept under (ALL, ALL). Its constructor arguments match getSimpleSubscriptionHandler1's
   * exactly, but the two getters fill separate fields, so each key pair gets its own instance.
   */
  public SimpleSubscriptionHandler_RealtimeManager_0_Impl getSimpleSubscriptionHandler0() {
    if (_simpleSubscriptionHandler0 != null) {
      return _simpleSubscriptionHandler0;
    } else {
      synchronized(this) {
        if(_simpleSubscriptionHandler0 == null) {
          _simpleSubscriptionHandler0 = new SimpleSubscriptionHandler_RealtimeManager_0_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getJsonParser(), getOperatorDispatcher(), getIoDispatcher());
        }
        return _simpleSubscriptionHandler0;
      }
    }
  }

  /**
   * Kept under (NON, ALL), the pair that getKClassToKeyPairMap assigns only to LiquidationSignal.
   */
  public SimpleSubscriptionHandler_RealtimeManager_1_Impl getSimpleSubscriptionHandler1() {
    if (_simpleSubscriptionHandler1 != null) {
      return _simpleSubscriptionHandler1;
    } else {
      synchronized(this) {
        if(_simpleSubscriptionHandler1 == null) {
          _simpleSubscriptionHandler1 = new SimpleSubscriptionHandler_RealtimeManager_1_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getJsonParser(), getOperatorDispatcher(), getIoDispatcher());
        }
        return _simpleSubscriptionHandler1;
      }
    }
  }

  /**
   * Kept under (TARGET, ALL), the pair assigned to the stock, futures and index calculation-target
   * classes.
   */
  public TargetSubscriptionHandler_Impl getTargetSubscriptionHandler() {
    if (_targetSubscriptionHandler != null) {
      return _targetSubscriptionHandler;
    } else {
      synchronized(this) {
        if(_targetSubscriptionHandler == null) {
          _targetSubscriptionHandler = new TargetSubscriptionHandler_Impl(getWebSocketProvider(), getWebImpl(), getKClassToConfigurationMap(), getEventDataManagerMap(), getDatabase().strategyDao(), getDatabase().additionDao(), getJsonParser(), getOperatorDispatcher(), getIoDispatcher());
        }
        return _targetSubscriptionHandler;
      }
    }
  }

  /**
   * Returns a ConcurrentHashMap that nothing in this class puts entries into. The handler getters
   * call this inside their own locked block, re-entering the monitor.
   */
  @Override
  public Map<KClass<?>, BaseDataManager> getEventDataManagerMap() {
    if (_eventDataManagerMap != null) {
      return _eventDataManagerMap;
    } else {
      synchronized(this) {
        if(_eventDataManagerMap == null) {
          // ConcurrentHashMap throws NullPointerException on a null key or value, so entries
          // stored here must be non-null.
          Map<KClass<?>, BaseDataManager> _tmpEventDataManagerMap = new ConcurrentHashMap<KClass<?>, BaseDataManager>();
          this._eventDataManagerMap = _tmpEventDataManagerMap;
        }
        return this._eventDataManagerMap;
      }
    }
  }

  /**
   * Builds all nine configurations into a local map before publishing it. RealTime entries take an
   * ISubscribeChannel object, while Additional.Normal entries take a Recover.All or
   * Recover.Multiple built from a name and column list.
   */
  @Override
  public Map<KClass<?>, SubscriptionConfiguration> getKClassToConfigurationMap() {
    if (_kClassToConfigurationMap != null) {
      return _kClassToConfigurationMap;
    } else {
      synchronized(this) {
        if(_kClassToConfigurationMap == null) {
          Map<KClass<?>, SubscriptionConfiguration> _tmpKClassToConfigurationMap = new ConcurrentHashMap<KClass<?>, SubscriptionConfiguration>();
          // Each configuration gets its own one-element LiquidationSignal list. Only the first
          // argument varies: 2 for most classes, 4 for the two futures classes and 0 for
          // LiquidationSignal itself.
          ArrayList<LiquidationSignal> _mutableList = new ArrayList<LiquidationSignal>();
          _mutableList.add(new LiquidationSignal(2, -1));
          List<LiquidationSignal> stockCalculationSignalList = _mutableList;
          // CacheStrategy.Non is a single shared INSTANCE. Every RealTime entry and the
          // CandleStickChartTick entry below reuse this one object.
          CacheStrategy.Non _cacheStrategy = CacheStrategy.Non.INSTANCE;
          SubscriptionConfiguration.RealTime stockCalculationConfiguration = new SubscriptionConfiguration.RealTime("StockCalculation",JvmClassMappingKt.getKotlinClass(StockCalculation.class),stockCalculationSignalList,new IDataParser_StockCalculation_Impl(),new IGetTarget_StockCalculation_Impl(),Information.Recover.ALL,_cacheStrategy,1,new ISubscribeChannel_StockCalculation_Impl());
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(StockCalculation.class), stockCalculationConfiguration);
          ArrayList<LiquidationSignal> _mutableList_1 = new ArrayList<LiquidationSignal>();
          _mutableList_1.add(new LiquidationSignal(2, -1));
          List<LiquidationSignal> stockCommoditySignalList = _mutableList_1;
          // Each of the three commodity entries builds its own OneDay strategy of 510 minutes
          // instead of sharing one instance.
          CacheStrategy.OneDay _cacheStrategy_1 = new CacheStrategy.OneDay(510L, TimeUnit.MINUTES);
          // Column names handed to Recover.All. The stock and index lists hold the same six names
          // in the same order, and the futures list holds three of those six.
          ArrayList<String> _mutableList_2 = new ArrayList<String>();
          _mutableList_2.add("交易單位");
          _mutableList_2.add("參考價");
          _mutableList_2.add("商品名稱");
          _mutableList_2.add("標的");
          _mutableList_2.add("漲停價");
          _mutableList_2.add("跌停價");
          List<String> stockCommodityColumns = _mutableList_2;
          // Uses Recover.ALL both in the configuration and in the Recover.All object. This matches
          // the (ALL, NON) pair that getKClassToKeyPairMap gives StockCommodity.
          SubscriptionConfiguration.Additional.Normal stockCommodityConfiguration = new SubscriptionConfiguration.Additional.Normal("StockCommodity",JvmClassMappingKt.getKotlinClass(StockCommodity.class),stockCommoditySignalList,new IDataParser_StockCommodity_Impl(),new IGetTarget_StockCommodity_Impl(),Information.Recover.ALL,_cacheStrategy_1,2,new Recover.All("StockCommodity",stockCommodityColumns));
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(StockCommodity.class), stockCommodityConfiguration);
          ArrayList<LiquidationSignal> _mutableList_3 = new ArrayList<LiquidationSignal>();
          _mutableList_3.add(new LiquidationSignal(4, -1));
          List<LiquidationSignal> futuresCommoditySignalList = _mutableList_3;
          CacheStrategy.OneDay _cacheStrategy_2 = new CacheStrategy.OneDay(510L, TimeUnit.MINUTES);
          ArrayList<String> _mutableList_4 = new ArrayList<String>();
          _mutableList_4.add("參考價");
          _mutableList_4.add("商品名稱");
          _mutableList_4.add("標的");
          List<String> futuresCommodityColumns = _mutableList_4;
          SubscriptionConfiguration.Additional.Normal futuresCommodityConfiguration = new SubscriptionConfiguration.Additional.Normal("FuturesCommodity",JvmClassMappingKt.getKotlinClass(FuturesCommodity.class),futuresCommoditySignalList,new IDataParser_FuturesCommodity_Impl(),new IGetTarget_FuturesCommodity_Impl(),Information.Recover.ALL,_cacheStrategy_2,1,new Recover.All("FuturesCommodity",futuresCommodityColumns));
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(FuturesCommodity.class), futuresCommodityConfiguration);
          ArrayList<LiquidationSignal> _mutableList_5 = new ArrayList<LiquidationSignal>();
          _mutableList_5.add(new LiquidationSignal(2, -1));
          List<LiquidationSignal> indexCommoditySignalList = _mutableList_5;
          CacheStrategy.OneDay _cacheStrategy_3 = new CacheStrategy.OneDay(510L, TimeUnit.MINUTES);
          ArrayList<String> _mutableList_6 = new ArrayList<String>();
          _mutableList_6.add("交易單位");
          _mutableList_6.add("參考價");
          _mutableList_6.add("商品名稱");
          _mutableList_6.add("標的");
          _mutableList_6.add("漲停價");
          _mutableList_6.add("跌停價");
          List<String> indexCommodityColumns = _mutableList_6;
          SubscriptionConfiguration.Additional.Normal indexCommodityConfiguration = new SubscriptionConfiguration.Additional.Normal("IndexCommodity",JvmClassMappingKt.getKotlinClass(IndexCommodity.class),indexCommoditySignalList,new IDataParser_IndexCommodity_Impl(),new IGetTarget_IndexCommodity_Impl(),Information.Recover.ALL,_cacheStrategy_3,2,new Recover.All("IndexCommodity",indexCommodityColumns));
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(IndexCommodity.class), indexCommodityConfiguration);
          ArrayList<LiquidationSignal> _mutableList_7 = new ArrayList<LiquidationSignal>();
          _mutableList_7.add(new LiquidationSignal(2, -1));
          List<LiquidationSignal> stockCalculationTargetSignalList = _mutableList_7;
          // Shares the name string "StockCalculation" with the StockCalculation entry but is keyed
          // by its own KClass. It uses Recover.TARGET and has its own parser, target getter and
          // channel object.
          SubscriptionConfiguration.RealTime stockCalculationTargetConfiguration = new SubscriptionConfiguration.RealTime("StockCalculation",JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class),stockCalculationTargetSignalList,new IDataParser_StockCalculationTarget_Impl(),new IGetTarget_StockCalculationTarget_Impl(),Information.Recover.TARGET,_cacheStrategy,1,new ISubscribeChannel_StockCalculationTarget_Impl());
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class), stockCalculationTargetConfiguration);
          ArrayList<LiquidationSignal> _mutableList_8 = new ArrayList<LiquidationSignal>();
          _mutableList_8.add(new LiquidationSignal(4, -1));
          List<LiquidationSignal> futuresCalculationTargetSignalList = _mutableList_8;
          SubscriptionConfiguration.RealTime futuresCalculationTargetConfiguration = new SubscriptionConfiguration.RealTime("FuturesCalculation",JvmClassMappingKt.getKotlinClass(FuturesCalculationTarget.class),futuresCalculationTargetSignalList,new IDataParser_FuturesCalculationTarget_Impl(),new IGetTarget_FuturesCalculationTarget_Impl(),Information.Recover.TARGET,_cacheStrategy,1,new ISubscribeChannel_FuturesCalculationTarget_Impl());
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(FuturesCalculationTarget.class), futuresCalculationTargetConfiguration);
          ArrayList<LiquidationSignal> _mutableList_9 = new ArrayList<LiquidationSignal>();
          _mutableList_9.add(new LiquidationSignal(2, -1));
          List<LiquidationSignal> indexCalculationTargetSignalList = _mutableList_9;
          SubscriptionConfiguration.RealTime indexCalculationTargetConfiguration = new SubscriptionConfiguration.RealTime("IndexCalculation",JvmClassMappingKt.getKotlinClass(IndexCalculationTarget.class),indexCalculationTargetSignalList,new IDataParser_IndexCalculationTarget_Impl(),new IGetTarget_IndexCalculationTarget_Impl(),Information.Recover.TARGET,_cacheStrategy,1,new ISubscribeChannel_IndexCalculationTarget_Impl());
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(IndexCalculationTarget.class), indexCalculationTargetConfiguration);
          ArrayList<LiquidationSignal> _mutableList_10 = new ArrayList<LiquidationSignal>();
          _mutableList_10.add(new LiquidationSignal(2, -1));
          List<LiquidationSignal> candleStickChartTickSignalList = _mutableList_10;
          ArrayList<String> _mutableList_11 = new ArrayList<String>();
          _mutableList_11.add("傳輸序號");
          _mutableList_11.add("區間成交總量");
          _mutableList_11.add("收盤價");
          _mutableList_11.add("時間");
          _mutableList_11.add("最低價");
          _mutableList_11.add("最高價");
          _mutableList_11.add("標的");
          _mutableList_11.add("累積成交總量");
          List<String> candleStickChartTickColumns = _mutableList_11;
          ArrayList<String> _mutableList_12 = new ArrayList<String>();
          _mutableList_12.add("Key");
          // The only MULTIPLE entry. Recover.Multiple receives the eight column names, a
          // one-element key-column list and StockCalculationTarget's KClass, the same class
          // CandleStickChartTick lists as a reference in getKClassToReferencesMap.
          SubscriptionConfiguration.Additional.Normal candleStickChartTickConfiguration = new SubscriptionConfiguration.Additional.Normal("CandlestickChartTick<StockCommodity, StockTick>",JvmClassMappingKt.getKotlinClass(CandleStickChartTick.class),candleStickChartTickSignalList,new IDataParser_CandleStickChartTick_Impl(),new IGetTarget_CandleStickChartTick_Impl(),Information.Recover.MULTIPLE,_cacheStrategy,1,new Recover.Multiple("CandlestickChartTick<StockCommodity, StockTick>",candleStickChartTickColumns,_mutableList_12,"","",JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class)));
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(CandleStickChartTick.class), candleStickChartTickConfiguration);
          ArrayList<LiquidationSignal> _mutableList_13 = new ArrayList<LiquidationSignal>();
          _mutableList_13.add(new LiquidationSignal(0, -1));
          List<LiquidationSignal> iLiquidationSignalList = _mutableList_13;
          // LiquidationSignal's own entry uses Recover.NON. In getKClassToReferencesMap it
          // references nothing, while all eight other classes reference it.
          SubscriptionConfiguration.RealTime liquidationSignalConfiguration = new SubscriptionConfiguration.RealTime("ILiquidationSignal",JvmClassMappingKt.getKotlinClass(LiquidationSignal.class),iLiquidationSignalList,new IDataParser_LiquidationSignal_Impl(),new IGetTarget_LiquidationSignal_Impl(),Information.Recover.NON,_cacheStrategy,1,new ISubscribeChannel_LiquidationSignal_Impl());
          _tmpKClassToConfigurationMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), liquidationSignalConfiguration);
          // Assigned only after every put, so a thread reading the volatile field without the lock
          // never sees a partly filled map.
          this._kClassToConfigurationMap = _tmpKClassToConfigurationMap;
        }
        return this._kClassToConfigurationMap;
      }
    }
  }

  /**
   * A new data class needs a matching entry here, in getKClassToConfigurationMap and, if its pair
   * is new, in getSubscriptionHandlerMap. For example, CandleStickChartTick gets (MULTIPLE, NON),
   * which is the key of the handler from getMultipleCacheHandler.
   */
  @Override
  public Map<KClass<?>, Pair<Information.Recover, Information.DealWith>> getKClassToKeyPairMap() {
    if (_kClassToKeyPairMap != null) {
      return _kClassToKeyPairMap;
    } else {
      synchronized(this) {
        if(_kClassToKeyPairMap == null) {
          Map<KClass<?>, Pair<Information.Recover, Information.DealWith>> _tmpKClassToKeyPairMap = new ConcurrentHashMap<KClass<?>, Pair<Information.Recover, Information.DealWith>>();
          // DealWith.ALL goes to StockCalculation, the three calculation targets and
          // LiquidationSignal. The three commodity classes and CandleStickChartTick get
          // DealWith.NON.
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(StockCalculation.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.ALL, Information.DealWith.ALL));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.TARGET, Information.DealWith.ALL));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(StockCommodity.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.ALL, Information.DealWith.NON));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(FuturesCalculationTarget.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.TARGET, Information.DealWith.ALL));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(FuturesCommodity.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.ALL, Information.DealWith.NON));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(IndexCalculationTarget.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.TARGET, Information.DealWith.ALL));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(IndexCommodity.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.ALL, Information.DealWith.NON));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(CandleStickChartTick.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.MULTIPLE, Information.DealWith.NON));
          _tmpKClassToKeyPairMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), new Pair<Information.Recover, Information.DealWith>(Information.Recover.NON, Information.DealWith.ALL));
          this._kClassToKeyPairMap = _tmpKClassToKeyPairMap;
        }
        return this._kClassToKeyPairMap;
      }
    }
  }

  /**
   * Only two classes have entries, so get returns null, not an empty list, for the other seven.
   * LiquidationSignal maps to all eight other classes, and StockCalculationTarget maps to
   * CandleStickChartTick alone.
   */
  @Override
  public Map<KClass<?>, List<KClass<?>>> getKClassToNeedKClassesMap() {
    if (_kClassToNeedKClassesMap != null) {
      return _kClassToNeedKClassesMap;
    } else {
      synchronized(this) {
        if(_kClassToNeedKClassesMap == null) {
          Map<KClass<?>, List<KClass<?>>> _tmpKClassToNeedKClassesMap = new ConcurrentHashMap<KClass<?>, List<KClass<?>>>();
          ArrayList<KClass<?>> _mutableList = new ArrayList<KClass<?>>();
          _mutableList.add(JvmClassMappingKt.getKotlinClass(StockCalculation.class));
          _mutableList.add(JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class));
          _mutableList.add(JvmClassMappingKt.getKotlinClass(StockCommodity.class));
          _mutableList.add(JvmClassMappingKt.getKotlinClass(FuturesCalculationTarget.class));
          _mutableList.add(JvmClassMappingKt.getKotlinClass(FuturesCommodity.class));
          _mutableList.add(JvmClassMappingKt.getKotlinClass(IndexCalculationTarget.class));
          _mutableList.add(JvmClassMappingKt.getKotlinClass(IndexCommodity.class));
          _mutableList.add(JvmClassMappingKt.getKotlinClass(CandleStickChartTick.class));
          List<KClass<?>> liquidationSignalNeedKClasses = _mutableList;
          _tmpKClassToNeedKClassesMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), liquidationSignalNeedKClasses);
          ArrayList<KClass<?>> _mutableList_1 = new ArrayList<KClass<?>>();
          _mutableList_1.add(JvmClassMappingKt.getKotlinClass(CandleStickChartTick.class));
          List<KClass<?>> stockCalculationTargetNeedKClasses = _mutableList_1;
          _tmpKClassToNeedKClassesMap.put(JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class), stockCalculationTargetNeedKClasses);
          this._kClassToNeedKClassesMap = _tmpKClassToNeedKClassesMap;
        }
        return this._kClassToNeedKClassesMap;
      }
    }
  }

  /**
   * All nine classes have an entry, so get is non-null for each registered class. For example,
   * CandleStickChartTick references StockCalculationTarget and LiquidationSignal, and it therefore
   * appears in both need lists of getKClassToNeedKClassesMap.
   */
  @Override
  public Map<KClass<?>, List<KClass<?>>> getKClassToReferencesMap() {
    if (_kClassToReferencesMap != null) {
      return _kClassToReferencesMap;
    } else {
      synchronized(this) {
        if(_kClassToReferencesMap == null) {
          Map<KClass<?>, List<KClass<?>>> _tmpKClassToReferencesMap = new ConcurrentHashMap<KClass<?>, List<KClass<?>>>();
          ArrayList<KClass<?>> _mutableList = new ArrayList<KClass<?>>();
          _mutableList.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> stockCalculationReferences = _mutableList;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(StockCalculation.class), stockCalculationReferences);
          ArrayList<KClass<?>> _mutableList_1 = new ArrayList<KClass<?>>();
          _mutableList_1.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> stockCalculationTargetReferences = _mutableList_1;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class), stockCalculationTargetReferences);
          ArrayList<KClass<?>> _mutableList_2 = new ArrayList<KClass<?>>();
          _mutableList_2.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> stockCommodityReferences = _mutableList_2;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(StockCommodity.class), stockCommodityReferences);
          ArrayList<KClass<?>> _mutableList_3 = new ArrayList<KClass<?>>();
          _mutableList_3.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> futuresCalculationTargetReferences = _mutableList_3;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(FuturesCalculationTarget.class), futuresCalculationTargetReferences);
          ArrayList<KClass<?>> _mutableList_4 = new ArrayList<KClass<?>>();
          _mutableList_4.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> futuresCommodityReferences = _mutableList_4;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(FuturesCommodity.class), futuresCommodityReferences);
          ArrayList<KClass<?>> _mutableList_5 = new ArrayList<KClass<?>>();
          _mutableList_5.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> indexCalculationTargetReferences = _mutableList_5;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(IndexCalculationTarget.class), indexCalculationTargetReferences);
          ArrayList<KClass<?>> _mutableList_6 = new ArrayList<KClass<?>>();
          _mutableList_6.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> indexCommodityReferences = _mutableList_6;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(IndexCommodity.class), indexCommodityReferences);
          ArrayList<KClass<?>> _mutableList_7 = new ArrayList<KClass<?>>();
          _mutableList_7.add(JvmClassMappingKt.getKotlinClass(StockCalculationTarget.class));
          _mutableList_7.add(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class));
          List<KClass<?>> candleStickChartTickReferences = _mutableList_7;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(CandleStickChartTick.class), candleStickChartTickReferences);
          // An empty list instead of no entry keeps the lookup for LiquidationSignal non-null.
          ArrayList<KClass<?>> _mutableList_8 = new ArrayList<KClass<?>>();
          List<KClass<?>> liquidationSignalReferences = _mutableList_8;
          _tmpKClassToReferencesMap.put(JvmClassMappingKt.getKotlinClass(LiquidationSignal.class), liquidationSignalReferences);
          this._kClassToReferencesMap = _tmpKClassToReferencesMap;
        }
        return this._kClassToReferencesMap;
      }
    }
  }

  /**
   * Five entries, one per distinct pair used in getKClassToKeyPairMap. Each handler getter called
   * here takes the monitor already held, which Java's reentrant locking permits. The first call
   * therefore also builds every handler plus the configuration, event and reference maps they
   * need.
   */
  @Override
  public Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase> getSubscriptionHandlerMap() {
    if (_subscriptionHandlerMap != null) {
      return _subscriptionHandlerMap;
    } else {
      synchronized(this) {
        if(_subscriptionHandlerMap == null) {
          Map<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase> _tmpSubscriptionHandlerMap = new ConcurrentHashMap<Pair<Information.Recover, Information.DealWith>, SubscriptionHandlerBase>();
          // SimpleSubscriptionHandler-ALL
          _tmpSubscriptionHandlerMap.put(new Pair<Information.Recover, Information.DealWith>(Information.Recover.ALL, Information.DealWith.ALL), getSimpleSubscriptionHandler0());
          // This is the pair given to the three commodity classes. The (ALL, ALL) pair above is
          // given only to StockCalculation.
          _tmpSubscriptionHandlerMap.put(new Pair<Information.Recover, Information.DealWith>(Information.Recover.ALL, Information.DealWith.NON), getSimpleCacheHandler());
          _tmpSubscriptionHandlerMap.put(new Pair<Information.Recover, Information.DealWith>(Information.Recover.TARGET, Information.DealWith.ALL), getTargetSubscriptionHandler());
          _tmpSubscriptionHandlerMap.put(new Pair<Information.Recover, Information.DealWith>(Information.Recover.MULTIPLE, Information.DealWith.NON), getMultipleCacheHandler());
          _tmpSubscriptionHandlerMap.put(new Pair<Information.Recover, Information.DealWith>(Information.Recover.NON, Information.DealWith.ALL), getSimpleSubscriptionHandler1());
          this._subscriptionHandlerMap = _tmpSubscriptionHandlerMap;
        }
        return this._subscriptionHandlerMap;
      }
    }
  }
}
