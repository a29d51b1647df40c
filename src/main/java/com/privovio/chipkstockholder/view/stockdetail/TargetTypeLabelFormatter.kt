package com.privovio.chipkstockholder.view.stockdetail

import com.privovio.chipkstockholder.model.stockdetail.TargetType

/**
 * Maps a target type to its display label.
 */
internal class TargetTypeLabelFormatter(private val activity: StockDetailActivity) : (TargetType) -> CharSequence {
    /**
     * The label comes from the activity's resources, so it follows the activity's locale.
     */
    override fun invoke(type: TargetType): CharSequence {
        return activity.getString(type.stringRes)
    }

}
