/*
 * Binds the given context and the objects built from it, plus the shared Moshi and Picasso
 * instances; every binding except Context is a singleton.
 */
package app.di

import android.content.Context
import app.issues.AutoDeleteManager
import app.issues.BillingManager
import app.issues.EditionPreferences
import app.json.SecondsTimestampAdapter
import com.squareup.moshi.Moshi
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides
import pinch.telegraafreader.network.SecondsTimestamp
import java.util.Date
import javax.inject.Singleton

@Module
class CoreModule(private val context: Context) {

    @Provides
    fun getContext(): Context = context

    @Provides
    @Singleton
    fun provideCache(): BillingManager = BillingManager(context)

    @Provides
    @Singleton
    fun provideRepository(): AutoDeleteManager = AutoDeleteManager(context.applicationContext)

    @Provides
    @Singleton
    fun provideDataStore() = EditionPreferences(context)

    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // DateAdapter handles plain Date fields, and SecondsTimestampAdapter handles only Date
        // fields marked with the SecondsTimestamp qualifier, so the two formats stay apart.
        return Moshi.Builder()
                .add(Date::class.java, DateAdapter())
                .add(Date::class.java, SecondsTimestamp::class.java, SecondsTimestampAdapter())
                .build()
    }

    /**
     * Picasso.setSingletonInstance may be called only once per process, so this binding is a
     * singleton.
     */
    @Provides
    @Singleton
	fun providePicasso() = Picasso.Builder(context)
		.loggingEnabled(false)
		.build().apply { Picasso.setSingletonInstance(this) }
}
