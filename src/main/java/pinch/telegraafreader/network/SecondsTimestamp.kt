/*
 * Moshi qualifier annotation, kept at runtime so Moshi can match adapters.
 */
package pinch.telegraafreader.network

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SecondsTimestamp
