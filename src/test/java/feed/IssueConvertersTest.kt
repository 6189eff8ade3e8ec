/*
 * Round-trips a headline list through IssueConverters; a comma, embedded quotes and an empty
 * string must each survive as their own element.
 */
package feed

import app.issues.converters.IssueConverters
import org.junit.Assert.assertEquals
import org.junit.Test

class IssueConvertersTest {

    @Test
    fun headlinesKeepTheirCommasAndQuotesThroughTheIssuesTable() {
        val converters = IssueConverters()
        val headlines = listOf("Kabinet, eindelijk", "\"Nee\" zegt de Kamer", "")

        assertEquals(headlines, converters.toStringList(converters.fromStringList(headlines)))
    }
}
