package app.routing

import okhttp3.Route

/**
 * Tracks routes that have been recorded as failed.
 */
class FailedRouteTracker {

    /** The set of failed routes.  */
    private val failedRoutes: MutableSet<Route> = mutableSetOf()

    /** Clears any existing failure for the given route.  */
    @Synchronized
    fun forgetRoute(route: Route) {
        // Removing a route that was never recorded is a no-op.
        failedRoutes.remove(route)
    }

    /** Records a failure connecting to `failedRoute`.  */
    @Synchronized
    fun markRouteFailed(failedRoute: Route) {
        // Marking a route twice changes nothing, so one forgetRoute call clears it.
        failedRoutes.add(failedRoute)
    }

    /** Returns true if `route` is recorded as failed.  */
    @Synchronized
    fun hasFailedRoute(route: Route): Boolean = route in failedRoutes
}
