/*
 * The constructor is package-private, so only this package makes it; its getType gives the List of
 * ChatImage type.
 */
package com.sysalio.pekiyi.chat.database.entity;

import app.attachment.ChatImage;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass captures the generic type List<? extends ChatImage>, so Gson can read the element
 * type at runtime.
 */
public final class ChatImageListTypeToken extends TypeToken<List<? extends ChatImage>> {
    ChatImageListTypeToken() {
    }
}
