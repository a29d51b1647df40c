/*
 * Registers nine services as Koin singletons, each in two steps: first a Retrofit proxy of the
 * service interface made from the BACKEND2_RETROFIT instance, then its Web implementation built
 * from the BACKEND2_SETTING setting and that proxy. The unnamed get() in each Web definition finds
 * the proxy by type, so each constructor's service parameter must match a type registered here. As
 * singles, each object is made when it is first looked up and is shared after that.
 */
package com.privovio.backend2.di

import com.privovio.backend2.base.di.BACKEND2_GSON
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.authorization.service.AuthorizationService
import com.privovio.backend2.authorization.service.AuthorizationWeb
import com.privovio.backend2.authorization.service.AuthorizationWebImpl
import com.privovio.backend2.centralizedimage.service.CentralizedImageService
import com.privovio.backend2.centralizedimage.service.CentralizedImageWeb
import com.privovio.backend2.centralizedimage.service.CentralizedImageWebImpl
import com.privovio.backend2.chat.service.ChatRoomService
import com.privovio.backend2.clientconfiguration.service.ClientConfigurationService
import com.privovio.backend2.clientconfiguration.service.ClientConfigurationWeb
import com.privovio.backend2.clientconfiguration.service.ClientConfigurationWebImpl
import com.privovio.backend2.chat.service.ChatRoomWeb
import com.privovio.backend2.chat.service.ChatRoomWebImpl
import com.privovio.backend2.media.service.MediaService
import com.privovio.backend2.media.service.MediaWeb
import com.privovio.backend2.media.service.MediaWebImpl
import com.privovio.backend2.note_extension.service.NoteExtensionService
import com.privovio.backend2.note_extension.service.NoteExtensionWeb
import com.privovio.backend2.note_extension.service.NoteExtensionWebImpl
import com.privovio.backend2.notes.service.NotesService
import com.privovio.backend2.notes.service.NotesWeb
import com.privovio.backend2.notes.service.NotesWebImpl
import com.privovio.backend2.profile.service.ProfileService
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.backend2.profile.service.ProfileWebImpl
import com.privovio.backend2.userbehavior.service.UserBehaviorService
import com.privovio.backend2.userbehavior.service.UserBehaviorWeb
import com.privovio.backend2.userbehavior.service.UserBehaviorWebImpl
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The services no Application lists one by one (user behaviour, notes, media, profile, chat
 * room, authorization, image upload, client configuration); part of [backendServicesModule].
 */
val otherServicesModule = module {
    // create makes the proxy from the shared Retrofit instance, so every service here uses that
    // instance's configuration.
    single<UserBehaviorService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(UserBehaviorService::class.java)
    }
    // The arguments are positional: the setting first, then the service, whose type Koin infers
    // from the constructor parameter.
    single<UserBehaviorWeb> { UserBehaviorWebImpl(get(BACKEND2_SETTING), get()) }
    single<NoteExtensionService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(NoteExtensionService::class.java)
    }
    single<NoteExtensionWeb> { NoteExtensionWebImpl(get(BACKEND2_SETTING), get()) }
    single<NotesService> { get<Retrofit>(BACKEND2_RETROFIT).create(NotesService::class.java) }
    single<NotesWeb> { NotesWebImpl(get(BACKEND2_SETTING), get()) }
    single<MediaService> { get<Retrofit>(BACKEND2_RETROFIT).create(MediaService::class.java) }
    single<MediaWeb> { MediaWebImpl(get(BACKEND2_SETTING), get()) }
    single<ProfileService> { get<Retrofit>(BACKEND2_RETROFIT).create(ProfileService::class.java) }
    // ProfileWebImpl alone takes a third argument, the BACKEND2_GSON instance; swapping the
    // positions would hand a value to the wrong parameter or fail type inference.
    single<ProfileWeb> { ProfileWebImpl(get(BACKEND2_SETTING), get(), get(BACKEND2_GSON)) }
    single<ChatRoomService> { get<Retrofit>(BACKEND2_RETROFIT).create(ChatRoomService::class.java) }
    single<ChatRoomWeb> { ChatRoomWebImpl(get(BACKEND2_SETTING), get()) }
    single<AuthorizationService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(AuthorizationService::class.java)
    }
    // Same two-argument shape as the others: the setting, then the proxy registered just above.
    single<AuthorizationWeb> { AuthorizationWebImpl(get(BACKEND2_SETTING), get()) }
    single<CentralizedImageService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(CentralizedImageService::class.java)
    }
    single<CentralizedImageWeb> { CentralizedImageWebImpl(get(BACKEND2_SETTING), get()) }
    single<ClientConfigurationService> {
        get<Retrofit>(BACKEND2_RETROFIT).create(ClientConfigurationService::class.java)
    }
    // The last pair follows the same pattern; a new service added here needs both its proxy and
    // its Web definition.
    single<ClientConfigurationWeb> { ClientConfigurationWebImpl(get(BACKEND2_SETTING), get()) }
}
