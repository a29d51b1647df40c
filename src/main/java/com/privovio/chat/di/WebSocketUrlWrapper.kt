package com.privovio.chat.di

/**
 * The chat WebSocket's url, kept where every socket built later reads it
 * (see [com.privovio.chat.model.ChatHelper.setWebSocketUrl]).
 */
class WebSocketUrlWrapper(var url: String)
