/*
 * Builds DownloadError objects from an error category, a numeric status and a details string.
 * Description, reason and recovery-suggestion texts are looked up as string resources by key.
 * buildError tries status-specific keys first and falls back to the category keys when a resource
 * is not found.
 */
package download;

import android.content.res.Resources;
import android.util.Log;

import app.images.ResourceManager;

import app.download.DownloadError;

/*
 * This class builds the DownloadError object for various error conditions.
 */
public class ErrorMessages {
    private static final String TAG = ErrorMessages.class.getName();

    public static enum ErrorCode {
        GENERIC_ERROR,
        CCI_OBJECTS_JSON_DOWNLOAD_FAILED,
        ISSUE_FILES_DOWNLOAD_FAILED
    }

    /**
     * Maps each category to the key prefix used for its texts; a null code, or a constant without
     * a case, gives null.
     */
    public static String getCodeString(ErrorCode code) {

        if (code == null) return null;
        switch (code) {
            case ISSUE_FILES_DOWNLOAD_FAILED:
                return "cci_enews_networking_error_file_download";
            case CCI_OBJECTS_JSON_DOWNLOAD_FAILED:
                return "cci_enews_networking_error_cciobjects_json_download";
            case GENERIC_ERROR:
                return "cci_enews_error_during_issue_downloading";
        }
        return null;
    }

    /**
     * Each of these helpers appends a fixed suffix to the given name and passes the default
     * through, so buildError controls both the key and the fallback text.
     */
    private static String getDescription(String codeName, String defaultValue) {
        return ResourceManager.getInstance().getStringResource(codeName + "_failed_description", defaultValue);
    }

    private static String getReason(String codeName, String defaultValue) {
        return ResourceManager.getInstance().getStringResource(codeName + "_failed_reason", defaultValue);
    }

    private static String getRecoverySuggestion(String codeName, String defaultValue) {
        return ResourceManager.getInstance().getStringResource(codeName + "_failed_recovery_suggestion", defaultValue);
    }

    public static DownloadError buildError(ErrorCode code, int errorCode, String details) {

        if (code == null) return null;

        String codeString = getCodeString(code);
        if (codeString == null || codeString.isEmpty()) return null;

        DownloadError error = null;
        // A status of -1 means no status is known and takes the generic branch, whatever code was
        // passed.
        if (errorCode != -1) {
            try {
                // Status-specific keys: ISSUE_FILES_DOWNLOAD_FAILED with status 404 asks for its
                // prefix plus "_404_failed_description", and likewise for reason and suggestion,
                // each with a null default.
                String description = getDescription(codeString + "_" + Integer.toString(errorCode), null);

                String reason = getReason(codeString + "_" + Integer.toString(errorCode), null);
                String recoverySuggestion = getRecoverySuggestion(codeString + "_" + Integer.toString(errorCode), null);
                error = new DownloadError(description, reason, recoverySuggestion, errorCode, details);
            } catch (Exception e) {
                // A missing status-specific resource falls back to the category keys, with the
                // status number as the default description; any other exception is only logged, so
                // null is returned.
                if (e instanceof Resources.NotFoundException) {
                    Log.d(TAG, "Error message for status code : "+Integer.toString(errorCode)+ " and codeString : "+codeString + " not found in string resource file.");
                    String description = getDescription(codeString, Integer.toString(errorCode));

                    String reason = getReason(codeString, null);
                    String recoverySuggestion = getRecoverySuggestion(codeString, null);
                    return new DownloadError(description, reason, recoverySuggestion, errorCode, details);
                } else {
                    Log.e(TAG, "Could not prepare error information for code : "+Integer.toString(errorCode) +" Has exception : "+e.getMessage());
                }
            }
        } else {
            // The generic branch ignores the given code and uses GENERIC_ERROR's keys, with
            // details as the default reason.
            codeString = getCodeString(ErrorCode.GENERIC_ERROR);
            String description = getDescription(codeString, null);
            String reason = getReason(codeString, details);
            String recoverySuggestion = getRecoverySuggestion(codeString, null);
            return new DownloadError(description, reason, recoverySuggestion, errorCode, details);
        }
        return error;
    }

}
