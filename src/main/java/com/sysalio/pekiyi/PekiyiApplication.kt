/*
 * Application entry point. In onCreate it subscribes the device to two messaging topics, installs
 * the emoji provider, and then starts Koin with the app's six modules.
 */
package com.sysalio.pekiyi

import emoji.AppEmojiProvider
import android.app.Application
import android.content.Context
import app.di.applicationViewModelModule
import app.di.chatModule
import app.di.pictureModule
import app.di.featureModule
import app.di.repositoryModule
import app.di.roomModule
import com.google.firebase.messaging.FirebaseMessaging
import com.vanniktech.emoji.EmojiManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class PekiyiApplication : Application() {
    companion object {
        lateinit var instance: PekiyiApplication

        fun getContext(): Context = instance.applicationContext
    }

    /**
     * Each call stores this object in instance. getContext reads instance, so calling getContext
     * before anything has called getApplicationContext throws
     * UninitializedPropertyAccessException.
     */
    override fun getApplicationContext(): Context {
        instance = this
        return super.getApplicationContext()
    }

    override fun onCreate() {
        super.onCreate()

        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.subscribeToTopic("hiya_hiya_hiya")
        firebaseMessaging.subscribeToTopic("hiya_hiya_hiya_story")

        EmojiManager.install(AppEmojiProvider())

        // Koin starts last, after emoji setup, and androidContext lets the modules resolve this
        // Application as their Context.
        startKoin {
            androidContext(this@PekiyiApplication)
            modules(
                applicationViewModelModule,
                repositoryModule,
                featureModule,
                roomModule,
                chatModule,
                pictureModule
            )
        }
    }
}
