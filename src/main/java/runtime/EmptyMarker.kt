/*
 * Declares a memberless singleton, usable only through its identity.
 */
package runtime

object EmptyMarker
