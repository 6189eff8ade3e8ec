/*
 * Extends AppSetup but configure adds nothing.
 */
package pinch.telegraafreader.core

import setup.AppSetup

@Suppress("unused")
class REPAppInitializer : AppSetup() {
  override fun configure() {}
}
