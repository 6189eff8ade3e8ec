package db

import tracking.Publication

/** A stored issue together with its download state (null when nothing is known of it). */
data class Issue(val model: model.Issue, val publication: Publication?)
