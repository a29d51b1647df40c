/*
 * Fills one row. The title comes from a string resource, and the value is shown as it is or inside
 * the percentage format string when isPercentage is set.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ItemAppBaseInformationBrowseViewHolderBinding

class InformationBrowseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Bound once per holder from itemView, so each onBind only sets text on cached views.
     */
    private val binding =
        ItemAppBaseInformationBrowseViewHolderBinding.bind(itemView)

    fun onBind(data: InformationBrowse) {
        binding.apply {
            appBaseInformationBrowseItemInfoTextView.text = root.context.getString(data.titleRes)
            appBaseInformationBrowseItemValueTextView.text =
                if (data.isPercentage) {
                    // Passes the raw value as the format argument, so the resource decides where
                    // the percent sign goes.
                    itemView.context.getString(R.string.app_percentage_format, data.value)
                } else {
                    data.value
                }
        }
    }
}
