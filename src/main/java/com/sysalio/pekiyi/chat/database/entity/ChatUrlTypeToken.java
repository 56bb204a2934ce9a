/*
 * The constructor is package-private, so only code in this package creates instances of this
 * token.
 */
package com.sysalio.pekiyi.chat.database.entity;

import app.attachment.ChatUrl;

import com.google.gson.reflect.TypeToken;

/**
 * This subclass captures the type ChatUrl, so it can be passed to Gson as a Type when converting
 * stored data.
 */
public final class ChatUrlTypeToken extends TypeToken<ChatUrl> {
    ChatUrlTypeToken() {
    }
}
