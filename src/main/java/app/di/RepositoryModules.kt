package app.di

import app.common.AnswerItem
import app.common.QuestionItem
import org.koin.dsl.module

/** Exposes the shared instances of these classes as singletons. */
val repositoryModule = module {
    // getInstance() runs once; Koin then hands out that cached object.
    single { QuestionItem.getInstance() }
    single { AnswerItem.getInstance() }
}
