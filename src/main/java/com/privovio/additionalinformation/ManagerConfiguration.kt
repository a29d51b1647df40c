package com.privovio.additionalinformation

import com.privovio.additionalinformation.model.datamanager.MultipleDataManager
import com.privovio.additionalinformation.model.datamanager.ReferenceConverter
import com.privovio.additionalinformation.model.json.JsonParser
import com.privovio.additionalinformation.model.local.CacheDatabase
import com.privovio.additionalinformation.model.remote.WebSocketProviderImpl
import com.privovio.backend2.additioninformationrevisit.service.AdditionalInformationRevisitWeb
import io.reactivex.Scheduler
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.Request
import okhttp3.WebSocket

/**
 * Additional information manager configuration
 *
 * @property request Use this field to generate socket request.
 * @property providerListener Use this listener to handle socket callback.
 * @property webImpl Use this to fetch sites data.
 * @property jsonParser We offer this object to you if you need to parse Json for your own business logic.
 * @property dataBase Some sites data needs to implement [CacheDataManager] and this object comes from that.
 * @property multipleDataManagerFactoryList If you set MULTIPLE situation in [Information.recover] or MULTIPLE in [Information.dealWith], you need to implement [MultipleDataManager.Factory].
 * @property referenceConverterList If you set [Information.referenceTypes] value, you need to implement [ReferenceConverter] same as [Information.referenceTypes] array.
 */
data class ManagerConfiguration(
    val webSocketFactory: WebSocket.Factory,
    val request: Request,
    val providerListener: WebSocketProviderImpl.WebSocketListener,
    val webImpl: AdditionalInformationRevisitWeb,
    val jsonParser: JsonParser,
    val dataBase: CacheDatabase,
    val multipleDataManagerFactoryList: List<MultipleDataManager.Factory>,
    val referenceConverterList: List<ReferenceConverter>,
    val ioDispatcher: CoroutineDispatcher,
    val operatorDispatcher: CoroutineDispatcher,
    val computationScheduler: Scheduler,
)
