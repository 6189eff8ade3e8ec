/*
 * Wraps an Okio Sink so that the first IOException from write, flush or close is passed to
 * onException instead of thrown. After that, the failed flag turns flush and close into no-ops and
 * makes write discard its bytes. As a result the callback runs at most once, and the delegate is
 * not closed.
 */
package app.sink

import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import java.io.EOFException
import java.io.IOException

open class ErrorHandlingSink(
    delegate: Sink,
    private val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {

    private var failed = false

    @Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) {
        // After a failure, writes pass byteCount to source.skip instead of super.write, and no exception
        // reaches the caller.
        if (failed) {
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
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
