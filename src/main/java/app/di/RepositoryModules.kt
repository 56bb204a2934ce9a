package app.di

import data.ChatRepository
import messaging.MessageSender
import org.koin.dsl.module

/** Exposes the shared instances of these classes as singletons. */
val repositoryModule = module {
    single { ChatRepository() }
    single { MessageSender() }
}
