/*
 * Koin modules that pair view models with repositories or a picture provider, each held as one
 * shared instance per Koin context.
 */
package app.di

import app.data.PictureProvider
import app.data.LocalChatRepository
import app.data.LocalRoomRepository
import app.viewmodel.ApplicationViewModel
import app.viewmodel.ChatViewModel
import app.viewmodel.PictureViewModel
import app.viewmodel.RoomViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * get() resolves each constructor argument at creation time from whichever loaded module defines
 * its type.
 */
val applicationViewModelModule = module {
    viewModel { ApplicationViewModel(get()) }
}

val roomModule = module {
    single { LocalRoomRepository(get()) }
    viewModel { RoomViewModel(get()) }
}

val chatModule = module {
    single { LocalChatRepository(get()) }
    viewModel { ChatViewModel(get()) }
}

val pictureModule = module {
    single { PictureProvider(get()) }
    viewModel { PictureViewModel(get()) }
}
