/*
 * Models the kinds of chat message content as a closed set of variants that can be written into a
 * Parcel through @Parcelize and mapped to JSON keys through Gson's @SerializedName. Each variant
 * exposes a typeName string taken from its own TYPE_NAME constant. The companion decides whether
 * content can be shown, either from a raw type string or from an instance. The control variants
 * Reload, Delete and Exception, whose names start with "@", are never reported as showable, and
 * neither is Empty.
 */
package com.privovio.chat.base.model.variable

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

sealed class Content : Parcelable {

    companion object {
        /**
         * Compares a raw type string with the TYPE_NAME constants of the showable variants. Any
         * other string gives false, including "Empty" and the "@" names. A Reply is accepted by
         * its name alone, whatever content it wraps.
         */
        fun isAvailableShowType(type: String): Boolean = when (type) {
            Text.TYPE_NAME,
            Image.TYPE_NAME,
            Sticker.TYPE_NAME,
            Reply.TYPE_NAME -> true
            else -> false
        }

        /**
         * Works on an instance instead of a type string. The when has no else branch, so adding a
         * new subclass fails to compile here until it is placed on one side. Reply.Text is the
         * only reply listed.
         */
        fun isAvailableShow(content: Content): Boolean = when (content) {
            is Text,
            is Image,
            is Sticker,
            is Reply.Text -> true
            is Empty,
            is Exception,
            is Reload,
            is Delete -> false
        }
    }

    /**
     * Each variant returns its own TYPE_NAME, which is the same string that isAvailableShowType
     * checks.
     */
    abstract val typeName: String

    @Parcelize
    data class Text(@SerializedName(PROPERTY_TEXT) val text: String) : Content() {

        companion object {

            const val TYPE_NAME = "Text"

            const val PROPERTY_TEXT = "text"
        }

        override val typeName: String
            get() = TYPE_NAME
    }

    @Parcelize
    data class Reload(@SerializedName(PROPERTY_REASON) val originalReason: String) : Content() {

        companion object {

            const val TYPE_NAME = "@Reload"

            const val PROPERTY_REASON = "reason"
        }

        enum class Reason {
            Role,
            Configuration,
            RuleSet,
            RuleBinding
        }

        override val typeName: String
            get() = TYPE_NAME

        /**
         * Returns from run at the first enum constant whose name equals originalReason exactly,
         * case included. For example, "RuleSet" gives RuleSet, while "ruleset" or any unlisted
         * text gives null.
         */
        val reason: Reason?
            get() = run {
                Reason.values().forEach {
                    if (originalReason == it.name) {
                        return@run it
                    }
                }
                null
            }
    }

    @Parcelize
    data class Delete(@SerializedName(PROPERTY_MESSAGE_ID) val messageId: Long) : Content() {

        companion object {

            const val TYPE_NAME = "@Delete"

            const val PROPERTY_MESSAGE_ID = "messageId"
        }

        override val typeName: String
            get() = TYPE_NAME
    }

    /**
     * Stores two plain strings under the keys exception and originalMessage, and isAvailableShow
     * always reports it as not showable.
     */
    @Parcelize
    data class Exception(
            @SerializedName(PROPERTY_EXCEPTION) val exception: String,
            @SerializedName(PROPERTY_ORIGINAL_MESSAGE) val originalMessage: String
    ) : Content() {

        companion object {

            const val TYPE_NAME = "@Exception"

            const val PROPERTY_EXCEPTION = "exception"

            const val PROPERTY_ORIGINAL_MESSAGE = "originalMessage"
        }

        override val typeName: String
            get() = TYPE_NAME
    }

    @Parcelize
    data class Image(
            @SerializedName(PROPERTY_ORIGINAL_CONTENT_URL) val originalContentUrl: String,
            @SerializedName(PROPERTY_PREVIEW_IMAGE_URL) val previewImageUrl: String,
            @SerializedName(PROPERTY_WIDTH) val width: Int,
            @SerializedName(PROPERTY_HEIGHT) val height: Int
    ) : Content() {

        companion object {

            const val TYPE_NAME = "Image"

            const val PROPERTY_ORIGINAL_CONTENT_URL = "originalContentUrl"

            const val PROPERTY_PREVIEW_IMAGE_URL = "previewImageUrl"

            const val PROPERTY_WIDTH = "width"

            const val PROPERTY_HEIGHT = "height"
        }

        override val typeName: String
            get() = TYPE_NAME
    }

    @Parcelize
    data class Sticker(
            @SerializedName(PROPERTY_PACKAGE_ID) val packageId: Int,
            @SerializedName(PROPERTY_STICKER_ID) val stickerId: Int) : Content() {

        companion object {

            const val TYPE_NAME = "Sticker"

            const val PROPERTY_PACKAGE_ID = "packageId"

            const val PROPERTY_STICKER_ID = "stickerId"
        }

        override val typeName: String
            get() = TYPE_NAME
    }

    // Base fields are transient; the subclasses carry the serialized ones.
    sealed class Reply(
            @Transient open val destination: Long,
            @Transient open val type: String,
            @Transient open val content: Content
    ) : Content() {

        companion object {

            const val TYPE_NAME = "Reply"

            const val PROPERTY_DESTINATION = "destination"

            const val PROPERTY_TYPE = "type"

            const val PROPERTY_CONTENT = "content"
        }

        override val typeName: String
            get() = TYPE_NAME

        @Parcelize
        data class Text(
                @SerializedName(PROPERTY_DESTINATION) override val destination: Long,
                @SerializedName(PROPERTY_TYPE) override val type: String,
                @SerializedName(PROPERTY_CONTENT) override val content: Content.Text
        ) : Reply(destination, type, content)
    }

    /**
     * A singleton with no data. Its TYPE_NAME sits on the object itself rather than in a
     * companion.
     */
    @Parcelize
    object Empty : Content() {

        const val TYPE_NAME = "Empty"

        override val typeName: String
            get() = TYPE_NAME
    }
}
