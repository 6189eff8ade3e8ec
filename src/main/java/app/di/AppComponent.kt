/*
 * Dagger root component that combines the listed modules into one singleton-scoped graph, so each
 * @Singleton binding exists once per component instance. Its methods perform members injection:
 * each fills the @Inject fields of an object created elsewhere, such as an activity, fragment or
 * view model. Those objects call the matching method themselves, as WebViewModel does in its init
 * block.
 */
package app.di

import app.analytics.AnalyticsTracker
import autodelete.AutoDeleteViewModel
import app.bridge.UserPresenter
import app.controller.Controller
import app.issues.AutoDeleteManager
import app.issues.BillingManager
import app.issues.IssueAuthorizer
import app.issues.IssueStateStore
import app.issues.PublishingRepository
import app.issues.SessionManager
import app.repository2.IssueRepository
import app.webview.WebViewModel
import auth.AuthDialogFragment
import auth.AuthViewModel
import dagger.Component
import issues.IssuesFragment
import issues.IssuesViewModel
import library.ui.IssueListViewModel
import library.ui.LibraryFragment
import pinch.telegraafreader.core.REPApp
import pinch.telegraafreader.ui.REPSplashActivity
import pinch.telegraafreader.ui.main.REPMainActivity
import javax.inject.Singleton

/**
 * CoreModule, ApplicationModule, RoomModule and SystemModule take constructor arguments, so
 * instances of them must be handed to the generated builder. The other modules have no-argument
 * constructors and Dagger can create them itself.
 */
@Component(modules = [CoreModule::class, ApplicationModule::class, RoomModule::class, ApiModule::class, SystemModule::class, DataModule::class, FeatureModule::class])
@Singleton
interface AppComponent {

	fun injectApplication(application: REPApp)

	fun injectDialog(fragment: LibraryFragment)

	fun injectFeature(feature: IssueRepository)

	fun injectFetcher(fetcher: IssuesFragment)

	fun injectGateway(gateway: AnalyticsTracker)

	fun injectLoader(loader: AuthViewModel)

	fun injectLocalStore(store: PublishingRepository)

	fun injectNavigator(navigator: UserPresenter)

	fun injectSession(session: IssueStateStore)

	fun injectSettings(settings: IssueAuthorizer)

	fun injectSource(source: AuthDialogFragment)

	fun injectUserManager(userManager: SessionManager)

	fun injectRepository(repository: IssuesViewModel)

	fun injectWebViewModel(viewModel: WebViewModel)

	fun injectHandler(handler: AutoDeleteViewModel)

	fun injectCache(cache: BillingManager)

	fun injectController(controller: Controller)

	fun injectRepositoryImpl(repositoryImpl: AutoDeleteManager)

	fun injectMainActivity(activity: REPMainActivity)

	fun injectSplashActivity(activity: REPSplashActivity)

	fun injectView(view: IssueListViewModel)

}
