package com.sysalio.pekiyi.chat.database.entity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass captures List<? extends String>, so Gson keeps the element type when converting
 * the id list.
 */
public final class LocalStory$Converter$toListLocalImageBBIds$1 extends TypeToken<List<? extends String>> {
    LocalStory$Converter$toListLocalImageBBIds$1() {
    }
}
