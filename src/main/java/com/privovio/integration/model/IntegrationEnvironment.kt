package com.privovio.integration.model

/**
 * The integration build's environment. Debug logging of the libraries is on when the run sets the system
 * property `integration.debug` to true (a release run leaves it off).
 */
object IntegrationEnvironment {
    fun isDebug(): Boolean = java.lang.Boolean.getBoolean("integration.debug")
}
