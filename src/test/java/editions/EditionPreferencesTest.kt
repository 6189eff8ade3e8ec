/*
 * Checks that EditionPreferences falls back to the first edition's code when nothing is saved, and
 * returns the saved edition afterwards. A new EditionPreferences is built for every call, so the
 * value read back has to come from preference storage, not from an object's field.
 */
package editions

import android.app.Application
import app.issues.EditionPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditionPreferencesTest {

    @Test
    fun theSavedEditionIsReadBackAndWithNoneSavedTheFirstEditionIsUsed() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(EditionFactory.hasMultipleEditions())
        assertFalse(EditionPreferences(context).hasSavedEdition())
        assertEquals("nhd", EditionPreferences(context).getSavedEdition().code)

        EditionPreferences(context).saveEdition(EditionFactory.fromKey("nhd_regio"))

        assertTrue(EditionPreferences(context).hasSavedEdition())
        assertEquals("nhd_regio", EditionPreferences(context).getSavedEdition().code)
    }
}
