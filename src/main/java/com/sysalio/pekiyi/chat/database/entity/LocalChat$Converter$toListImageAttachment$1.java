package com.sysalio.pekiyi.chat.database.entity;

import app.attachment.ChatImage;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass captures the generic type List<? extends ChatImage>, so Gson can read the element
 * type at runtime.
 */
public final class LocalChat$Converter$toListImageAttachment$1 extends TypeToken<List<? extends ChatImage>> {
    LocalChat$Converter$toListImageAttachment$1() {
    }
}
