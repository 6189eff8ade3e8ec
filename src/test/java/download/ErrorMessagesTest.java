/*
 * Checks ErrorMessages.buildError, which turns an error code, an HTTP status and a details string
 * into a DownloadError. The texts are looked up by name in the string resources through
 * ResourceManager, so setUp hands it the application context first. The cases cover a status with
 * its own texts, a status that falls back to the code's texts, and -1 for no status at all.
 */
package download;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import app.download.DownloadError;
import app.images.ResourceManager;

import java.lang.ref.WeakReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The download error texts come from the shipped string resources, found by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorMessagesTest {

    @Before
    public void setUp() {
        // The reference is weak, but the application stays alive for the whole test, so the
        // lookups can reach the resources.
        ResourceManager.getInstance().setContext(new WeakReference<>(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aMissingFileGivesTheTextsOfItsStatus() {
        // 404 has its own reason text, and the details string passes through unchanged.
        DownloadError error = ErrorMessages.buildError(ErrorMessages.ErrorCode.ISSUE_FILES_DOWNLOAD_FAILED, 404, "x: HTTP 404");

        assertEquals("The issue could not be downloaded.", error.getDescription());
        assertEquals("A file of the issue is missing on the server.", error.getReason());
        assertEquals("x: HTTP 404", error.getDetails());
    }

    @Test
    public void aStatusWithoutOwnTextsFallsBackToTheCodeTexts() {
        DownloadError error = ErrorMessages.buildError(ErrorMessages.ErrorCode.CCI_OBJECTS_JSON_DOWNLOAD_FAILED, 503, "y");

        // 503 has no texts of its own, so the code's description is used with the status appended
        // in brackets.
        assertEquals("The issue could not be opened (503).", error.getDescription());
        assertEquals("Check your internet connection and tap the issue to try again.", error.getRecoverySuggestion());
    }

    @Test
    public void noStatusGivesTheGenericTextsWithTheDetailsAsReason() {
        // -1 stands for no status, and the details string takes the place of the reason.
        DownloadError error = ErrorMessages.buildError(ErrorMessages.ErrorCode.ISSUE_FILES_DOWNLOAD_FAILED, -1, "socket closed");

        assertEquals("An error occurred while downloading the issue.", error.getDescription());
        assertEquals("socket closed", error.getReason());
    }
}
