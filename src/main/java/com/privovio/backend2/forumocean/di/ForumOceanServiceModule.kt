/*
 * Binds the forum client into Koin as two singletons: the Retrofit-built ForumOceanService, and a
 * ForumOceanWeb that wraps it with the named setting and Gson.
 */
package com.privovio.backend2.forumocean.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.forumocean.service.ForumOceanService
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.forumocean.service.ForumOceanWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

val forumOceanServiceModule = module {
    single<ForumOceanService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(ForumOceanService::class.java)
    }
    single<ForumOceanWeb> {
        // No dispatcher is passed here, so ForumOceanWebImpl falls back to its Dispatchers.IO
        // default.
        ForumOceanWebImpl(setting = get(BACKEND2_SETTING), service = get(), gson = get(BACKEND2_GSON))
    }
}
