package app.di

import app.chat.ChatController
import app.ui.ChatAdapter
import app.ui.PictureAdapter
import app.ui.RoomAdapter
import org.koin.dsl.module

/** A new instance of each of these is created on every injection. */
val featureModule = module {
    // Two screens injecting ChatAdapter never share one adapter or its state.
    factory { ChatAdapter() }
    factory { RoomAdapter() }
    factory { PictureAdapter() }
    factory { ChatController() }
}
