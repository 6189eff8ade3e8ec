package app.sink

import app.io.f_2
import app.io.j_2
import app.io.z_2
import java.io.EOFException
import java.io.IOException

/**
 * Once any write, flush or close throws, all later calls skip the delegate, so onException runs at
 * most once per instance.
 */
open class ErrorHandlingSink(
    delegate: z_2,
    private val onException: (IOException) -> Unit
) : j_2(delegate) {

    private var failed = false

    @Throws(EOFException::class)
    override fun L(source: f_2, byteCount: Long) {
        // After a failure, writes pass byteCount to source.c instead of super.L, and no exception
        // reaches the caller.
        if (failed) {
            source.c(byteCount)
            return
        }

        try {
            super.L(source, byteCount)
        } catch (e: IOException) {
            // Set before the callback so a callback that writes back here takes the failed path.
            failed = true
            onException(e)
        }
    }

    override fun close() {
        if (failed) return

        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
