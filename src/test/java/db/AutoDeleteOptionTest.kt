/*
 * Checks AutoDeleteOption, the rule for removing old downloads. Each option must round-trip
 * through its string form, unknown text and the default both give Never, and every other option
 * deletes only downloads older than its period. Dates are built relative to now and leave at least
 * a day of slack around each boundary.
 */
package db

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date
import java.util.concurrent.TimeUnit

class AutoDeleteOptionTest {

    /**
     * A date the given number of whole days before now. For example, 8 gives now minus 691,200,000
     * ms.
     */
    private fun daysAgo(days: Long) = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days))

    @Test
    fun eachOptionReadsBackFromTheTextItIsStoredAs() {
        listOf(AutoDeleteOption.Never(), AutoDeleteOption.Short(), AutoDeleteOption.Medium(), AutoDeleteOption.Long())
                .forEach { assertEquals(it, AutoDeleteOption.fromString(it.toString())) }
    }

    @Test
    fun unknownTextGivesTheDefaultWhichNeverDeletes() {
        assertEquals(AutoDeleteOption.Never(), AutoDeleteOption.fromString("weekly"))
        assertEquals(AutoDeleteOption.Never(), AutoDeleteOption.default())
        assertFalse(AutoDeleteOption.Never().shouldDelete(daysAgo(3650)))
    }

    @Test
    fun anOptionDeletesOnlyDownloadsOlderThanItsPeriod() {
        // The pairs bracket each period: Short falls between 6 and 8 days, Medium between 8 and
        // 15, and Long between 15 and 31.
        assertTrue(AutoDeleteOption.Short().shouldDelete(daysAgo(8)))
        assertFalse(AutoDeleteOption.Short().shouldDelete(daysAgo(6)))
        assertTrue(AutoDeleteOption.Medium().shouldDelete(daysAgo(15)))
        assertFalse(AutoDeleteOption.Medium().shouldDelete(daysAgo(8)))
        assertTrue(AutoDeleteOption.Long().shouldDelete(daysAgo(31)))
        assertFalse(AutoDeleteOption.Long().shouldDelete(daysAgo(15)))
    }
}
