/*
 * isEnabled always returns true, and matches accepts a publication unless its title ends with
 * "/OPS/cciobjects.json".
 */
package com.valtalia.enews.protocol.internal;

import tracking.Publication;

/**
 * The filter IssueManager applies in the issue list's legacy mode: stored entries that the older
 * list saved under its own key (a folder URL, not the URL of a cciobjects.json) are dropped.
 */
class TextSizeSettings {

    static boolean isEnabled() {
        return true;
    }

    static boolean matches(Publication publication) {
        return !publication.getTitle().endsWith("/OPS/cciobjects.json");
    }
}
