/*
 * Defines typed remote-config keys as a sealed hierarchy with a long group and a short group, each
 * split into Name, Dtno, Param and Tab categories of three singleton keys. The type argument
 * records each key's value type: String for Name, Param and Tab, and Long for Dtno. Every level
 * overrides key with its own constructor argument, so key always reads back the literal given to
 * the leaf object.
 */
package com.privovio.chipkstockholder.model.remoteconfig

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey

/**
 * key is open so each nested class can override it, and every override returns the same string
 * that was handed to RemoteConfigKey, so both views of the key agree.
 */
sealed class PickStock<T>(open val key: String) : RemoteConfigKey<T>(key) {

    /**
     * Every leaf key in this branch uses the pickStockLong prefix. ShortType repeats the same four
     * categories with pickStockShort.
     */
    sealed class LongType<T>(private val longKey: String) : PickStock<T>(longKey) {

        override val key: String
            get() = longKey

        sealed class Name<T>(private val longNameKey: String) : LongType<T>(longNameKey) {

            companion object {

                /**
                 * Returns the three keys in One, Two, Three order, so index 0 is
                 * pickStockLongNameOne. listOf builds a new list on each call.
                 */
                @JvmStatic
                fun values(): List<Name<String>> = listOf(One, Two, Three)
            }

            override val key: String
                get() = longNameKey

            object One : Name<String>("pickStockLongNameOne")

            object Two : Name<String>("pickStockLongNameTwo")

            object Three : Name<String>("pickStockLongNameThree")
        }

        sealed class Dtno<T>(private val longDtnoKey: String) : LongType<T>(longDtnoKey) {

            /**
             * The companion is empty, so unlike Name and Tab, Dtno has no values() list and its
             * keys must be referenced one by one.
             */
            companion object {}

            override val key: String
                get() = longDtnoKey

            object One : Dtno<Long>("pickStockLongDtnoOne")

            object Two : Dtno<Long>("pickStockLongDtnoTwo")

            object Three : Dtno<Long>("pickStockLongDtnoThree")
        }

        sealed class Param<T>(private val longParamKey: String) : LongType<T>(longParamKey) {

            /**
             * Param likewise has no values() list.
             */
            companion object {}

            override val key: String
                get() = longParamKey

            object One : Param<String>("pickStockLongParamOne")

            object Two : Param<String>("pickStockLongParamTwo")

            object Three : Param<String>("pickStockLongParamThree")
        }

        sealed class Tab<T>(private val longTabKey: String) : LongType<T>(longTabKey) {

            companion object {

                /**
                 * Uses the same One, Two, Three order as Name.values(), so a Tab and a Name at the
                 * same index share a slot number.
                 */
                @JvmStatic
                fun values(): List<Tab<String>> = listOf(One, Two, Three)
            }

            override val key: String
                get() = longTabKey

            object One : Tab<String>("pickStockLongTabOne")

            object Two : Tab<String>("pickStockLongTabTwo")

            object Three : Tab<String>("pickStockLongTabThree")
        }
    }

    sealed class ShortType<T>(private val shortKey: String) : PickStock<T>(shortKey) {

        override val key: String
            get() = shortKey

        sealed class Name<T>(private val shortNameKey: String) : ShortType<T>(shortNameKey) {

            companion object {
                /**
                 * Mirrors LongType.Name.values(), so index 0 is pickStockShortNameOne.
                 */
                @JvmStatic
                fun values(): List<Name<String>> = listOf(One, Two, Three)
            }

            override val key: String
                get() = shortNameKey

            object One : Name<String>("pickStockShortNameOne")

            object Two : Name<String>("pickStockShortNameTwo")

            object Three : Name<String>("pickStockShortNameThree")
        }

        sealed class Dtno<T>(private val shortDtnoKey: String) : ShortType<T>(shortDtnoKey) {

            /**
             * The short Dtno keys have no values() list either.
             */
            companion object {}

            override val key: String
                get() = shortDtnoKey

            object One : Dtno<Long>("pickStockShortDtnoOne")

            object Two : Dtno<Long>("pickStockShortDtnoTwo")

            object Three : Dtno<Long>("pickStockShortDtnoThree")
        }

        sealed class Param<T>(private val shortParamKey: String) : ShortType<T>(shortParamKey) {

            companion object {}

            override val key: String
                get() = shortParamKey

            object One : Param<String>("pickStockShortParamOne")

            object Two : Param<String>("pickStockShortParamTwo")

            object Three : Param<String>("pickStockShortParamThree")
        }

        sealed class Tab<T>(private val shortTabKey: String) : ShortType<T>(shortTabKey) {

            companion object {
                /**
                 * Returns the short tab keys in One, Two, Three order.
                 */
                @JvmStatic
                fun values(): List<Tab<String>> = listOf(One, Two, Three)
            }

            override val key: String
                get() = shortTabKey

            object One : Tab<String>("pickStockShortTabOne")

            object Two : Tab<String>("pickStockShortTabTwo")

            object Three : Tab<String>("pickStockShortTabThree")
        }
    }
}
