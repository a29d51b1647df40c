package com.privovio.chipkstockholder.view.pickstock

import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay

/**
 * 選股 點擊監聽器
 */
interface PickStockOnClickListener {
    /**
     * @param data 點擊的資訊
     * @param adapterPosition 點擊的位置
     */
    fun onClick(data: PickStockDisplay, adapterPosition: Int)
}
