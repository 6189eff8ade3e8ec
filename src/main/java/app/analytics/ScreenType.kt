/*
 * Screens tracked by comScore, each with the label sent as nb_28.
 */
package app.analytics

enum class ScreenType(val label: String) {
  HomeScreen("home"),
  ReaderScreen("reader view")
}
