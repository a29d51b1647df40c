/*
 * Describes which forum list to show as a Parcelable sealed hierarchy: an empty state, latest
 * lists (by stock, channel, followed channels or bookmarks) and popular lists (by stock or
 * channel), each with showInput and showAsk flags. Each concrete type writes itself to a Parcel by
 * hand and is rebuilt by its own CREATOR, which reads the fields back in the same order, so a
 * writer and its reader must always change together. Singleton objects write one placeholder int,
 * which their CREATOR reads and discards before returning the singleton.
 */
package com.privovio.discussblock.view.list

import android.os.Parcel
import android.os.Parcelable

/**
 * The flags are open so the Stock data classes can redeclare them as constructor properties; the
 * other subclasses pass fixed values up.
 */
sealed class ForumListType(
    open val showInput: Boolean,
    open val showAsk: Boolean
) : Parcelable {

    /**
     * The empty state hides input but still shows ask.
     */
    object Empty : ForumListType(showInput = false, showAsk = true) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            // Placeholder only; createFromParcel reads it back and ignores it.
            writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = object : Parcelable.Creator<Empty> {

            override fun createFromParcel(source: Parcel): Empty {
                // Consumes the placeholder so the parcel position stays in step with the write,
                // then returns the existing singleton instead of a new instance.
                source.readInt()

                return Empty
            }

            override fun newArray(size: Int): Array<Empty?> = arrayOfNulls(size)
        }
    }

    sealed class Latest(
        showInput: Boolean,
        showAsk: Boolean
    ) : ForumListType(showInput, showAsk) {

        data class Stock(
            val stocks: List<com.privovio.discussblock.model.vo.Stock>,
            override val showInput: Boolean,
            override val showAsk: Boolean = true
        ) :
            Latest(showInput, showAsk) {

            /**
             * Single-stock form: wraps the id and the name in one-element lists and defers to the
             * list constructor.
             */
            constructor(
                stockId: String,
                stockName: String,
                showInput: Boolean,
                showAsk: Boolean = true
            ) : this(listOf(stockId), listOf(stockName), showInput, showAsk)

            /**
             * Pairs ids with names by index, so stockIds sets the count: ids [a, b, c] with names
             * [x] give (a, x), (b, empty name), (c, empty name), and any extra names are dropped.
             */
            constructor(
                stockIds: List<String>,
                stockNames: List<String>,
                showInput: Boolean,
                showAsk: Boolean = true
            ) : this(
                (stockIds.indices).map { index ->
                    com.privovio.discussblock.model.vo.Stock(
                        stockIds[index],
                        stockNames.getOrNull(index) ?: ""
                    )
                },
                showInput,
                showAsk
            )

            override fun describeContents(): Int = 0

            /**
             * Layout is the stock count, each stock written by its own writeToParcel, then
             * showInput and showAsk as 0/1 ints; CREATOR reads in exactly this order.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(stocks.size)
                stocks.forEach {
                    it.writeToParcel(dest, flags)
                }
                writeInt(if (showInput) 1 else 0)
                writeInt(if (showAsk) 1 else 0)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Stock> = object : Parcelable.Creator<Stock> {

                    override fun createFromParcel(source: Parcel) = with(source) {
                        val list = mutableListOf<com.privovio.discussblock.model.vo.Stock>()
                        // The count prefix says how many Stock records follow; each one is read by
                        // the Stock model's parcelize creator, mirroring the per-stock write.
                        val stocksSize = readInt()
                        repeat(stocksSize) {
                            list.add(
                                kotlinx.parcelize.parcelableCreator<com.privovio.discussblock.model.vo.Stock>().createFromParcel(
                                    this
                                )
                            )
                        }
                        // Arguments are evaluated left to right, so the first readInt becomes
                        // showInput and the second showAsk, matching the write order; any non-zero
                        // value reads as true.
                        Stock(list, readInt() != 0, readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<Stock?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * Channel lists always hide input and show ask, so only the channel ids go into the
         * parcel.
         */
        data class Channel(val channelIds: List<Long>) : Latest(false, true) {

            /**
             * Single-channel form wraps the id in a one-element list.
             */
            constructor(channelId: Long) : this(listOf(channelId))

            override fun describeContents(): Int = 0

            /**
             * Writes the id count and then each id as a long.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(channelIds.size)
                channelIds.forEach {
                    writeLong(it)
                }
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {

                    override fun createFromParcel(source: Parcel) = with(source) {
                        val list = mutableListOf<Long>()
                        // The count tells how many longs follow; a count of zero gives an empty
                        // list.
                        val channelIdsSize = readInt()
                        repeat(channelIdsSize) {
                            list.add(readLong())
                        }
                        Channel(list)
                    }

                    override fun newArray(size: Int): Array<Channel?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * Parcelled like Empty: one placeholder int and the singleton on read.
         */
        object FollowedChannel : Latest(false, true) {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<FollowedChannel> =
                object : Parcelable.Creator<FollowedChannel> {

                    override fun createFromParcel(source: Parcel): FollowedChannel {
                        // Discards the placeholder so the parcel position stays aligned.
                        source.readInt()

                        return FollowedChannel
                    }

                    override fun newArray(size: Int): Array<FollowedChannel?> = arrayOfNulls(size)
                }
        }

        /**
         * Same placeholder scheme as FollowedChannel.
         */
        object Bookmark : Latest(false, true) {

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(1)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Bookmark> = object : Parcelable.Creator<Bookmark> {

                override fun createFromParcel(source: Parcel): Bookmark {
                    // Discards the placeholder written by writeToParcel.
                    source.readInt()

                    return Bookmark
                }

                override fun newArray(size: Int): Array<Bookmark?> = arrayOfNulls(size)
            }
        }
    }

    sealed class Popular(
        showInput: Boolean,
        showAsk: Boolean
    ) : ForumListType(showInput, showAsk) {

        /**
         * Same as Latest.Stock except that showInput defaults to false here.
         */
        data class Stock(
            val stocks: List<com.privovio.discussblock.model.vo.Stock>,
            override val showInput: Boolean = false,
            override val showAsk: Boolean = true
        ) : Popular(showInput, showAsk) {

            /**
             * Single-stock form, with the same defaults as the primary constructor.
             */
            constructor(
                stockId: String,
                stockName: String,
                showInput: Boolean = false,
                showAsk: Boolean = true
            ) : this(listOf(stockId), listOf(stockName), showInput, showAsk)

            /**
             * Same index pairing as the Latest list constructor: the id count decides the length
             * and missing names become empty names.
             */
            constructor(
                stockIds: List<String>,
                stockNames: List<String>,
                showInput: Boolean = false,
                showAsk: Boolean = true
            ) : this(
                (stockIds.indices).map { index ->
                    com.privovio.discussblock.model.vo.Stock(
                        stockIds[index],
                        stockNames.getOrNull(index) ?: ""
                    )
                },
                showInput,
                showAsk
            )

            override fun describeContents(): Int = 0

            /**
             * Same layout as Latest.Stock: count, each stock, then the two flags as 0/1 ints.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(stocks.size)
                stocks.forEach {
                    it.writeToParcel(dest, flags)
                }
                writeInt(if (showInput) 1 else 0)
                writeInt(if (showAsk) 1 else 0)
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Stock> = object : Parcelable.Creator<Stock> {

                    override fun createFromParcel(source: Parcel) = with(source) {
                        val list = mutableListOf<com.privovio.discussblock.model.vo.Stock>()
                        // Reads as many stocks as the count prefix says, each through the model's
                        // parcelize creator.
                        val stocksSize = readInt()
                        repeat(stocksSize) {
                            list.add(
                                kotlinx.parcelize.parcelableCreator<com.privovio.discussblock.model.vo.Stock>().createFromParcel(
                                    this
                                )
                            )
                        }
                        // Left-to-right evaluation reads showInput first and showAsk second, in
                        // write order.
                        Stock(list, readInt() != 0, readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<Stock?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * Popular channel lists also fix showInput false and showAsk true, so only the ids are
         * parcelled.
         */
        data class Channel(val channelIds: List<Long>) : Popular(false, true) {

            constructor(channelId: Long) : this(listOf(channelId))

            override fun describeContents(): Int = 0

            /**
             * Writes the id count and then each id as a long.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(channelIds.size)
                channelIds.forEach {
                    writeLong(it)
                }
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {

                    override fun createFromParcel(source: Parcel) = with(source) {
                        val list = mutableListOf<Long>()
                        // Reads back exactly the number of longs written; zero yields an empty
                        // list.
                        val channelIdsSize = readInt()
                        repeat(channelIdsSize) {
                            list.add(readLong())
                        }
                        Channel(list)
                    }

                    override fun newArray(size: Int): Array<Channel?> = arrayOfNulls(size)
                }
            }
        }
    }
}
