/*
 * Koin modules for the custom-group library: a shared cache and preferences, search and
 * popular-stock sources over the backend web services, the search-history database and its DAO,
 * and the edit and search view models. Several bindings ask for types these modules do not bind,
 * some unnamed and some under the BACKEND2_SETTING or CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY
 * qualifiers, so the host must load modules providing them before these objects are created.
 */
package com.privovio.cunstomgroup.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.customgroup2.service.CustomGroup2Web
import com.privovio.backend2.mobileocean.service.MobileOceanWeb
import com.privovio.cunstomgroup.model.group.cache.CustomGroupCache
import com.privovio.cunstomgroup.model.group.cache.CustomGroupCacheInMemoryImpl
import com.privovio.cunstomgroup.model.search.ISearchApi
import com.privovio.cunstomgroup.model.search.SearchApi
import com.privovio.cunstomgroup.model.search.popular.usecase.PopularSearchUseCase
import com.privovio.cunstomgroup.model.search.popular.usecase.PopularSearchUseCaseImpl
import com.privovio.cunstomgroup.model.search.room.SearchDao
import com.privovio.cunstomgroup.model.search.room.SearchHistoryDataBase
import com.privovio.cunstomgroup.model.shared.SharedPreferencesManager
import com.privovio.cunstomgroup.viewmodel.EditCustomGroupViewModel
import com.privovio.cunstomgroup.viewmodel.SearchViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Names the app's [com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository].
 */
val CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY = named("custom_group_stock_key_name_repository")

/** The cache and stored values the library shares. */
val customGroupBaseModule = module {
    // Every injection gets the object held in CustomGroupCacheInMemoryImpl.instance, so all users
    // share one cache.
    single<CustomGroupCache> { CustomGroupCacheInMemoryImpl.instance }
    single { SharedPreferencesManager(androidContext()) }
}

/** Search and popular stocks over the backend. The app binds the provider and the group API. */
val customGroupModelModule = module {
    // A factory, so each injection builds a new SearchApi around the bound CustomGroup2Web.
    factory<ISearchApi> { SearchApi(get<CustomGroup2Web>()) }
    factory<PopularSearchUseCase> { PopularSearchUseCaseImpl(get(), get<MobileOceanWeb>()) }
}

/** The search history database. */
val customGroupDatabaseModule = module {
    // One database for the app's life; the setting comes from the BACKEND2_SETTING binding and the
    // third argument is resolved by type.
    single { SearchHistoryDataBase.create(androidContext(), get(BACKEND2_SETTING), get()) }
    // Each request for the DAO asks the single database for it again.
    factory<SearchDao> { get<SearchHistoryDataBase>().searchDao() }
}

/** The edit and search pages' view models. */
val customGroupViewModelModules = module {
    viewModel {
        // keyNameRepository must be bound under the named qualifier; an unnamed binding of the
        // same type is not used here.
        EditCustomGroupViewModel(
            operationProvider = get(),
            keyNameRepository = get(CUSTOM_GROUP_STOCK_KEY_NAME_REPOSITORY),
            customGroupSetting = get()
        )
    }
    viewModel {
        SearchViewModel(
            provider = get(),
            searchApi = get(),
            searchDao = get(),
            popularSearchUseCase = get(),
            customGroupSetting = get(),
            setting = get(BACKEND2_SETTING)
        )
    }
}
