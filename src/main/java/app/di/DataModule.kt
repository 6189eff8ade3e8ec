/*
 * Provides the analytics tracker as a singleton built from the graph's Context.
 */
package app.di

import android.content.Context
import app.analytics.AnalyticsTracker
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DataModule {

    @Provides
    @Singleton
    fun provideGateway(context: Context): AnalyticsTracker = AnalyticsTracker(context)

}
