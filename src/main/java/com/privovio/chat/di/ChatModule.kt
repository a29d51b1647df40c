/*
 * Registers the chat library's Koin definitions: the chat Gson, the WebSocket url holder, the raw
 * socket layer, per-room models and the screens' view models. Every ChatRoomModel shares the
 * single WebSocketUrlWrapper. Its createWebSocket lambda writes the room's url into that wrapper
 * and only then asks Koin for a new IChatWebSocket from ChatWebSocketFactory. That order matters
 * whenever a socket is requested: the wrapper must hold the right room's url at the moment the
 * socket is made. Resolving these definitions needs backend2's modules and the Android context to
 * be loaded.
 */
package com.privovio.chat.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.chat.service.api.variable.Role
import com.privovio.chat.model.ChatRoomModel
import com.privovio.chat.viewmodel.ChatRoomViewModel
import com.privovio.chat.viewmodel.StickerViewModel
import org.koin.core.parameter.parametersOf
import com.privovio.chat.model.web.realtime.BaseChatRoomWebSocket
import com.privovio.chat.model.web.realtime.IChatWebSocket
import com.privovio.chat.view.announcement.ChatAnnouncementViewModel
import com.privovio.chat.view.photo.detail.PhotoDetailViewModel
import com.privovio.backend2.base.di.BACKEND2_RETROFIT
import com.privovio.chat.stickers.model.StickerModel
import com.privovio.chat.stickers.model.StickerService
import com.privovio.chat.stickers.view.detail.StickerDetailViewModel
import com.privovio.chat.stickers.view.main.StickerMainViewModel
import org.koin.android.ext.koin.androidContext
import retrofit2.Retrofit
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The Gson of the chat WebSocket's frames. */
val CHAT_GSON_NAMED: StringQualifier = named("chat_gson")

/**
 * The chat WebSocket's url on backend2's domain: `http(s)://host/` becomes `ws(s)://host/chat/ws`.
 */
fun chatWebSocketUrl(setting: Setting): String {
    val domain = setting.domainUrl.let { if (it.endsWith("/")) it else "$it/" }
    return domain.replaceFirst("http", "ws") + ServicePaths.CHAT_WEBSOCKET
}

/**
 * The chat library: the room WebSocket, the sticker store and the screens' view models. Needs
 * backend2's modules (its [Setting] under BACKEND2_SETTING, its Retrofit, the chat room web) and
 * the Android context.
 */
val chatModule = module {
    // A plain Gson with no adapters registered; the qualifier keeps it apart from any other Gson
    // binding in the graph.
    single<Gson>(CHAT_GSON_NAMED) { GsonBuilder().create() }
    // Starts with the url without a room query; each room's createWebSocket overwrites it before
    // asking for a socket.
    single { WebSocketUrlWrapper(chatWebSocketUrl(get(BACKEND2_SETTING))) }
    // One instance, so every chat socket shares this one OkHttpClient.
    single { BaseChatRoomWebSocket(OkHttpClient()) }
    // A factory, so every get<IChatWebSocket>() builds a new socket rather than reusing one.
    factory<IChatWebSocket>(definition = ChatWebSocketFactory)
    /** A room's model; its socket is made for that room alone. */
    factory { (roomId: Long) ->
        ChatRoomModel(
            chatRoomId = roomId,
            webImpl = get(),
            imageWeb = get(),
            gson = get(CHAT_GSON_NAMED),
            context = androidContext(),
            createWebSocket = {
                get<WebSocketUrlWrapper>().url = "${chatWebSocketUrl(get(BACKEND2_SETTING))}?chatrooms=$roomId"
                get<IChatWebSocket>()
            }
        )
    }
    // Room id and role are passed in as Koin parameters by the screen that asks for this view
    // model.
    viewModel { (roomId: Long, role: Role) -> ChatAnnouncementViewModel(roomId, role, get()) }
    viewModel { PhotoDetailViewModel() }
    // Passes its roomId on to the ChatRoomModel factory, so each room view model gets its own
    // model and socket.
    viewModel { (roomId: Long) ->
        ChatRoomViewModel(roomId, get<ChatRoomModel> { parametersOf(roomId) }, get(BACKEND2_SETTING))
    }
    viewModel { StickerViewModel(get()) }
    // Built once from backend2's Retrofit, so sticker calls use that Retrofit's base url and
    // client.
    single<StickerService> { get<Retrofit>(BACKEND2_RETROFIT).create(StickerService::class.java) }
    single { StickerModel(androidContext(), get()) }
    viewModel { StickerMainViewModel(get()) }
    viewModel { (folderId: Int) -> StickerDetailViewModel(folderId, get()) }
}
