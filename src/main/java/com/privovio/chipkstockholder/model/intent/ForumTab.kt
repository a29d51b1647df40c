/*
 * Maps forum tabs to server integer codes; popular is 2.
 */
package com.privovio.chipkstockholder.model.intent

enum class ForumTab(val value: Int) {
    POPULAR(2), /** 熱門 */
    LATEST(1) /** 最新 */
}
