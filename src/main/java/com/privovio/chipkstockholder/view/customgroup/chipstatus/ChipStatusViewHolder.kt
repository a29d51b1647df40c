/*
 * Binds one ChipStatus. The colour resource is resolved once and used for both the indicator
 * background and the label text, so the two always match. The label and the description are set
 * from their string resource ids.
 */
package com.privovio.chipkstockholder.view.customgroup.chipstatus

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.databinding.ItemChipChipStatusIntroductionDetailViewHolderBinding

class ChipStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val binding = ItemChipChipStatusIntroductionDetailViewHolderBinding.bind(itemView)

    fun onBind(data: ChipStatus) = with(binding) {
        val color = itemView.context.getColor(data.infoColor)
        appChipStatusItemInfoStartIndicatorView.setBackgroundColor(color)
        appChipStatusItemInfoTextView.setTextColor(color)
        appChipStatusItemInfoTextView.setText(data.infoRes)
        appChipStatusItemContentTextView.setText(data.contentRes)
    }
}
