/*
 * An Exception that exposes its nullable message as an overriding property.
 */
package com.privovio.chipkstockholder.model.realtime

class RealTimeError(override val message: String?) : Exception(message) {}
