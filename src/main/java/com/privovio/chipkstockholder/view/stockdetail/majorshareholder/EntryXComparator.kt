/*
 * Compares an entry's x against key in the shape List.binarySearch expects, which requires entries
 * sorted ascending by x.
 */
package com.privovio.chipkstockholder.view.stockdetail.majorshareholder

import com.github.mikephil.charting.data.Entry

/**
 * 計算entry x 差距大小用的,若結果等於0,即代表找到這個Entry了
 *
 * @property key 想要尋找目標Entry的x值
 */
internal class EntryXComparator(
    private val key: Float
) : (Entry) -> Int {
    override operator fun invoke(entry: Entry) = compareValues(entry.x, key)
}
