package app.di

import app.analytics.AnalyticsTracker
import autodelete.AutoDeleteViewModel
import app.bridge.UserPresenter
import app.controller.Controller
import app.issues.AutoDeleteManager
import app.issues.BillingManager
import app.issues.IssueAuthorizer
import app.issues.IssueStateManager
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

@Component(modules = [CoreModule::class, ApplicationModule::class, RoomModule::class, ApiModule::class, SystemModule::class, DataModule::class, FeatureModule::class])
@Singleton
interface AppComponent {

	fun injectApplication(application: REPApp)

	fun inject(fragment: LibraryFragment)

	fun injectFeature(feature: IssueRepository)

	fun inject(fetcher: IssuesFragment)

	fun injectGateway(gateway: AnalyticsTracker)

	fun inject(loader: AuthViewModel)

	fun injectPublishingRepository(store: PublishingRepository)

	fun injectNavigator(navigator: UserPresenter)

	fun injectSession(session: IssueStateManager)

	fun inject(settings: IssueAuthorizer)

	fun inject(source: AuthDialogFragment)

	fun injectSessionManager(userManager: SessionManager)

	fun inject(repository: IssuesViewModel)

	fun injectWebViewModel(viewModel: WebViewModel)

	fun inject(viewModel: AutoDeleteViewModel)

	fun inject(cache: BillingManager)

	fun injectController(controller: Controller)

	fun inject(repositoryImpl: AutoDeleteManager)

	fun injectMainActivity(activity: REPMainActivity)

	fun inject(activity: REPSplashActivity)

	fun inject(view: IssueListViewModel)

}
