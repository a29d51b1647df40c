/*
 * A Koin definition lambda that builds a news use case around a repository resolved from the
 * scope.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.news.NewsUseCase
import com.privovio.chipkstockholder.model.news.NewsUseCaseImpl
import org.koin.core.definition.Definition

val NewsUseCaseDefinition: Definition<NewsUseCase> = {
    NewsUseCaseImpl(
        repository = get(),
    )
}
