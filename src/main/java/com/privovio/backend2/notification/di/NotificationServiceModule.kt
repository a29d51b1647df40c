/*
 * Registers the push notification pieces with Koin as singletons: a NotificationService that the
 * shared backend Retrofit creates, and one NotificationWebImpl built on that service and the
 * backend Setting.
 */
package com.privovio.backend2.notification.di

import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.notification.service.NotificationService
import com.privovio.backend2.notification.service.NotificationWeb
import com.privovio.backend2.notification.service.NotificationWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val notificationServiceModule = module {
    single<NotificationService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(NotificationService::class.java)
    }
    single<NotificationWeb> {
        NotificationWebImpl(setting = get(BACKEND2_SETTING), service = get())
    }
}
