/*
 * A horizontal row that inflates the stock tag layout into itself. It adds a ripple background, a
 * 6dp empty divider between children and vertical centering. Callers then fill in a name and a
 * chart image through setTag.
 */
package com.privovio.discussblock.view.tag

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.privovio.discussblock.R
import com.privovio.discussblock.extension.displayStockTag

/**
 * Stock Tag View
 */
class StockTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        init()
    }

    /**
     * 初始化布局
     */
    private fun init() {
        inflate(context, R.layout.layout_stock_tag, this)
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.stock_tag_ripple_background)
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.empty_divider_6dp)
        // The divider drawable only shows once showDividers asks for it, and SHOW_DIVIDER_MIDDLE
        // keeps it between children, never at the edges.
        showDividers = SHOW_DIVIDER_MIDDLE
        setVerticalGravity(Gravity.CENTER_VERTICAL)
    }

    /**
     * 設置股票 tag name 與 stock id，也會自動換圖
     * @param stockId 股票 id
     * @param stockName 股票名字
     */
    fun setTag(stockId: String, stockName: String) {
        // The !! throws if the inflated layout lacks these ids. The constructor's init has already
        // inflated the layout before any caller can reach setTag.
        findViewById<TextView>(R.id.stock_tag_name_textView)!!.text = stockName
        findViewById<ImageView>(R.id.stock_tag_chart_imageView)!!.displayStockTag(stockId)
    }
}
