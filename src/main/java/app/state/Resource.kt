/*
 * Wraps a result as success with data, error with a message, or loading with a Progress. Success
 * and error both report Progress.Determined(100F).
 */
package app.state

sealed class Resource<T>(val data : T?, val message : String?, progress: Progress) {

    data class Success<T>(private val successData : T) : Resource<T>(data = successData, message = null, progress = Progress.Determined(100F))

    data class Error<T>(private val errorMessage: String?) : Resource<T>(data = null, message = errorMessage, progress = Progress.Determined(100F))

    data class Loading<T>(private val loadingProgress: Progress) : Resource<T>(data = null, message = null, progress = loadingProgress)
}
