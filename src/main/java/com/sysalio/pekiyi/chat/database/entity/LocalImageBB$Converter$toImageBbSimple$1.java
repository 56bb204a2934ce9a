package com.sysalio.pekiyi.chat.database.entity;

import app.attachment.ImageInfo;

import com.google.gson.reflect.TypeToken;

/**
 * This subclass captures the type ImageInfo, so it can be passed to Gson as a Type when converting
 * stored data.
 */
public final class LocalImageBB$Converter$toImageBbSimple$1 extends TypeToken<ImageInfo> {
    LocalImageBB$Converter$toImageBbSimple$1() {
    }
}
