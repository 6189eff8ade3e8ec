/*
 * Forwards every assignment of the delegated AuthStatus, repeated values included, to the
 * authorizer's statusSubject; the initial value is never emitted.
 */
package app.issues

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class AuthStatusProperty(value: AuthStatus, private val authorizer: IssueAuthorizer) :
    ObservableProperty<AuthStatus>(value) {

    override fun afterChange(
        property: KProperty<*>,
        oldValue: AuthStatus,
        newValue: AuthStatus
    ) {
        authorizer.statusSubject.onNext(newValue)
    }
}
