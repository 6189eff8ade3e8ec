/*
 * Pairs an issue with whether it is selected in the list.
 */
package app.issues3

import db.Issue

data class REPSelectableIssue(
	val issue: Issue,
	val selected: Boolean,
                           )
