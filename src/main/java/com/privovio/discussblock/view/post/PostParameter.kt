/*
 * Holds a post draft of stock tags, text, image strings and a video string, built step by step and
 * flattened into a Parcel. Builder swaps in copies of an empty value, and writeToParcel and
 * Creator must keep the same field order.
 */
package com.privovio.discussblock.view.post

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class PostParameter(val stockTags: List<StockTagItem.StockTag>,
                         val editingText: String,
                         val images: List<String>,
                         val video: String): Parcelable {

    companion object {
        /**
         * A lazily created shared empty draft, equal to what a fresh Builder returns when no
         * setter is called.
         */
        val EMPTY: PostParameter by lazy { PostParameter(emptyList(), "", emptyList(), "") }
        
        @JvmField
        val CREATOR: Parcelable.Creator<PostParameter> = Creator()
    }

    class Builder {
        private var parameter: PostParameter = PostParameter(emptyList(), "", emptyList(), "")

        fun setStockTags(stockTags: List<StockTagItem.StockTag>): Builder {
            // Each setter replaces the held value with a copy, so an already built parameter is
            // not changed by later calls.
            parameter = parameter.copy(stockTags = stockTags)
            return this
        }

        fun setContent(content: String): Builder {
            parameter = parameter.copy(editingText = content)
            return this
        }

        fun setImages(images: List<String>): Builder {
            parameter = parameter.copy(images = images)
            return this
        }

        fun setVideo(video: String): Builder {
            parameter = parameter.copy(video = video)
            return this
        }

        fun build(): PostParameter {
            return parameter
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count prefix tells Creator how many tags to read back; for example, two tags write 2
        // and then each tag's own fields.
        parcel.writeInt(stockTags.size)
        stockTags.forEach { tag ->
            tag.writeToParcel(parcel, flags)
        }
        parcel.writeString(editingText)
        parcel.writeStringList(images)
        parcel.writeString(video)
    }

    class Creator : Parcelable.Creator<PostParameter> {
        override fun createFromParcel(parcel: Parcel): PostParameter {
            val size = parcel.readInt()
            val stockTags = ArrayList<StockTagItem.StockTag>(size)
            repeat(size) {
                // Uses the tag's parcelize creator, matching the tag's own writeToParcel on the
                // write side.
                val tag = kotlinx.parcelize.parcelableCreator<StockTagItem.StockTag>().createFromParcel(parcel)
                stockTags.add(tag)
            }
            // The !! reads hold for parcels from writeToParcel, which writes only non-null strings
            // and a list in this order.
            val editingText = parcel.readString()!!
            val images = parcel.createStringArrayList()!!
            val video = parcel.readString()!!
            return PostParameter(stockTags, editingText, images, video)
        }

        override fun newArray(size: Int): Array<PostParameter?> {
            return arrayOfNulls(size)
        }

    }
}
