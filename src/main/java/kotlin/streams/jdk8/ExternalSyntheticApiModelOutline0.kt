/*
 * Gathers static helpers that each forward to one JDK constructor or call, building file-system
 * exceptions, reading a ClassValue or creating an incomplete CompletableFuture.
 */
package kotlin.streams.jdk8

import java.io.IOException
import java.io.UncheckedIOException
import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException
import java.util.concurrent.CompletableFuture

object `StreamsKt$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(e: IOException?): UncheckedIOException = UncheckedIOException(e)

    @JvmStatic
    fun m(o: ClassValue<*>, c: Class<*>?): Any? = o.get(c)

    @JvmStatic
    fun m(file: String?, other: String?, reason: String?): FileSystemException = FileSystemException(file, other, reason)

    @JvmStatic
    fun m_2(file: String?, other: String?, reason: String?): NoSuchFileException = NoSuchFileException(file, other, reason)

    @JvmStatic
    fun m(): CompletableFuture<Any> = CompletableFuture()

    @JvmStatic
    fun m_3() {
    }

    @JvmStatic
    fun `m$1`() {
    }
}
