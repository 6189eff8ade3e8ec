/*
 * A HashMap from string keys to Publication values, under its own type name.
 */
package app.issues

import tracking.Publication

class IssueMap : HashMap<String, Publication>()
