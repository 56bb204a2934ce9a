/*
 * Package-private constructor: instances come from this package, such as the story converter
 * reading its id list.
 */
package com.sysalio.pekiyi.chat.database.entity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass captures List<? extends String>, so Gson keeps the element type when converting
 * the id list.
 */
public final class ImageBBIdListTypeToken extends TypeToken<List<? extends String>> {
    ImageBBIdListTypeToken() {
    }
}
