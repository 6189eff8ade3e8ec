/*
 * Models progress as either indeterminate or a determined float value.
 */
package app.state

sealed class Progress(determinedProgress: Float) {

    class Indeterminate() : Progress(0F)

    data class Determined(private val determinedProgress: Float) : Progress(determinedProgress)
}
