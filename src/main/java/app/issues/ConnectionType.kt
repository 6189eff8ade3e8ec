/*
 * Two-valued connection state: CONNECTED or DISCONNECTED, nothing in between.
 */
package app.issues

enum class ConnectionType {
    CONNECTED,
    DISCONNECTED
}
