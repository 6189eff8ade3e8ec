package app.controller

/**
 * Target of AppComponent.injectController; it asks for no injected members.
 */
class Controller
