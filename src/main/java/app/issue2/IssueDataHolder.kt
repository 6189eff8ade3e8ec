package app.issue2

import db.Issue

data class IssueDataHolder(val issues: List<Issue>) {
    constructor(issue: Issue) : this(listOf(issue))

    /**
     * Names are joined with no separator, so "ab"+"c" and "a"+"bc" both give "abc".
     */
    val issueNames = issues.map { it.model.issueId }.joinToString("")

    /* Compares the full issue data */
    fun hasSameIssues(other: IssueDataHolder): Boolean {
        // This is list equality, so order and Issue's own equals decide it.
        return this.issues == other.issues
    }

    /* Compares only the issue names, not the download data (publication, status, progress) */
    fun hasSameIssueIds(other: IssueDataHolder): Boolean {
        // Order matters: the same names in a different order are not equal.
        return this.issues.map { it.model.issueId } == other.issues.map { it.model.issueId }
    }

    override fun toString(): String = "REPIssueDataHolder(issues=$issues)"
}
