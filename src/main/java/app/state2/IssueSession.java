/*
 * Static, process-wide memory of the last opened issue's base path and a page number, consulted to
 * resume a page when a link names none.
 */
package app.state2;

public class IssueSession {
    private static String issueId;
    private static int pageNumber;

    public static boolean matchesIssueId(String basePath) {
        return basePath.equals(issueId);
    }

    public static int getPageNumber() {
        return pageNumber;
    }

    public static void setIssueId(String basePath) {
        issueId = basePath;
    }

    public static void setPageNumber(int index) {
        pageNumber = index;
    }
}
