/*
 * Declares file operations for reading, writing, appending, deleting, moving and inspecting files,
 * with one shared implementation instance.
 */
package app.storage2

import app.io.Sink
import app.io.Source
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

interface FileStore {
    @Throws(FileNotFoundException::class)
    fun openSource(file: File): Source
    @Throws(FileNotFoundException::class)
    fun openSink(file: File): Sink
    @Throws(IOException::class)
    fun delete(file: File)
    fun exists(file: File): Boolean
    @Throws(IOException::class)
    fun move(from: File, to: File)

    @Throws(IOException::class)
    fun mkdirs(path: File)

    @Throws(FileNotFoundException::class)
    fun openAppendSink(file: File): Sink
    fun length(file: File): Long

    companion object {
        /**
         * JvmField exposes instance to Java as a static field, read without a companion getter.
         */
        @JvmField
        val instance: FileStore = FileStoreImpl()
    }

}
