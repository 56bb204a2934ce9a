/*
 * Package-private constructor: the room converter in this package creates it to read the member
 * list.
 */
package com.sysalio.pekiyi.chat.database.entity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass captures List<? extends String>, so Gson keeps the element type when converting
 * the member list.
 */
public final class MemberListTypeToken extends TypeToken<List<? extends String>> {
    MemberListTypeToken() {
    }
}
