/*
 * Binds platform and library objects, some taken from existing instances and some built here once
 * as singletons.
 */
package app.di

import android.content.Context
import android.provider.Settings
import app.images.ReaderNavigator
import app.issues.IssueStateManager
import app.notifier.NotifierBridge
import com.valtalia.enews.protocol.internal.IssueManager
import dagger.Module
import dagger.Provides
import tracking.ActionHandler
import tracking.Listener
import tracking.Store
import javax.inject.Singleton

@Module
class SystemModule(private val context: Context) {

	/**
	 * Unscoped, so each injection calls IssueManager.getInstance() again.
	 */
	@Provides fun provideProtocol(): Store = IssueManager.getInstance()

	@Provides fun provideConfig(): Listener = NotifierBridge.INSTANCE

	@Provides
	@Singleton
	fun provideAnalytics(): ActionHandler = ReaderNavigator.create2()

	@Provides
	@Singleton
	fun provideSession(): IssueStateManager = IssueStateManager()

	// Device identifier based on the ANDROID_ID setting
	@Provides
	@Singleton
	fun provideDeviceId(): UuidProvider {
		// Read only once because the binding is a singleton; UuidInterceptor then sends this same
		// value on every request.
		val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
		return UuidProvider(deviceId)
	}
}
