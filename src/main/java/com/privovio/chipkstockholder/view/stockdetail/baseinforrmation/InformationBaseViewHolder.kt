/*
 * Binds one InformationBase to its item view, resolving the title resource through the view's
 * context and showing the already formatted value unchanged. The view binding is created once per
 * holder and reused on every onBind.
 */
package com.privovio.chipkstockholder.view.stockdetail.baseinforrmation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.databinding.ItemAppBaseInformationBaseViewHolderBinding

/**
 * 產生基本資料 item data 用的 ViewHolder
 */
class InformationBaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val binding = ItemAppBaseInformationBaseViewHolderBinding.bind(itemView)

    fun onBind(data: InformationBase) {
        binding.appBaseInformationBaseInfoTextView.text =
            binding.root.context.getString(data.titleRes)
        binding.appBaseInformationBaseValueTextView.text = data.value
    }
}
