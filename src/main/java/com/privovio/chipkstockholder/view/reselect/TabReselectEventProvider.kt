/*
 * Declares a source of TabReselect events, exposed as observable LiveData.
 */
package com.privovio.chipkstockholder.view.reselect

import androidx.lifecycle.LiveData

interface TabReselectEventProvider {

    /**
     * tab重新選中後的事件
     */
    val event: LiveData<TabReselect>
}
