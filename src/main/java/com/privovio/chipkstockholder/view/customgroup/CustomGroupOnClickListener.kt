package com.privovio.chipkstockholder.view.customgroup

import com.privovio.chipkstockholder.model.customgroup.CustomGroupMainSingle

/**
 * 自選股 點擊監聽器
 */
interface CustomGroupOnClickListener {
    /**
     * 點擊
     *
     * @param data 點擊的資訊
     * @param adapterPosition 點擊的位置
     * */
    fun onClick(data: CustomGroupMainSingle, adapterPosition: Int)
}
