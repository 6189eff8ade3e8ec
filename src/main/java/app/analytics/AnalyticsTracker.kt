/*
 * Sends usage data to two services: comScore view events carrying fixed and login-state labels,
 * and Google Analytics screen hits carrying authentication custom dimensions. The constructor
 * injects the session manager, builds the Google Analytics tracker and starts comScore, in that
 * order. The public tracking methods subscribe to SessionManager streams, and the private handlers
 * turn each emitted state into one event. A separate chain fetches the advertising id, hashes it
 * and stores it as a persistent comScore label, and removes that label when disabled.
 */
package app.analytics

import android.annotation.SuppressLint
import android.content.Context
import app.di.AppComponent
import app.di.Injector
import app.issues.SessionManager
import app.user.REPUserState
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import pinch.telegraafreader.core.REPApp
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.inject.Inject

class AnalyticsTracker(context: Context): Injector {

    private val tracker: Tracker

    @Inject
    lateinit var userManager: SessionManager

    init {
        // userManager is lateinit, so injection has to happen before any tracking method
        // subscribes to it.
        inject(REPApp.daggerComponent)
        tracker = createTracker(context)
        startAnalytics(context)
    }

    override fun inject(component: AppComponent) {
        component.injectGateway(this)
    }

    private fun createTracker(context: Context): Tracker {
        val analytics = GoogleAnalytics.getInstance(context)
        // With dry run off, hits are really sent rather than discarded.
        analytics.setDryRun(false)
        return analytics.newTracker("UA-00000000-0")
    }

    fun updateIdfaLabel(enable: Boolean) {
        if (!enable) {
            Analytics.getConfiguration().removePersistentLabel("nb_idfa")
        } else {
            // Disposing the previous lookup stops a slower, earlier result from overwriting the
            // label set by a newer call.
            subscription?.dispose()
            // The advertising id lookup blocks, so it runs on the io scheduler, while hashing and
            // storing the label happen on the main thread. Any error in the chain stores an empty
            // string as the label instead of failing the stream.
            subscription = Single.fromCallable { this.advertisingId }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { this.hashAdvertisingId(it) }
                .onErrorReturnItem("")
                .subscribe { this.setIdfaLabel(it) }
        }
    }

    private var subscription: Disposable? = null

    private val advertisingId: String
        get() {
            val id = AdvertisingIdClient.getAdvertisingIdInfo(REPApp.instance.applicationContext).id
            return id
        }

    private fun hashAdvertisingId(id: String): String {
        return md5Hash(id)
    }

    private fun setIdfaLabel(id: String) {
        Analytics.getConfiguration().setPersistentLabel("nb_idfa", id)
    }

    @SuppressLint("CheckResult")
    fun observeLogin() {
        // One view event is sent for each value isLoggedIn emits. The returned Disposable is not
        // kept.
        userManager.isLoggedIn().subscribe { isLoggedIn ->
            onUserStateChanged(isLoggedIn)
        }
    }

    @SuppressLint("CheckResult")
    fun trackScreen(screenComscore: ScreenType) {
        // Each emitted login state sends one view event for the given screen.
        userManager.isLoggedIn().subscribe{ isLoggedIn ->
            onScreenStateChanged(screenComscore, isLoggedIn)
        }
    }

    @SuppressLint("CheckResult")
    fun trackScreenName(screenName: String) {
        val id = "" + screenName
        // Only the first authentication state is used. An error completes quietly, so no hit is
        // sent.
        userManager.authenticationState().firstElement().onErrorComplete().subscribe { userState ->
            onUserStateForScreen(id, userState)
        }
    }

    /**
     * With no screen, both screen flags are 0. For example, ScreenType.HomeScreen gives nmo_02 = 1
     * and nmo_05 = 0.
     */
    private fun buildLabels(isLoggedIn: Boolean, screen: ScreenType? = null): Map<String, String> {
        return mapOf(
            "nb_23" to if (isLoggedIn) "y" else "n", // User is logged in: y/n
            "nb_24" to if (isLoggedIn) "y" else "n",
            "nmo_10" to if (isLoggedIn) "1" else "0", // User is logged in: 0/1
            "ns_site" to "total",

            "C2" to "COMSCORE_PUBLISHER_ID", // comScore publisher id

            // Screen events
            "nmo_02" to if (screen == ScreenType.HomeScreen) "1" else "0", // home screen: 0/1
            "nmo_05" to if (screen == ScreenType.ReaderScreen) "1" else "0", // reader view: 0/1
        )
    }

    private fun md5Hash(idf: String): String {
        try {
            val digest = MessageDigest
                .getInstance("MD5")
            digest.update(idf.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes ff. The
                // loop pads a single digit, so a becomes 0a.
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            // The 16-byte digest gives 32 hex characters. Only the first 16 characters, which come
            // from the first 8 bytes, are kept.
            return hexString.toString().substring(0,16)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when MD5 is unavailable, in which case the caller stores an empty label.
        return ""
    }


    private fun startAnalytics(context: Context) {
        val publisherConfiguration = PublisherConfiguration.Builder()
            .publisherId("COMSCORE_PUBLISHER_ID")
            .build()

        Analytics.getConfiguration().addClient(publisherConfiguration)
        Analytics.start(context)
    }

    private fun onUserStateChanged(isLoggedIn: Boolean) {
        // In a Map plus, right-hand entries win on duplicate keys, so the login labels override
        // any fixed label with the same key.
        val labels = labels + buildLabels(isLoggedIn)
        Analytics.notifyViewEvent(labels)
    }

    private fun onScreenStateChanged(screen: ScreenType, isLoggedIn: Boolean) {
        // Unlike onUserStateChanged, this event leaves out the fixed companion labels.
        val labels = mapOf(
            "nb_28" to screen.label,
        ) + buildLabels(isLoggedIn, screen)
        Analytics.notifyViewEvent(labels)
    }

    private fun onUserStateForScreen(screen: String, userState: REPUserState) {
        // Dimension 1 is always set, as the string true or false.
        val builder = HitBuilders.ScreenViewBuilder()
            .setCustomDimension(1, userState.isAuthenticated.toString())

        if (userState.isAuthenticated) {
            val authUser = userState.authentication
            val user = authUser?.user
            // Dimension 16 is added only for an authenticated state with a non-null uid.
            user?.uid?.also { userName ->
                builder.setCustomDimension(16, userName)
            }
        }
        // The screen name stays set on the tracker, so it has to be set before send for this hit
        // to carry it.
        tracker.setScreenName(screen)
        tracker.send(builder.build())
    }

    companion object {

        // Fixed comScore labels sent with every generic view event
        @Deprecated("Should no longer be used")
        private val labels = mapOf(
            "nb_01" to "acp",
            "nb_02" to "Acme Press Company",
            "nb_11" to "app",
            "nb_12" to "Example Courier-android-digitale-krant",
            "nb_22" to "y",
            "nb_25" to "Example Courier",
            "nb_27" to "Nieuws en actualiteit",
            "nb_29" to "replica",
        )
    }

}
