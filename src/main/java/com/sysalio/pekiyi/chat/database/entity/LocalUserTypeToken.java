/*
 * The constructor is package-private, so only code in this package creates instances of this
 * token.
 */
package com.sysalio.pekiyi.chat.database.entity;

import com.google.gson.reflect.TypeToken;

/**
 * This subclass captures the type LocalUserEntity, so it can be passed to Gson as a Type when
 * converting stored data.
 */
public final class LocalUserTypeToken extends TypeToken<LocalUserEntity> {
    LocalUserTypeToken() {
    }
}
