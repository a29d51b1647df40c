/*
 * Merges the current-cache and previous-cache manager contracts and MemoryCacheSignalManager into
 * one type that callers can depend on. Through it they query, insert, delete and check expiry in
 * the all, target, multiple and other-query forms. Every override here keeps an older signature
 * that names the information type by a KClass, passes its arguments unchanged to the inherited
 * default body and marks the member deprecated. Each ReplaceWith rewrites a call to the key-based
 * overload by turning the class into informationKey() and adding that extension's import. No state
 * is held here, so any cache state and call order come from the supertypes and their
 * implementations.
 */
package com.privovio.data_additionalinformation.model.storage.memory

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.ProcessingStep
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import kotlin.reflect.KClass

/**
 * Interface combining various memory cache management capabilities.
 *
 * This interface aggregates multiple cache management interfaces, providing a comprehensive
 * API for managing the memory cache of additional information. It includes methods for
 * querying, inserting, deleting, checking expiration, and receiving information signals,
 * as well as handling previous and current cache states.
 *
 * Implementations of this interface should provide a cohesive solution for managing
 * the entire lifecycle of cached additional information.
 */
interface MemoryCacheTotalManager :
  MemoryCacheAllManager,
  MemoryCacheTargetManager,
  MemoryCacheMultipleManager,
  MemoryCacheOtherQueryManager,
  MemoryCacheSignalManager,
  MemoryCachePreviousAllManager,
  MemoryCachePreviousTargetManager,
  MemoryCachePreviousMultipleManager,
  MemoryCachePreviousOtherQueryManager {

  /**
   * KClass form of deleteAll for the current cache. The deprecation uses the default WARNING
   * level, so existing callers still compile. Raising it to ERROR or HIDDEN would break them. The
   * replacement names every argument, so the rewritten call binds to the key overload whatever
   * that overload's parameter order is. For example, deleteAll(s, Foo::class, steps) becomes
   * deleteAll(strategy = s, key = Foo::class.informationKey(), processingSteps = steps).
   */
  @Deprecated(
    message = "Use deleteAll(strategy, key, processingSteps) instead.",
    replaceWith = ReplaceWith(
      expression = "this.deleteAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deleteAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>
  ) {
    // Calling super on an abstract member does not compile, so a supertype must supply this
    // default body. A class that overrides this member replaces the forward entirely, and
    // implementers otherwise get the KClass form for free.
    return super.deleteAll(strategy, typeKClass, processingSteps)
  }

  /**
   * Deprecated KClass form of deleteMultiple. In the replacement only the type argument becomes a
   * key, while keyNamePath, value, processingSteps and strategy pass through under their own
   * names.
   */
  @Deprecated(
    message = "Use deleteMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.deleteMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deleteMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ) {
    // The return only hands back the Unit result of the inherited call. Anything that call throws
    // or suspends on reaches the caller directly.
    return super.deleteMultiple(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Other-query forms take requestType, responseType and value in place of a key path. The
   * replacement keeps all three as named arguments and swaps only typeKClass for its key.
   */
  @Deprecated(
    message = "Use deleteOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.deleteOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deleteOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ) {
    // Arguments go positionally, so this forward relies on the inherited method declaring them in
    // exactly this order. If requestType, responseType and value were reordered in the supertype,
    // these same-typed Strings would be swapped silently instead of failing to compile.
    return super.deleteOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache counterpart of deleteAll, with the same strategy-first parameter order. Its
   * replacement calls deletePreviousAll with a key built from typeKClass.
   */
  @Deprecated(
    message = "Use deletePreviousAll(strategy, key, processingSteps) instead.",
    replaceWith = ReplaceWith(
      expression = "this.deletePreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deletePreviousAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>
  ) {
    // Plain forward to the inherited default, so the result depends on how the previous-cache
    // supertype implements it.
    return super.deletePreviousAll(strategy, typeKClass, processingSteps)
  }

  /**
   * Previous-cache delete addressed by keyNamePath and value. The ReplaceWith expression rewrites
   * the call to deletePreviousMultiple, with typeKClass turned into its key.
   */
  @Deprecated(
    message = "Use insertPreviousMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.deletePreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deletePreviousMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ) {
    // Five arguments are passed in declaration order. keyNamePath is the only List of Strings, so
    // a swap involving value would not compile, but two adjacent String parameters would.
    return super.deletePreviousMultiple(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Previous-cache other-query delete. Like the current-cache form, it keeps requestType,
   * responseType and value and replaces only the type argument.
   */
  @Deprecated(
    message = "Use deletePreviousOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.deletePreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deletePreviousOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ) {
    // Six positional arguments, in the same order as the deprecated signature above.
    return super.deletePreviousOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache target delete. Its parameter list (typeKClass, keyNamePath, value,
   * processingSteps, strategy) matches the multiple form, so only the method name tells the two
   * apart.
   */
  @Deprecated(
    message = "Use deletePreviousTarget(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.deletePreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deletePreviousTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ) {
    return super.deletePreviousTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Current-cache target delete. Its replacement keeps the target name, so a rewrite never moves a
   * call between the target and multiple families even though their parameters match.
   */
  @Deprecated(
    message = "Use deleteTarget instead",
    replaceWith = ReplaceWith(
      expression = "this.deleteTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun deleteTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ) {
    return super.deleteTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Insert form for a whole type, taking strategy first and informationList last. The list is
   * passed through as given, so handling of an empty list or duplicate entries belongs to the
   * inherited default body.
   */
  @Deprecated(
    message = "Use insertAll(strategy, key, processingSteps, informationList) instead.",
    replaceWith = ReplaceWith(
      expression = "this.insertAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>,
    informationList: List<AdditionalInformation>
  ) {
    return super.insertAll(strategy, typeKClass, processingSteps, informationList)
  }

  /**
   * informationList stays last both here and in the named replacement, so apart from the key the
   * rewritten call reads the same as the old one.
   */
  @Deprecated(
    message = "Use insertMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.insertMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    informationList: List<AdditionalInformation>
  ) {
    // Six arguments are forwarded positionally, with informationList last to match the inherited
    // declaration.
    return super.insertMultiple(
      typeKClass,
      keyNamePath,
      value,
      processingSteps,
      strategy,
      informationList
    )
  }

  /**
   * Other-query insert with seven parameters. In the replacement, strategy and informationList
   * keep their trailing positions as named arguments.
   */
  @Deprecated(
    message = "Use insertOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.insertOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    informationList: List<AdditionalInformation>
  ) {
    // Positional forward. The three String parameters sit next to each other, so their order here
    // must follow the supertype exactly.
    return super.insertOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy,
      informationList
    )
  }

  /**
   * Previous-cache insert for a whole type. It mirrors insertAll's strategy-first order and moves
   * to insertPreviousAll with a key.
   */
  @Deprecated(
    message = "Use insertPreviousAll(strategy, key, processingSteps, informationList) instead.",
    replaceWith = ReplaceWith(
      expression = "this.insertPreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertPreviousAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>,
    informationList: List<AdditionalInformation>
  ) {
    return super.insertPreviousAll(strategy, typeKClass, processingSteps, informationList)
  }

  /**
   * Previous-cache multiple insert. The replacement keeps every argument except the type, which
   * becomes typeKClass.informationKey().
   */
  @Deprecated(
    message = "Use insertPreviousMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.insertPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertPreviousMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    informationList: List<AdditionalInformation>
  ) {
    return super.insertPreviousMultiple(
      typeKClass,
      keyNamePath,
      value,
      processingSteps,
      strategy,
      informationList
    )
  }

  /**
   * Previous-cache other-query insert. It has the longest parameter list here, and each name is
   * carried over one-to-one into the named replacement.
   */
  @Deprecated(
    message = "Use insertPreviousOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.insertPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertPreviousOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    informationList: List<AdditionalInformation>
  ) {
    return super.insertPreviousOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy,
      informationList
    )
  }

  /**
   * Previous-cache target insert. Its parameters match insertPreviousMultiple, and only the name
   * separates the two paths.
   */
  @Deprecated(
    message = "Use insertPreviousTarget(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.insertPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertPreviousTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    informationList: List<AdditionalInformation>
  ) {
    return super.insertPreviousTarget(
      typeKClass,
      keyNamePath,
      value,
      processingSteps,
      strategy,
      informationList
    )
  }

  /**
   * Current-cache target insert. Its replacement keeps the target name and swaps the type argument
   * for its key.
   */
  @Deprecated(
    message = "Use insertTarget instead",
    replaceWith = ReplaceWith(
      expression = "this.insertTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy, informationList = informationList)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun insertTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy,
    informationList: List<AdditionalInformation>
  ) {
    return super.insertTarget(
      typeKClass,
      keyNamePath,
      value,
      processingSteps,
      strategy,
      informationList
    )
  }

  /**
   * Expiry check for a whole type that returns the inherited Boolean unchanged. The replacement
   * names every argument, so the order listed in the message text has no effect on the rewrite.
   */
  @Deprecated(
    message = "Use isExpiredAll(key, processingSteps, strategy) instead.",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>
  ): Boolean {
    // Whatever the default decides for an unknown or never-filled entry is passed back as is,
    // because nothing here adds a check.
    return super.isExpiredAll(strategy, typeKClass, processingSteps)
  }

  /**
   * Expiry check addressed by keyNamePath and value. Callers that branch on the result get the
   * same Boolean through either overload.
   */
  @Deprecated(
    message = "Use isExpiredMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): Boolean {
    return super.isExpiredMultiple(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Other-query expiry check. requestType, responseType and value carry over as named arguments,
   * and only the type becomes a key.
   */
  @Deprecated(
    message = "Use isExpiredOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): Boolean {
    return super.isExpiredOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache counterpart of isExpiredAll, keeping strategy as the first parameter.
   */
  @Deprecated(
    message = "Use isExpiredPreviousAll(strategy, key, processingSteps) instead.",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredPreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredPreviousAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>
  ): Boolean {
    return super.isExpiredPreviousAll(strategy, typeKClass, processingSteps)
  }

  /**
   * Previous-cache multiple expiry check, rewritten to isExpiredPreviousMultiple with a key.
   */
  @Deprecated(
    message = "Use isExpiredPreviousMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredPreviousMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): Boolean {
    return super.isExpiredPreviousMultiple(
      typeKClass,
      keyNamePath,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache other-query expiry check. Like the current form, it forwards all six arguments
   * positionally.
   */
  @Deprecated(
    message = "Use isExpiredPreviousOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredPreviousOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): Boolean {
    return super.isExpiredPreviousOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache target expiry check, rewritten to isExpiredPreviousTarget with a key.
   */
  @Deprecated(
    message = "Use isExpiredPreviousTarget(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredPreviousTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): Boolean {
    return super.isExpiredPreviousTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Current-cache target expiry check. The inherited Boolean passes through without change.
   */
  @Deprecated(
    message = "Use isExpiredTarget instead",
    replaceWith = ReplaceWith(
      expression = "this.isExpiredTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun isExpiredTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): Boolean {
    return super.isExpiredTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * This replacement, unlike the others, derives the key from information::class, the runtime
   * class of the argument. An instance of a subtype therefore yields that subtype's key, not a key
   * for the declared AdditionalInformation type.
   */
  @Deprecated(
    message = "Use onInformation(key, information) instead.",
    replaceWith = ReplaceWith(
      expression = "this.onInformation(key = information::class.informationKey(), information = information)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun onInformation(information: AdditionalInformation) {
    // Forwards the single AdditionalInformation to the inherited default, with no key computed
    // here.
    return super.onInformation(information)
  }

  /**
   * Read form for a whole type that returns the list the inherited default produces, with no
   * copying or filtering here. For example, queryAll(s, Foo::class, steps) becomes
   * queryAll(strategy = s, key = Foo::class.informationKey(), processingSteps = steps).
   */
  @Deprecated(
    message = "Use queryAll(strategy, key, processingSteps) instead.",
    replaceWith = ReplaceWith(
      expression = "this.queryAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>
  ): List<AdditionalInformation> {
    return super.queryAll(strategy, typeKClass, processingSteps)
  }

  /**
   * Multiple read by keyNamePath and value. Whether the result is empty or contains duplicates is
   * set by the inherited body.
   */
  @Deprecated(
    message = "Use queryMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.queryMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): List<AdditionalInformation> {
    return super.queryMultiple(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Other-query read. It keeps requestType, responseType and value and converts only typeKClass
   * into a key.
   */
  @Deprecated(
    message = "Use queryOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.queryOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): List<AdditionalInformation> {
    return super.queryOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache read for a whole type, rewritten to queryPreviousAll with a key.
   */
  @Deprecated(
    message = "Use queryPreviousAll(strategy, key, processingSteps) instead.",
    replaceWith = ReplaceWith(
      expression = "this.queryPreviousAll(strategy = strategy, key = typeKClass.informationKey(), processingSteps = processingSteps)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryPreviousAll(
    strategy: CacheStrategy,
    typeKClass: KClass<*>,
    processingSteps: List<ProcessingStep>
  ): List<AdditionalInformation> {
    return super.queryPreviousAll(strategy, typeKClass, processingSteps)
  }

  /**
   * Previous-cache multiple read, rewritten to queryPreviousMultiple with a key.
   */
  @Deprecated(
    message = "Use queryPreviousMultiple(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.queryPreviousMultiple(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryPreviousMultiple(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): List<AdditionalInformation> {
    return super.queryPreviousMultiple(
      typeKClass,
      keyNamePath,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache other-query read. Its six arguments follow the same order as the current-cache
   * form.
   */
  @Deprecated(
    message = "Use queryPreviousOtherQuery(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.queryPreviousOtherQuery(key = typeKClass.informationKey(), requestType = requestType, responseType = responseType, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryPreviousOtherQuery(
    typeKClass: KClass<*>,
    requestType: String,
    responseType: String,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): List<AdditionalInformation> {
    return super.queryPreviousOtherQuery(
      typeKClass,
      requestType,
      responseType,
      value,
      processingSteps,
      strategy
    )
  }

  /**
   * Previous-cache target read, rewritten to queryPreviousTarget with a key.
   */
  @Deprecated(
    message = "Use queryPreviousTarget(key, ...) instead.",
    replaceWith = ReplaceWith(
      expression = "this.queryPreviousTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryPreviousTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): List<AdditionalInformation> {
    return super.queryPreviousTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
  }

  /**
   * Current-cache target read and the last deprecated KClass form. Removing any of these overrides
   * leaves callers of this interface with the inherited member but without the deprecation warning
   * and quick replacement.
   */
  @Deprecated(
    message = "Use queryTarget instead",
    replaceWith = ReplaceWith(
      expression = "this.queryTarget(key = typeKClass.informationKey(), keyNamePath = keyNamePath, value = value, processingSteps = processingSteps, strategy = strategy)",
      imports = ["com.privovio.domain_additionalinformation.extension.informationKey"]
    )
  )
  override suspend fun queryTarget(
    typeKClass: KClass<*>,
    keyNamePath: List<String>,
    value: String,
    processingSteps: List<ProcessingStep>,
    strategy: CacheStrategy
  ): List<AdditionalInformation> {
    // Returns the inherited list unchanged.
    return super.queryTarget(typeKClass, keyNamePath, value, processingSteps, strategy)
  }
}
