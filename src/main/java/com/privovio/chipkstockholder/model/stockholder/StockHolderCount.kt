/*
 * Models share-count tiers as two sealed families, Big and Small, each an ascending list of
 * singleton objects, with a lookup that rounds a raw count up to a tier.
 */
package com.privovio.chipkstockholder.model.stockholder

/**
 * 股權分散-張數乘載 Model
 */
sealed class StockHolderCount(open val count: Int) {

    sealed class Big(override val count: Int) : StockHolderCount(count) {
        object TwoHundred : Big(200)

        object FourHundred : Big(400)

        object SixHundred : Big(600)

        object EightHundred : Big(800)

        object Thousand : Big(1000)

        companion object {
            @JvmStatic
            fun values() = listOf(
                TwoHundred,
                FourHundred,
                SixHundred,
                EightHundred,
                Thousand
            )

            @JvmStatic
            fun valueOf(count: Int): Big {
                // Finds the first tier at or above count, so values() must stay ascending: 350
                // gives FourHundred, 0 gives TwoHundred, and 1500 falls back to Thousand.
                return values().find { count <= it.count } ?: Thousand
            }
        }
    }

    sealed class Small(override val count: Int) : StockHolderCount(count) {
        object Ten : Small(10)

        object Thirty : Small(30)

        object Fifty : Small(50)

        object Hundred : Small(100)

        object TwoHundred : Small(200)

        companion object {
            @JvmStatic
            fun values() = listOf(
                Ten,
                Thirty,
                Fifty,
                Hundred,
                TwoHundred
            )

            @JvmStatic
            fun valueOf(count: Int): Small {
                // For Small, 40 gives Fifty, and anything over 200 falls back to Small.TwoHundred,
                // which is a different object from Big.TwoHundred.
                return values().find { count <= it.count } ?: TwoHundred
            }
        }
    }
}
