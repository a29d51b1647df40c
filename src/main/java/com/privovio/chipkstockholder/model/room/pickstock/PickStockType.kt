/*
 * Defines the closed set of pick-stock categories: a long side and a short side, each with three
 * dtno objects. Every object carries a type code distinct across all six (long 1–3, short 4–6) and
 * an id from 1 to 3 that the long and short entries of the same number share. reverse() swaps an
 * entry to its same-id counterpart, and types() lists all six.
 */
package com.privovio.chipkstockholder.model.room.pickstock

import kotlin.jvm.JvmStatic

sealed class PickStockType(
    open val type: Long,
    open val id: Long
) {
    companion object {
        /**
         * Ids are shared across sides, so id alone does not tell long from short; use type or
         * isLongType.
         */
        private const val TYPE_ID_ONE = 1L
        private const val TYPE_ID_TWO = 2L
        private const val TYPE_ID_THREE = 3L

        /**
         * Type codes are unique per object: long dtno 1–3 map to 1–3, short dtno 1–3 to 4–6.
         */
        private const val TYPE_PICK_STOCK_LONG_TYPE_DTNO_ONE = 1L
        private const val TYPE_PICK_STOCK_LONG_TYPE_DTNO_TWO = 2L
        private const val TYPE_PICK_STOCK_LONG_TYPE_DTNO_THREE = 3L
        private const val TYPE_PICK_STOCK_SHORT_TYPE_DTNO_ONE = 4L
        private const val TYPE_PICK_STOCK_SHORT_TYPE_DTNO_TWO = 5L
        private const val TYPE_PICK_STOCK_SHORT_TYPE_DTNO_THREE = 6L

        //TODO 新增類型時需要添加入個列表
        @JvmStatic
        fun types(): List<PickStockType> {
            // Order is long One to Three, then short One to Three; new subclasses are not added
            // here automatically.
            return listOf(
                LongType.Dtno.One,
                LongType.Dtno.Two,
                LongType.Dtno.Three,
                ShortType.Dtno.One,
                ShortType.Dtno.Two,
                ShortType.Dtno.Three
            )
        }
    }

    /**
     * Fixed per branch; for any object exactly one of these is true.
     */
    abstract val isLongType: Boolean

    abstract val isShortType: Boolean

    /**
     * Returns the same-id object on the other side, so applying it twice yields the original:
     * LongType.Dtno.Two.reverse() is ShortType.Dtno.Two, whose reverse() is LongType.Dtno.Two.
     */
    abstract fun reverse(): PickStockType


    //長倉 因為 dtno 是從1開始,因此也邏輯上從1開始
    sealed class LongType(override val type: Long, override val id: Long) : PickStockType(type, id) {

        override val isLongType: Boolean
            get() = true

        override val isShortType: Boolean
            get() = false

        //detno
        sealed class Dtno(override val type: Long, override val id: Long) : LongType(type, id) {
            object One : Dtno(type = TYPE_PICK_STOCK_LONG_TYPE_DTNO_ONE, id = TYPE_ID_ONE) {
                override fun reverse(): PickStockType {
                    return ShortType.Dtno.One
                }
            }

            object Two : Dtno(type = TYPE_PICK_STOCK_LONG_TYPE_DTNO_TWO, id = TYPE_ID_TWO) {
                override fun reverse(): PickStockType {
                    return ShortType.Dtno.Two
                }
            }

            object Three : Dtno(type = TYPE_PICK_STOCK_LONG_TYPE_DTNO_THREE, id = TYPE_ID_THREE) {
                override fun reverse(): PickStockType {
                    return ShortType.Dtno.Three
                }
            }

        }
    }


    //短倉 因為 dtno 是從1開始,因此也邏輯上從1開始
    sealed class ShortType(override val type: Long, override val id: Long) : PickStockType(type, id) {

        override val isLongType: Boolean
            get() = false

        override val isShortType: Boolean
            get() = true

        //detno
        sealed class Dtno(override val type: Long, override val id: Long) : ShortType(type, id) {
            /**
             * Type 4 but id 1, the same id as LongType.Dtno.One, its reverse.
             */
            object One : Dtno(type = TYPE_PICK_STOCK_SHORT_TYPE_DTNO_ONE, id = TYPE_ID_ONE) {
                override fun reverse(): PickStockType {
                    return LongType.Dtno.One
                }
            }

            object Two : Dtno(type = TYPE_PICK_STOCK_SHORT_TYPE_DTNO_TWO, id = TYPE_ID_TWO) {
                override fun reverse(): PickStockType {
                    return LongType.Dtno.Two
                }
            }

            object Three : Dtno(type = TYPE_PICK_STOCK_SHORT_TYPE_DTNO_THREE, id = TYPE_ID_THREE) {
                override fun reverse(): PickStockType {
                    return LongType.Dtno.Three
                }
            }
        }
    }
}
