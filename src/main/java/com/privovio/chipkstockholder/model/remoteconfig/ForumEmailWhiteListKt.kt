/*
 * Declares an empty class with no members or supertype.
 */
package com.privovio.chipkstockholder.model.remoteconfig

class ForumEmailWhiteListKt
