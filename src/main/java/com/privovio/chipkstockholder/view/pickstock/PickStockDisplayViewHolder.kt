/*
 * Binds one PickStockDisplay to a pick stock list row and exposes the view that FlashItemAnimator
 * flashes. onBind fills the names, deal price, change, holder rates and chip status, and wires the
 * row click to the listener. Both setDealPrice and getDealPriceTextColorByData derive the limit
 * price from change, limitUp and limitDown with the same call. So the deal price's text color and
 * its limit span rest on one value.
 */
package com.privovio.chipkstockholder.view.pickstock

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.ItemAppPickStockSingleViewHolderBinding
import com.privovio.chipkstockholder.ext.stockPatternFormat
import com.privovio.chipkstockholder.ext.twoDigitsFormat
import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay
import com.privovio.chipkstockholder.model.stock.SubjectType
import com.privovio.chipkstockholder.model.util.ColorDefinition
import com.privovio.chipkstockholder.model.util.NumberDefinition
import com.privovio.chipkstockholder.model.util.StringDefinition
import com.privovio.chipkstockholder.view.itemanimator.FlashItemAnimator

/**
 * Shows one pick stock row. Implementing IFlash lets FlashItemAnimator flash appFlashView when
 * this row changes.
 */
class PickStockDisplayViewHolder(
    view: View,
    private val onClickListener: PickStockOnClickListener
) : RecyclerView.ViewHolder(view), FlashItemAnimator.IFlash {

    /**
     * Bound to itemView once per holder, so recycled rows reuse these view references instead of
     * looking them up again.
     */
    private val binding = ItemAppPickStockSingleViewHolderBinding.bind(itemView)

    override fun getFlashView(): View = binding.appFlashView

    fun onBind(data: PickStockDisplay) = with(binding) {
        // A new listener is set on every bind. This way the click reports the data of the row
        // currently bound, not a row this holder showed before recycling.
        root.setOnClickListener {
            // bindingAdapterPosition is read at click time, so it reflects moves made after
            // binding. It can be RecyclerView.NO_POSITION while the holder is being removed.
            onClickListener.onClick(data = data, adapterPosition = bindingAdapterPosition)
        }

        appCommNameTextView.text = data.commName
        appCommKeyTextView.text = data.commKey

        // Worked out before setDealPrice because that method only applies the color it is given.
        val dealPriceTextColor: Int = getDealPriceTextColorByData(data = data)

        // The background color is the same change-based color used for the change text below. It
        // is handed to the span that marks a price equal to the limit.
        setDealPrice(
            data = data,
            textColor = dealPriceTextColor,
            backgroundColor = ColorDefinition.getTextColorByPositiveOrNegative(
                context = binding.root.context,
                change = data.change
            )
        )

        appChangeAndChangeRateTextView.setTextColor(
            ColorDefinition.getTextColorByPositiveOrNegative(
                context = binding.root.context,
                change = data.change
            )
        )
        appChangeAndChangeRateTextView.text =
            StringDefinition.getChangeAndChangeRateSpannableString(
                context = binding.root.context,
                change = data.change,
                rawChangeRate = data.changeRate
            )

        // The holders' depository rate is formatted without a sign. The weekly change below passes
        // isNeedPositivePrefix = true, so a rise shows its plus sign.
        val stockHolderDepositoryRate: String =
            data.bigStockHolderDepositoryRate.stockPatternFormat()
        appStockHolderTextView.text = root.context.getString(
            R.string.app_rate_format, stockHolderDepositoryRate
        )

        appStockHolderNearOneWeekChangeTextView.setTextColor(
            ColorDefinition.getTextColorByPositiveOrNegative(
                context = binding.root.context,
                change = data.bigStockHolderDepositoryRateChange
            )
        )
        val stockHolderNearOneWeekChange: String =
            data.bigStockHolderDepositoryRateChange.stockPatternFormat(isNeedPositivePrefix = true)
        appStockHolderNearOneWeekChangeTextView.text = root.context.getString(
            R.string.app_rate_format, stockHolderNearOneWeekChange
        )

        // The chip status text and its color are both taken from
        // nearFourWeeksDepositoryRateChange, so they always agree.
        appChipStatusTextView.setTextColor(
            ColorDefinition.getChipKStatusTextColor(
                context = binding.root.context,
                nearFourWeeksChipKChange = data.nearFourWeeksDepositoryRateChange
            )
        )
        appChipStatusTextView.text = StringDefinition.getChipKStatus(
            context = binding.root.context,
            nearFourWeeksChipKChange = data.nearFourWeeksDepositoryRateChange
        )
    }

    private fun setDealPrice(data: PickStockDisplay, textColor: Int, backgroundColor: Int) {
        // This when is used as a value, so it must cover every SubjectType. Adding a new type
        // breaks the build until it is handled here.
        val dealPriceString = when (data.subjectType) {
            SubjectType.DEFAULT, SubjectType.STOCK -> {
                data.dealPrice.stockPatternFormat()
            }
            SubjectType.ETF -> {
                data.dealPrice.twoDigitsFormat()
            }
        }
        // This is the same getNeedLimit call as in getDealPriceTextColorByData. The raw dealPrice,
        // not the formatted string, is compared against it.
        val limitPrice =
            NumberDefinition.getNeedLimit(change = data.change, limitUp = data.limitUp, limitDown = data.limitDown)
        binding.appDealPriceTextView.setTextColor(textColor)
        binding.appDealPriceTextView.text = StringDefinition.getSameToLimitSpannableString(
            dealPriceString = dealPriceString,
            rawDealPrice = data.dealPrice,
            limitPrice = limitPrice,
            backgroundColor = backgroundColor
        )
    }

    private fun getDealPriceTextColorByData(data: PickStockDisplay): Int {
        return ColorDefinition.getTextColorForDealPrice(
            context = binding.root.context,
            change = data.change,
            rawDealPrice = data.dealPrice,
            limitPrice = NumberDefinition.getNeedLimit(
                change = data.change,
                limitUp = data.limitUp,
                limitDown = data.limitDown
            )
        )
    }
}
