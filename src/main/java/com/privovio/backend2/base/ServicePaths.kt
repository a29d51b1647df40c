package com.privovio.backend2.base

/**
 * Every HTTP path the backend client calls, relative to the configured domain
 * ([com.privovio.backend2.base.model.setting.Setting.getDomainUrl], i.e. the app's server URL
 * preference). The Retrofit services use these constants in their annotations and the stand-in
 * server serves the same paths.
 *
 * Conventions for all paths:
 * - Requests carry `Authorization: Bearer <access token>` when a member is signed in; bodies are
 *   JSON (`Content-Type: application/json`) unless a path says form or multipart.
 * - Answers are JSON. HTTP 401 = the token is refused (the client raises UnauthorizedException).
 *   Another failure is answered with a non-2xx status and `{"error":{"code":<int>,"message":".."}}`
 *   (the client raises ServerException(code, message)); code 101 counts as unauthorized.
 * - `{name}` is a path parameter; the other parameters named in a comment are query parameters
 *   (GET/DELETE) or JSON body fields (POST/PUT/PATCH).
 */
object ServicePaths {

    // region realtimeaftermarket
    /**
     * GET dtNo, paramStr, assignSpid, keyMap, filterNo (+ headers X-Cm-AppId, X-Cm-UserId) ->
     * `{"title":[..],"data":[[..],..]}`, each row one text cell per title.
     */
    const val DTNO = "api/dtno"

    /** GET commKey, statusCode -> MarketNewTickResponse `{"tickInfoSet":[..]}`. */
    const val MARKET_NEW_TICK = "api/tick/market"

    /** GET commKey, statusCode -> InternationalNewTickResponse. */
    const val INTERNATIONAL_NEW_TICK = "api/tick/international"

    /** GET commKeys, statusCodes (comma separated, same order), type -> GetNewTickInfoResponse. */
    const val NEW_TICK_INFO = "api/tick/info"
    // endregion

    // region additional information (revisit)
    /** POST AdditionalInformationRequest -> the rows `[["c1","c2",..],..]` in the asked column order. */
    const val ADDITIONAL_INFORMATION_ALL = "api/additional-information/all"
    const val ADDITIONAL_INFORMATION_TARGET = "api/additional-information/target"
    const val ADDITIONAL_INFORMATION_MULTIPLE = "api/additional-information/multiple"
    const val ADDITIONAL_INFORMATION_OTHER_QUERY = "api/additional-information/other-query"
    const val ADDITIONAL_INFORMATION_PREVIOUS_ALL = "api/additional-information/previous/all"
    const val ADDITIONAL_INFORMATION_PREVIOUS_TARGET = "api/additional-information/previous/target"
    const val ADDITIONAL_INFORMATION_PREVIOUS_MULTIPLE = "api/additional-information/previous/multiple"
    const val ADDITIONAL_INFORMATION_PREVIOUS_OTHER_QUERY = "api/additional-information/previous/other-query"
    // endregion

    // region portal
    const val PORTAL_TARGETS = "api/portal/targets"
    // endregion

    // region common
    const val COMMON_DEVICE_IDENTIFICATION = "api/common/device-identification"
    const val COMMON_RSS_ARTICLE_CLICK = "api/common/rss-articles/{articleId}/click"
    const val COMMON_NICKNAME = "api/common/member/nickname"

    /**
     * PUT multipart, one `image` file part; query checkOld (whether the member's current image is checked
     * first; the app sends false) -> `{"isSuccess":..,"imagePath":".."}`, the avatar now in use.
     */
    const val COMMON_MEMBER_IMAGE = "api/common/member/image"
    const val COMMON_ACCESS_TOKEN = "api/common/access-token"
    const val COMMON_DAILY_HEADLINE = "api/common/daily-headline"
    const val COMMON_MEMBER_PROFILE = "api/common/member/profile"
    const val COMMON_RSS_ARTICLES = "api/common/rss-articles"
    const val COMMON_INVOCATION_SERIAL_NUMBER = "api/common/invocation-serial-number"
    // endregion

    // region mobile ocean
    const val MOBILE_OCEAN_ARTICLES = "api/mobile-ocean/articles"
    const val MOBILE_OCEAN_ARTICLE_TO_OCEAN = "api/mobile-ocean/articles/to-ocean"
    const val MOBILE_OCEAN_ARTICLE = "api/mobile-ocean/articles/{articleId}"
    const val MOBILE_OCEAN_ARTICLE_LIKE = "api/mobile-ocean/articles/{articleId}/like"
    const val MOBILE_OCEAN_ARTICLE_REPLY = "api/mobile-ocean/articles/{articleId}/replies"
    const val MOBILE_OCEAN_CHANNEL_FOLLOW = "api/mobile-ocean/channels/{channelId}/follow"
    const val MOBILE_OCEAN_FOLLOWED_CHANNEL_ARTICLES = "api/mobile-ocean/followed-channel-articles"
    const val MOBILE_OCEAN_POPULAR_STOCKS = "api/mobile-ocean/popular-stocks"
    // endregion

    // region ocean
    const val OCEAN_ARTICLE = "api/ocean/articles/{articleId}"
    const val OCEAN_ARTICLE_COLLECT = "api/ocean/articles/{articleId}/collect"
    const val OCEAN_ARTICLE_IMPEACH = "api/ocean/articles/{articleId}/impeach"
    const val OCEAN_ARTICLE_COMMENTS = "api/ocean/articles/{articleId}/comments"
    const val OCEAN_CHANNEL_LATEST_ARTICLES = "api/ocean/channels/latest-articles"
    const val OCEAN_STOCK_LATEST_ARTICLES = "api/ocean/stocks/latest-articles"
    const val OCEAN_STOCK_POPULAR_ARTICLES = "api/ocean/stocks/popular-articles"
    const val OCEAN_ANNOUNCEMENTS = "api/ocean/clubs/{channelId}/announcements"
    const val OCEAN_MANAGERS = "api/ocean/clubs/{channelId}/managers"
    const val OCEAN_JOINED_CLUB = "api/ocean/clubs/{channelId}/joined"
    const val OCEAN_BLACK_LIST = "api/ocean/black-list"
    const val OCEAN_BLACK_LIST_CHANNEL = "api/ocean/black-list/{channelId}"
    const val OCEAN_BLOCK_LIST = "api/ocean/block-list"
    const val OCEAN_CREATE_ARTICLE_WHITE_LIST = "api/ocean/create-article-white-list"
    // endregion

    // region custom group
    const val CUSTOM_GROUPS = "api/custom-groups"
    const val CUSTOM_GROUP = "api/custom-groups/{groupId}"
    const val CUSTOM_GROUP_CONFIGURATION = "api/custom-groups/configuration"
    const val CUSTOM_GROUP_STOCK_SEARCH = "api/custom-groups/stocks/search"
    // endregion

    // region notification
    const val NOTIFICATION_ARRIVE_COUNT = "api/notification/arrive-count"
    const val NOTIFICATION_CLICK_COUNT = "api/notification/click-count"
    const val NOTIFICATION_GUEST_PUSH_TOKEN = "api/notification/push-token/guest"
    const val NOTIFICATION_MEMBER_PUSH_TOKEN = "api/notification/push-token/member"
    // endregion

    // region user behavior
    const val USER_BEHAVIOR_REPORT = "api/user-behavior/report"
    // endregion

    // region cellphone
    const val CELLPHONE_VERIFY_CODE = "api/cellphone/verify-code"
    const val CELLPHONE_VERIFY_CODE_CHECK = "api/cellphone/verify-code/check"
    const val CELLPHONE_ACCOUNT_INFO = "api/cellphone/account-info"
    const val CELLPHONE_BINDING = "api/cellphone/binding"
    const val CELLPHONE_BINDING_CHECK = "api/cellphone/binding/check"
    // endregion

    // region identity provider (sign-in; the stand-in server issues JWTs)
    /**
     * POST form: grant_type=refresh_token|password|cellphone|facebook|anonymous + its fields ->
     * `{"access_token","id_token","refresh_token","expires_in"}`. The JWT payload holds the claims
     * `memberId` (number as text) and `memberGuid`.
     */
    const val IDENTITY_TOKEN = "identity/token"

    /** GET -> `{"isLatest":true}` for a token that is still the member's latest. */
    const val IDENTITY_TOKEN_IS_LATEST = "identity/token/is-latest"
    // endregion

    // region authorization / billing
    const val AUTHORIZATION_HAS_AUTH = "api/authorization/{type}/{subjectId}"
    const val BILLING_AUTH_STATUS = "api/billing/auth-status"
    // endregion

    // region chat, image, media, notes, profile, configuration
    const val CHAT_ROOM = "api/chat/rooms/{roomId}"
    /**
     * GET -> the room's messages `[{"id","roomId","senderId","createTime","type","content"}]`, oldest first: with
     * `startTime`/`endTime` (ms, both inclusive) only those in the range; `fromLatest=true` keeps the newest `limit`,
     * else the oldest `limit`.
     */
    const val CHAT_ROOM_MESSAGES = "api/chat/rooms/{roomId}/messages"
    /** DELETE a message (its sender or a manager); the room gets an `@Delete` message. */
    const val CHAT_ROOM_MESSAGE = "api/chat/rooms/{roomId}/messages/{messageId}"
    /** GET -> the ids of the room's members (everyone who is connected or has written). */
    const val CHAT_ROOM_MEMBERS = "api/chat/rooms/{roomId}/members"
    /** GET -> `{"count"}`, the connections open in the room now. */
    const val CHAT_ROOM_ONLINE = "api/chat/rooms/{roomId}/online"
    /** PUT: makes a member a manager of the room (managers and the owner only). */
    const val CHAT_ROOM_MANAGER = "api/chat/rooms/{roomId}/managers/{memberId}"
    /** POST `{"memberId","messageId","description"}` -> `{"isSuccess"}`: reports a member's message. */
    const val CHAT_ROOM_REPORTS = "api/chat/rooms/{roomId}/reports"
    /** GET ?ids=1,2 -> `[{"id","nickname","image"}]`, the chat members' public profiles. */
    const val CHAT_USERS = "api/chat/users"
    /**
     * The chat WebSocket (`ws[s]://<domain>/chat/ws?chatrooms=1,2`, `Authorization: Bearer`): the
     * server pushes each message of the listed rooms as `{"id","roomId","senderId","createTime","type","content"}`
     * and takes `{"roomId","type","content"}` from the client as a new message.
     */
    const val CHAT_WEBSOCKET = "chat/ws"
    /**
     * The forum clubs' chat WebSocket (`ws[s]://<domain>/forum/chat/ws?authorization=<token>`): the client sends
     * commands `{"messageType","requestId","boardId",...}` (EnterRoomMessage, LeaveRoomMessage, CreateMessage with
     * `content: {"text"}`); the server answers each with its messageType, requestId and isSuccess (reason when
     * refused) and sends every new message of a room to the members in it.
     */
    const val FORUM_CHAT_WEBSOCKET = "forum/chat/ws"
    /** GET -> the sticker folders `[{"folderId","name","description","stickerIds":[..]}]`. */
    const val CHAT_STICKER_FOLDERS = "api/chat/stickers"
    /** GET -> one sticker's picture (PNG). */
    const val CHAT_STICKER_IMAGE = "api/chat/stickers/{folderId}/{stickerId}"
    /** GET -> a sticker folder's icon (PNG). */
    const val CHAT_STICKER_ICON = "api/chat/sticker-icons/{folderId}"
    const val CENTRALIZED_IMAGE_UPLOAD = "api/images/{genre}/{subGenre}"
    const val MEDIA_LIVE_STREAMS = "api/media/live-streams"
    const val MEDIA_INFO = "api/media/{mediaId}"
    /** The web page that plays a video (opened in a WebView on backend2's domain). */
    const val MEDIA_PLAYER_PAGE = "media/{mediaId}/player"
    /**
     * GET commentId, count -> `{"comments":[{"id","memberId","createTime","content":{"text","image"},"deleted"}]}`:
     * up to count comments with ids at most commentId (-1 = the newest), newest first; deleted is null unless deleted.
     * POST `{"text":".."}` -> `{"commentId":..}`: the member comments on the note.
     */
    const val NOTE_COMMENTS = "api/notes/{noteId}/comments"

    /** GET noteIds (comma separated) -> `[{"noteId":..,"count":..}]`: each note's comments that are not deleted. */
    const val NOTE_COMMENT_COUNTS = "api/notes/comment-counts"

    /**
     * GET tags (comma separated), noteId (0 = the newest), count -> `[{"noteId","title","image","createTime",
     * "price","viewCount","coAuthorName"}]`: up to count notes carrying one of the tags with ids below noteId,
     * newest first (price in points, 0 = free).
     */
    const val NOTES_BY_TAGS = "api/notes/by-tags"
    const val PROFILE_GRAPHQL = "api/profile/graphql"
    const val PROFILE_SELF = "api/profile/me"
    const val PROFILE_MEMBERS = "api/profile/members"
    const val CLIENT_CONFIGURATION = "api/client-configuration"
    const val COMMON_USE_REMOTE_CONFIG_LABEL = "api/common-use/remote-config-label"
    // endregion

    // region talk (the community's chat rooms; the member is named by its memberGuid, not by a token)
    /**
     * Every answer is `{"ResponseCode":1,"ResponseMsg":"..","Data":..}` (latest messages: code 0 = success).
     * GET roomId, encryptedMemberId -> Data `{"roomId","canRead","canTalk"}`.
     */
    const val TALK_CHECK_ROOM_AUTH = "api/talk/rooms/{roomId}/auth"
    /** POST form roomId, encryptedMemberId, canInvite (optional) -> no Data: the member joins the room. */
    const val TALK_JOIN_ROOM = "api/talk/rooms/{roomId}/join"
    /** GET encryptedMemberId -> Data `{"roomId","messages":[Message..]}`: the room's first messages, oldest first. */
    const val TALK_ROOM_BEGINNING_MESSAGES = "api/talk/rooms/{roomId}/beginning-messages"
    /** GET roomIds, status (comma separated), encryptedMemberId -> Data `{"rooms":[{"roomId","message":Message}]}`. */
    const val TALK_ROOMS_LATEST_MESSAGES = "api/talk/rooms/latest-messages"
    /** GET encryptedMemberId, messageId -> Data `{"messages":[Message..]}`: up to 20 messages older than messageId, newest first. */
    const val TALK_ROOM_OLD_MESSAGES = "api/talk/rooms/{roomId}/old-messages"
    /** GET -> Data `{"stickers":[{"id","url"}]}`. */
    const val TALK_STICKERS = "api/talk/stickers"
    /** POST form encryptedMemberId, message -> no Data: a text message (type 1); Message = `{"id","roomId","memberId","type","content","createTime"}`. */
    const val TALK_ROOM_MESSAGES = "api/talk/rooms/{roomId}/messages"
    /** POST form encryptedMemberId, message (the sticker's url) -> no Data: a sticker message (type 2). */
    const val TALK_ROOM_STICKERS = "api/talk/rooms/{roomId}/stickers"
    /** POST multipart RoomId, EncryptedMemberId, Image and Thumbail files -> no Data: an image message (type 3). */
    const val TALK_IMAGES = "api/talk/images"
    /** GET videoUrl, encryptedMemberId -> Data `{"videoUrl","quantity"}`: how many members watch the live video. */
    const val TALK_LIVE_VIEWERS = "api/talk/live-viewers"
    // endregion

    // region discussblock
    /**
     * POST `{"StockId":"2330","Count":5}` -> `{"relatedStocks":[{"stockId":"..","stockName":"..","score":0.8},..]}`:
     * at most Count other stocks, the most related first (score = correlation of their daily price changes).
     */
    const val RELATED_STOCK_LIST = "RelatedStock/api/RelatedStock/GetRelatedStockList"
    // endregion

    // region little school
    /**
     * GET -> `{"chapters":[{"areaId":1,"areaName":".."}],"courses":[{"rootId":1,"courseName":"..","chapterId":0,"icon":1}]}`:
     * the learning map, courses in map order (chapter 0 = before the first chapter; icon = the lesson icon number).
     */
    const val LITTLE_SCHOOL_MAP = "api/little-school/map"

    /**
     * GET -> `{"rootId":1,"title":"..","authorName":"..","totalViewCount":0,"description":"..","domainName":"..",
     * "authorURL":"..","nodes":[{"courseId":11,"name":"..","levelIndex":[1],"courseNodeType":1,"parentCourseId":0,
     * "childrenCourseId":[..]},..]}`: a course and its tree of chapters and units (courseNodeType 2 = a unit).
     */
    const val LITTLE_SCHOOL_ROOT = "api/little-school/roots/{rootId}"

    /** GET -> CoursePOJO `{"courseDetail":{"CourseId":..,"CourseContent":"<html>",..},"badges":[..],..}`: one unit. */
    const val LITTLE_SCHOOL_UNIT = "api/little-school/units/{courseId}"
    // endregion

    // region forum ocean
    /**
     * Every ForumOceanWeb function: POST `api/forum/<function name>` with its arguments as one JSON
     * object keyed by the parameter names; the answer is the function's result as JSON (empty for
     * Unit). Overloads share a name and differ by their keys. See ForumOceanWebImpl.
     */
    const val FORUM_PREFIX = "api/forum/"
    // endregion
}
