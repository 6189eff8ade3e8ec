/*
 * States of the issue access check published by IssueAuthorizer.
 */
package app.issues

enum class AuthStatus {
    DEFAULT, NOT_LOGGED_IN, UNAUTHORIZED, AUTHORIZED
}
