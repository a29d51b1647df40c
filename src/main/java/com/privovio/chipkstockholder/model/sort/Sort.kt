/*
 * Models a three-state sort toggle for four columns (StockInfo, RealtimeInfo, StockHolderInfo,
 * ChipStatus), each column stepping Base → Descend → Ascend → Base through nextSort. Every state
 * object supplies matching comparators for CustomGroupMainSingle and PickStockDisplay rows, keyed
 * on the same field, plus the drawable that shows the current direction. Callers hold one Sort
 * value per column, sort with its comparator, and move on by reading nextSort on tap. The Descend
 * and Ascend objects both push null keys to the end of the list.
 */
package com.privovio.chipkstockholder.model.sort

import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.model.customgroup.CustomGroupMainSingle
import com.privovio.chipkstockholder.model.pickstock.PickStockDisplay
import kotlin.comparisons.compareBy
import kotlin.comparisons.compareByDescending
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsFirst
import kotlin.comparisons.nullsLast

/**
 * Sealed, so a `when` over Descend, Ascend and Base, or over their objects, is exhaustive with no
 * else branch; adding a column means adding one object to each of the three branches.
 */
sealed class Sort : SortProtocol {
    /**
     * Descend sort
     */
    sealed class Descend : Sort() {

        object StockInfo : Descend() {
            /**
             * Descend always hands over to the Ascend object of the same column, keeping each
             * column's cycle separate from the others.
             */
            override val nextSort: Sort
                get() = Ascend.StockInfo

            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    // compareByDescending swaps the arguments of nullsFirst, so null keys land
                    // last rather than first. For example, commKey values [B, null, A] sort to B,
                    // A, null.
                    return compareByDescending(nullsFirst()) { it.commKey }
                }

            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareByDescending(nullsFirst()) { it.commKey }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_descend
        }

        object RealtimeInfo : Descend() {
            override val nextSort: Sort
                get() = Ascend.RealtimeInfo

            /**
             * The rows are ordered by changeRate from largest to smallest. For example, [1.5,
             * null, -2.0] sorts to 1.5, -2.0, null.
             */
            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    return compareByDescending(nullsFirst()) { it.changeRate }
                }

            /**
             * This comparator must keep the same key and the same null rule as
             * mainSingleComparator, so that both row types show the same order for one state.
             */
            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareByDescending(nullsFirst()) { it.changeRate }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_descend
        }

        object StockHolderInfo : Descend() {
            override val nextSort: Sort
                get() = Ascend.StockHolderInfo

            /**
             * The rows are ordered by bigStockHolderDepositoryRateChange; a fresh comparator is
             * built on every read of this getter.
             */
            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    return compareByDescending(nullsFirst()) { it.bigStockHolderDepositoryRateChange }
                }

            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareByDescending(nullsFirst()) { it.bigStockHolderDepositoryRateChange }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_descend
        }

        object ChipStatus : Descend() {
            override val nextSort: Sort
                get() = Ascend.ChipStatus

            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    // The rows are ordered by nearFourWeeksDepositoryRateChange, largest first and
                    // nulls last.
                    return compareByDescending(nullsFirst()) { it.nearFourWeeksDepositoryRateChange }
                }

            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareByDescending(nullsFirst()) { it.nearFourWeeksDepositoryRateChange }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_descend
        }

    }

    /**
     * Ascend sort
     */
    sealed class Ascend : Sort() {

        object StockInfo : Ascend() {
            /**
             * Ascend returns to Base, which closes the three-step cycle for this column.
             */
            override val nextSort: Sort
                get() = Base.StockInfo

            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    // Plain ascending order with nullsLast. For example, [B, null, A] sorts to A,
                    // B, null, so nulls sit at the end in both directions.
                    return compareBy(nullsLast()) { it.commKey }
                }

            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareBy(nullsLast()) { it.commKey }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_ascend
        }

        object RealtimeInfo : Ascend() {
            override val nextSort: Sort
                get() = Base.RealtimeInfo

            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    // The changeRate values [1.5, null, -2.0] sort to -2.0, 1.5, null.
                    return compareBy(nullsLast()) { it.changeRate }
                }

            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareBy(nullsLast()) { it.changeRate }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_ascend
        }

        object StockHolderInfo : Ascend() {
            override val nextSort: Sort
                get() = Base.StockHolderInfo

            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    // The key is the same field that StockHolderInfo uses in Descend, so toggling
                    // the direction only reverses the non-null rows.
                    return compareBy(nullsLast()) { it.bigStockHolderDepositoryRateChange }
                }

            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareBy(nullsLast()) { it.bigStockHolderDepositoryRateChange }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_ascend
        }

        object ChipStatus : Ascend() {
            override val nextSort: Sort
                get() = Base.ChipStatus

            override val mainSingleComparator: Comparator<CustomGroupMainSingle>
                get() {
                    // The key matches ChipStatus in Descend; only the direction changes, and nulls
                    // stay at the end.
                    return compareBy(nullsLast()) { it.nearFourWeeksDepositoryRateChange }
                }

            override val pickStockComparator: Comparator<PickStockDisplay>
                get() {
                    return compareBy(nullsLast()) { it.nearFourWeeksDepositoryRateChange }
                }

            override val sortImageResId: Int
                get() = R.drawable.icon_sort_ascend
        }
    }

    /**
     * Default sort
     */
    sealed class Base : Sort() {

        /**
         * The Base objects share the comparators defined at the end of Base and differ only in
         * which Descend object comes next.
         */
        object StockInfo : Base() {
            /**
             * Leaving Base always starts the column in descending order.
             */
            override val nextSort: Sort
                get() = Descend.StockInfo
            override val sortImageResId: Int
                get() = R.drawable.icon_sort_base
        }

        object RealtimeInfo : Base() {
            override val nextSort: Sort
                get() = Descend.RealtimeInfo
            override val sortImageResId: Int
                get() = R.drawable.icon_sort_base
        }

        object StockHolderInfo : Base() {
            override val nextSort: Sort
                get() = Descend.StockHolderInfo
            override val sortImageResId: Int
                get() = R.drawable.icon_sort_base
        }

        object ChipStatus : Base() {
            override val nextSort: Sort
                get() = Descend.ChipStatus
            override val sortImageResId: Int
                get() = R.drawable.icon_sort_base
        }

        override val mainSingleComparator: Comparator<CustomGroupMainSingle>
            get() = compareBy { 0 }
        override val pickStockComparator: Comparator<PickStockDisplay>
            get() {
                // This comparator matches the one for CustomGroupMainSingle: all rows compare as
                // equal, so a stable sort keeps the source order for PickStockDisplay lists as
                // well.
                return compareBy { 0 }
            }
    }
}
