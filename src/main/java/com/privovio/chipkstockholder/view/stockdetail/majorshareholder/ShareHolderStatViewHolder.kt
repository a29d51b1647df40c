/*
 * Inflates one shareholding-stat row and fills its text views from a ShareHolderStat. It shows the
 * date as month/day, the major and retail percentages to hundredths, the signed change in major
 * holding and the major holder count. The change text is tinted with a color resource that
 * getRelativeColorId picks for the change value.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ItemShareholdingStatBinding
import com.privovio.chipkstockholder.model.util.CalendarUtil
import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.DECIMAL_SIGNED_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.MONTH_SLASH_DATE_FORMATTER
import com.privovio.tools_android.extension.inflate

class ShareHolderStatViewHolder(viewGroup: ViewGroup) : RecyclerView.ViewHolder(viewGroup.inflate(R.layout.item_shareholding_stat)) {

    private val binding = ItemShareholdingStatBinding.bind(itemView)

    fun bind(item: ShareHolderStat) {
        // The timestamp goes through CalendarUtil.getTaiwanTime, and only that calendar's time is
        // formatted.
        val date = CalendarUtil.getTaiwanTime(item.timeInMillis)
        val dateString = MONTH_SLASH_DATE_FORMATTER.format(date.time)
        binding.dateTextView.text = dateString

        binding.majorShareholdingPercentageTextView.text =
            DECIMAL_FORMATTER_HUNDREDTHS.format(item.majorShareholdingPercentage)

        // The color is computed even for NaN, which is passed to getRelativeColorId as it is.
        val majorShareholdingPercentageChangedColor = getRelativeColor(item.majorShareholdingPercentageChanged)
        // A NaN change shows the app's dash string in place of a number. Any other value is
        // formatted with an explicit sign to hundredths.
        binding.majorShareholdingChangePercentageTextView.text = if (item.majorShareholdingPercentageChanged.isNaN()) {
            itemView.context.getString(R.string.app_dash)
        } else {
            DECIMAL_SIGNED_FORMATTER_HUNDREDTHS.format(item.majorShareholdingPercentageChanged)
        }
        binding.majorShareholdingChangePercentageTextView.setTextColor(majorShareholdingPercentageChangedColor)

        binding.majorShareholderCountTextView.text = item.majorShareholderCount.toString()

        binding.retailShareholdingPercentTextView.text =
            DECIMAL_FORMATTER_HUNDREDTHS.format(item.retailShareholdingPercentage)
    }

    /**
     * Resolves the resource id chosen for the value into a color int, using the item view's
     * context.
     */
    private fun getRelativeColor(value: Double): Int {
        val colorId = value.getRelativeColorId()
        return ContextCompat.getColor(itemView.context, colorId)
    }
}
