/*
 * Shows one Trend row in a RecyclerView: the commodity name, the close price and the change text,
 * with a sign drawable and a colour chosen by the sign of the change. bind fills a row from
 * scratch and removes any flash left from an earlier item. bindPriceChange refreshes only the
 * price views, then fades an overlay view from opaque to transparent. The commodity id picks both
 * the displayed name and the number format.
 */
package com.privovio.chipkstockholder.view.market.trend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.databinding.ItemMarketTrendBinding
import com.privovio.chipkstockholder.ext.setDrawable
import com.privovio.chipkstockholder.model.util.getRelativeColorId
import com.privovio.chipkstockholder.model.util.getRelativeSignId
import com.privovio.chipkstockholder.view.chart.DECIMAL_FORMATTER_HUNDREDTHS
import com.privovio.chipkstockholder.view.chart.INTEGER_FORMATTER
import java.text.DecimalFormat

class TrendViewHolder private constructor(private val binding: ItemMarketTrendBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * The binding is inflated with no parent, so XML layout params on the item root are not
     * applied.
     */
    constructor(viewGroup: ViewGroup) : this(
        ItemMarketTrendBinding.inflate(
            LayoutInflater.from(viewGroup.context)
        )
    )

    fun bind(item: Trend) {
        binding.commodityNameTextView.text = getCommodityName(item.commodityId)
        bindPrice(item)
        // Stops a flash still running from the item this holder showed before and hides
        // the overlay.
        binding.flashView.cancelFlash()
        binding.flashView.alpha = 0f
    }

    /**
     * The name text is left as bind set it; only the prices, the colour and the drawable change.
     */
    fun bindPriceChange(item: Trend) {
        bindPrice(item)
        binding.flashView.animateFlash()
    }

    private fun bindPrice(item: Trend) {
        val priceFormatter = getPriceFormatter(item.commodityId)
        binding.closePriceTextView.text = priceFormatter.format(item.closePrice)
        // The change uses the same formatter as the price, while the percent always uses
        // DECIMAL_FORMATTER_HUNDREDTHS.
        binding.priceChangeTextView.text = "${priceFormatter.format(item.priceChange)}" +
                "(${DECIMAL_FORMATTER_HUNDREDTHS.format(item.priceChangePercentage)}%)"
        val relativeSignId = item.priceChange.getRelativeSignId()
        binding.priceChangeTextView.setDrawable(relativeSignId)
        // Both texts get one colour taken from the change, so the close price and the change
        // always match.
        val color = itemView.context.getColor(item.priceChange.getRelativeColorId())
        binding.closePriceTextView.setTextColor(color)
        binding.priceChangeTextView.setTextColor(color)
    }

    /**
     * Any id other than these two shows an empty name rather than the id.
     */
    private fun getCommodityName(commodityId: String): CharSequence {
        return when (commodityId) {
            "TWA00" -> "加權指數"
            "TXF1" -> "台指近月"
            else -> ""
        }
    }

    // Futures prices are shown as whole numbers, everything else with two decimals
    private fun getPriceFormatter(commodityId: String): DecimalFormat {
        return when (commodityId) {
            "TXF1" -> INTEGER_FORMATTER
            else -> DECIMAL_FORMATTER_HUNDREDTHS
        }
    }

    /**
     * Alpha jumps to 1 at once, holds for 300 ms, then fades to 0 over 600 ms, so a repeated
     * update restarts from full opacity.
     */
    private fun View.animateFlash() {
        alpha = 1f
        animate().apply {
            alpha(0f)
            duration = FLASH_FADE_OUT_DURATION
            startDelay = FLASH_FADE_OUT_START_DELAY
        }.start()
    }

    /**
     * Cancels both legacy animations and ViewPropertyAnimator work, so a pending delayed fade
     * cannot change alpha after bind.
     */
    private fun View.cancelFlash() {
        clearAnimation()
        animate().cancel()
    }

    companion object {
        private const val FLASH_FADE_OUT_START_DELAY = 300L
        private const val FLASH_FADE_OUT_DURATION = 600L
    }
}
