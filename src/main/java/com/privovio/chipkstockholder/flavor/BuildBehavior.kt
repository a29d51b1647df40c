/*
 * Supplies the flavor's build behavior as one shared instance that overrides nothing, so every
 * adapter default applies.
 */
package com.privovio.chipkstockholder.flavor

object BuildBehavior : BuildBehaviorAdapter
