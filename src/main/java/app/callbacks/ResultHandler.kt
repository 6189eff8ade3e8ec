/*
 * Declares a callback that takes a result both directly and as a suspending load.
 */
package app.callbacks

interface ResultHandler {

    fun onResult(result: Any?)

    suspend fun load(result: Any?)

}
