package app.viewmodel

/** Marker of the screens a view model reports back to (IssueListener, LibraryListener, UserView). */
interface Navigator
