/*
 * Supplies app-level services, most as singletons, with SessionManager built from the application
 * object passed in.
 */
package app.di

import app.issues.IssueAuthorizer
import app.issues.PublishingRepository
import app.issues.SessionManager
import login.AuthService
import dagger.Module
import dagger.Provides
import nl.lantabex.nativelogin.nativelogin.AuthApiClient
import pinch.telegraafreader.core.REPApp
import javax.inject.Singleton

@Module
class ApplicationModule(private val application: REPApp) {

	/**
	 * Unscoped, so each injection site gets a new PublishingRepository.
	 */
	@Provides fun provideLocalStore() =  PublishingRepository()

	@Provides
	@Singleton
	fun provideCatalog(): IssueAuthorizer = IssueAuthorizer()

	/**
	 * One AuthService is shared for the lifetime of the component.
	 */
	@Provides
	@Singleton
	fun provideLogin(): AuthService = AuthApiClient("YOUR_API_TOKEN")

	@Provides
	@Singleton
	fun provideUserManager(): SessionManager = SessionManager(application)
}
