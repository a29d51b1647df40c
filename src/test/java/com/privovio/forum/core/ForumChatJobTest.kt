/*
 * Sets up a space with a chat board over HTTP, then connects one WebSocketChats client per member
 * to the server's chat WebSocket path. Both clients get the shared Setting, and each is built
 * while its own member's token is in that Setting. Commands go out through sendCommend, and the
 * results come back as ChatEvent values on eventFlow. Each expected event is therefore awaited by
 * a collector that is started before the command that triggers it. The second member must join the
 * club before entering its room.
 */
package com.privovio.forum.core

import com.google.gson.Gson
import com.privovio.backend2.authorization.service.AuthorizationWeb
import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.request.AccessToken
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.backend2.profile.service.ProfileWeb
import com.privovio.forum.core.groupmembers.RequestJoinGroup
import com.privovio.forum.core.repositories.commodities.DtnoCommodityRepository
import com.privovio.forum.core.repositories.groupmembers.ForumOceanGroupMemberRepository
import com.privovio.forum.core.repositories.spaces.ForumOceanSpaceRepository
import com.privovio.forum.core.repositories.spaces.chat.ChatEvent
import com.privovio.forum.core.repositories.spaces.chat.CommandRequest
import com.privovio.forum.core.repositories.spaces.chat.WebSocketChats
import com.privovio.forum.core.repositories.users.ForumOceanUserRepository
import com.privovio.forum.core.spaces.entities.JoinType
import com.privovio.forum.core.users.GetUsers
import com.privovio.stubserver.Account
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import java.util.UUID

/**
 * The forum's club chat over the stand-in server's chat WebSocket: two members of a club enter its
 * chat room, one writes, and the other receives the message with its author.
 */
class ForumChatJobTest {

    private lateinit var server: StubServer
    private lateinit var koin: Koin
    private lateinit var setting: Setting
    /**
     * The chat clients run on this IO-dispatched scope. tearDown cancels it before stopping Koin
     * and the server, so no coroutine of a socket outlives the test.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    @Before
    fun setUp() {
        server = StubServer().start()
        koin = startKoin { modules(backendServicesModule) }.koin
        setting = koin.get(BACKEND2_SETTING)
        server.pointAt(setting)
    }

    @After
    fun tearDown() {
        scope.cancel()
        stopKoin()
        server.shutdown()
    }

    private val web get() = koin.get<ForumOceanWeb>()
    private fun userRepo() = ForumOceanUserRepository(setting, koin.get<ProfileWeb>(), web, koin.get<AuthorizationWeb>())

    private fun signInByPhone(phone: String): Account {
        server.accounts.sendSmsCode(phone)
        server.accounts.checkSmsCode(phone, server.lastSmsCode(phone)!!)
        val tokens = server.accounts.loginByPhone(phone, "x")!!
        setting.accessToken = AccessToken(tokens.accessToken)
        return tokens.account
    }

    /** A command as the chat service takes it. */
    private class Command(private val type: String, private val board: Long, private val text: String? = null) : CommandRequest {
        private val id = UUID.randomUUID().toString()
        override fun command(): String = type
        override fun boardId(): Long = board
        override fun requestId(): String = id
        override fun payload(): String = Gson().toJson(mapOf("messageType" to type, "requestId" to id, "boardId" to board) + (text?.let { mapOf("content" to mapOf("text" to it)) } ?: emptyMap()))
    }

    private fun chats() = WebSocketChats(scope, OkHttpClient(), Gson(), server.url.replace("http", "ws") + ServicePaths.FORUM_CHAT_WEBSOCKET, setting, GetUsers(userRepo()), userRepo())

    @Test
    fun membersInAClubsChatRoom_receiveEachOthersMessages() = runBlocking {
        val spaces = ForumOceanSpaceRepository(web, setting, DtnoCommodityRepository(Gson(), koin.get()))
        val writer = signInByPhone("+886900000041")
        // The board's id also serves as the chat room's id in every command below.
        val spaceId = spaces.createSpace("Traders", null, null, JoinType.PUBLIC).getOrThrow()
        val room = spaces.createBoard(spaceId, true, "Live", emptyList()).getOrThrow()
        val writerChats = chats()
        // The writer enters the room while the writer's token is still in the Setting.
        writerChats.sendCommend(Command("EnterRoomMessage", room)).getOrThrow()

        signInByPhone("+886900000042")
        // The reader joins the club with a message before entering, so the entry below is expected
        // to succeed.
        RequestJoinGroup(ForumOceanGroupMemberRepository(userRepo(), web)).execute(spaceId, "hi").getOrThrow()
        val readerChats = chats()
        // The events are not replayed: each collector subscribes before the command it waits on is sent.
        val entered = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { readerChats.eventFlow().first { it is ChatEvent.EnterRoom || it is ChatEvent.EnterRoomFailed } } }
        readerChats.sendCommend(Command("EnterRoomMessage", room)).getOrThrow()
        assertEquals(ChatEvent.EnterRoom, entered.await())
        // A successful entry also records the room as the client's currentRoom.
        assertEquals(room, readerChats.currentRoom())

        val received = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { readerChats.eventFlow().filterIsInstance<ChatEvent.NewMessage>().first() } }
        // The writer's token goes back into the shared Setting before the writer's client sends.
        signInByPhone("+886900000041")
        writerChats.sendCommend(Command("CreateMessage", room, "buy the dip")).getOrThrow()

        // The message delivered to the reader has to carry the text, the room, and the writer's id
        // and profile nickname.
        val message = received.await().message
        assertEquals("buy the dip", message.content())
        assertEquals(room, message.boardId())
        assertEquals(writer.memberId, message.author().id())
        assertEquals(server.community.profile(writer.memberId).nickname, message.author().nickName())
        // Both sockets are closed here, before tearDown cancels the scope.
        writerChats.disconnect()
        readerChats.disconnect()
    }
}
