/*
 * Boots the app's process-wide state: builds the dependency component from its modules, publishes
 * it and the app through the companion object, then injects this class's managers. The order
 * matters: the component must exist before injection, and injection must finish before any manager
 * field is used. After startup work on those managers, it runs a logout and an authentication
 * refresh in the background, then refreshes issue state.
 */
package pinch.telegraafreader.core

import app.analytics.AnalyticsTracker
import base.BaseApplication
import app.di.ApiModule
import app.di.AppComponent
import app.di.ApplicationModule
import app.di.CoreModule
import app.di.DaggerAppComponent
import app.di.FeatureModule
import app.di.RoomModule
import app.di.SystemModule
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import app.issues.AutoDeleteManager
import app.issues.BillingManager
import app.issues.IssueStateManager
import app.issues.SessionManager
import javax.inject.Inject

/**
 * Sets up dependency injection for the app
 */
class REPApp : BaseApplication() {

  @Inject
  lateinit var autoDeleteManager: AutoDeleteManager
  @Inject
  lateinit var purchaseManager: BillingManager
  @Inject
  lateinit var issueStateManager: IssueStateManager
  @Inject
  lateinit var userManager: SessionManager
  @Inject
  lateinit var tracker: AnalyticsTracker

  companion object {
    /**
     * Set only in onCreate; reading this or daggerComponent earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var instance: REPApp
    lateinit var daggerComponent: AppComponent
  }

  override fun onCreate() {
    super.onCreate()

    daggerComponent = DaggerAppComponent.builder()
        .apiModule(ApiModule())
        .featureModule(FeatureModule())
        .roomModule(RoomModule(applicationContext))
        .systemModule(SystemModule(applicationContext))
        .applicationModule(ApplicationModule(this))
        .coreModule(CoreModule(applicationContext))
        .build()

    instance = this
    REPAppInitializer().install(this)
    // Every lateinit field above is unset until this call, so the manager calls below must stay
    // after it.
    daggerComponent.injectApplication(this)

    autoDeleteManager.startAutoDelete()

    purchaseManager.startConnection()

    tracker.updateIdfaLabel(true)

    startTracking()

    // merge subscribes to both calls at once, with no set order between them. Because
    // onErrorComplete turns a failure of either into completion, doOnComplete still runs and
    // issueStateManager.refresh happens even if logout or the refresh fails.
    Completable.merge(listOf(
        userManager.logout().ignoreElement(),
        userManager.refreshAuthentication().ignoreElement()
    ))
        .onErrorComplete()
        .subscribeOn(Schedulers.io())
        .doOnComplete { issueStateManager.refresh() }
        .subscribe()
  }

  private fun startTracking() {
    tracker.observeLogin()
  }
}
