/*
 * Registers a Koin factory, so every injection builds a new WebAccessTokenRepository from the
 * BACKEND2_SETTING Setting.
 */
package com.privovio.accessweb.di

import com.privovio.accessweb.model.WebAccessTokenRepository
import com.privovio.backend2.base.di.BACKEND2_SETTING
import org.koin.dsl.module

val accessWebViewModule = module {
    factory { WebAccessTokenRepository(get(BACKEND2_SETTING)) }
}
