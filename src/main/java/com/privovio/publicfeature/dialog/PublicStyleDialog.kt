/*
 * Shows a custom-styled modal dialog. Its content is gathered in a Builder and applied to the
 * inflated views only when show() runs. The Builder holds the title, message, image position and
 * up to three button settings, and create() hands it to the private constructor. The dialog's own
 * setters write into that same Builder instead of touching views, so calls made after show() take
 * effect only on the next show(). Each button calls its listener and then dismisses the dialog.
 */
package com.privovio.publicfeature.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface.OnClickListener
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import com.privovio.publicfeature.ui.R
import com.privovio.publicfeature.ui.databinding.PublicFeatureDialogStyleBinding
import com.google.android.material.button.MaterialButton

class PublicStyleDialog private constructor(
    private val builder: Builder
) : Dialog(
    builder.context
) {
    /**
     * Inflated on first access, which is the setContentView call in init, so the views exist
     * before show() fills them.
     */
    private val binding: PublicFeatureDialogStyleBinding by lazy {
        PublicFeatureDialogStyleBinding.inflate(layoutInflater)
    }

    /**
     * A null title is stored as an empty string, so show() still reveals the title view, with no
     * text.
     */
    override fun setTitle(title: CharSequence?) {
        builder.setTitle(title ?: "")
    }

    override fun setTitle(titleId: Int) {
        builder.setTitle(context.getText(titleId))
    }

    fun setMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    fun setMessage(messageId: Int) {
        setMessage(context.getText(messageId))
    }

    fun setImagePosition(imagePosition: ImagePosition) {
        builder.setImagePosition(imagePosition)
    }

    /**
     * Returns the shared Builder rather than this dialog, so chained calls continue on the
     * Builder.
     */
    fun setPositiveButton(
        text: CharSequence,
        listener: OnClickListener = emptyDialogClickListener
    ): Builder {
        return builder.setPositiveButton(text, listener)
    }

    fun setPositiveButton(
        textId: Int,
        listener: OnClickListener = emptyDialogClickListener
    ): Builder {
        return setPositiveButton(context.getText(textId), listener)
    }

    fun setNegativeButton(
        text: CharSequence,
        listener: OnClickListener = emptyDialogClickListener
    ): Builder {
        return builder.setNegativeButton(text, listener)
    }

    fun setNegativeButton(
        textId: Int,
        listener: OnClickListener = emptyDialogClickListener
    ): Builder {
        return setNegativeButton(context.getText(textId), listener)
    }

    fun setNeutralButton(
        text: CharSequence,
        listener: OnClickListener = emptyDialogClickListener
    ): Builder {
        return builder.setNeutralButton(text, listener)
    }

    fun setNeutralButton(
        textId: Int,
        listener: OnClickListener = emptyDialogClickListener
    ): Builder {
        return setNeutralButton(context.getText(textId), listener)
    }

    override fun show() {
        // Views are only switched to visible here, never hidden, so a section appears only when
        // its Builder value is non-null.
        builder.title?.let { title ->
            binding.titleTextView.apply {
                isVisible = true
                text = title
            }
        }

        builder.message?.let { message ->
            binding.messageTextView.apply {
                isVisible = true
                text = message
            }
        }

        val imagePosition = builder.imagePosition
        // Only one of the three image views is used, picked by the ImagePosition subtype. With no
        // position set, no image is shown.
        val imageView: ImageView? = when (imagePosition) {
            is ImagePosition.Top -> binding.topImageView
            is ImagePosition.Middle -> binding.middleImageView
            is ImagePosition.Bottom -> binding.bottomImageView
            null -> null
        }
        imageView?.apply {
            isVisible = true
            setImageResource(imagePosition?.src ?: 0)
        }

        // The positive button is built in code on every show(). It is themed by wrapping the
        // context with positiveButtonStyle and passing PublicStyleDialogAttr as its default style
        // attribute.
        builder.positiveSetting?.let { setting ->
            MaterialButton(
                ContextThemeWrapper(context, builder.positiveButtonStyle),
                null,
                R.attr.PublicStyleDialogAttr
            ).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                text = setting.text

                // The listener runs before dismiss(), and the neutral and negative buttons below
                // follow the same order.
                setOnClickListener {
                    setting.listener.onClick(this@PublicStyleDialog, BUTTON_POSITIVE)
                    dismiss()
                }
            }.let { materialButton ->
                val parent: FrameLayout = if (builder.neutralSetting == null) {
                    binding.positiveFrameLayout
                } else {
                    binding.positiveTopFrameLayout
                }

                parent.apply {
                    isVisible = true
                    // Clearing the frame first stops a second show() from stacking a newly built
                    // button beside the previous one.
                    removeAllViews()
                    addView(materialButton)
                }
            }
        }

        builder.neutralSetting?.let { setting ->
            binding.neutralMaterialButton.apply {
                isVisible = true
                text = setting.text
                setOnClickListener {
                    setting.listener.onClick(this@PublicStyleDialog, BUTTON_NEUTRAL)
                    dismiss()
                }
            }
        }

        builder.negativeSetting?.let { setting ->
            if (builder.neutralSetting == null) {
                binding.space.isVisible = true
            }

            binding.negativeMaterialButton.apply {
                isVisible = true
                text = setting.text
                setOnClickListener {
                    setting.listener.onClick(this@PublicStyleDialog, BUTTON_NEGATIVE)
                    dismiss()
                }
            }
        }

        // The platform show() is called only after every view has been filled.
        super.show()
    }

    init {
        // A window feature must be requested before setContentView, so this call comes first. The
        // setContentView call that follows also triggers the lazy inflation of the binding.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setCancelable(false)
        // Cancelling by touching outside follows the Builder's isCancelable flag, which defaults
        // to true.
        setCanceledOnTouchOutside(builder.isCancelable)
        // Clears the platform window background, so only the inflated layout draws behind the
        // content.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Carries a drawable resource id. The subtype alone decides which image view in show()
     * displays it.
     */
    sealed class ImagePosition(
        open val src: Int
    ) {
        class Top(override val src: Int) : ImagePosition(src)
        class Middle(override val src: Int) : ImagePosition(src)
        class Bottom(override val src: Int) : ImagePosition(src)
    }

    /**
     * Pairs a button label with its click listener. show() adds the dismiss after the listener has
     * run.
     */
    class ButtonSetting(
        val text: CharSequence,
        val listener: OnClickListener
    )

    /**
     * positiveButtonStyle is fixed at construction and themes only the positive button. The
     * neutral and negative buttons come from the layout unchanged.
     */
    class Builder(
        internal val context: Context,
        @StyleRes internal val positiveButtonStyle: Int = R.style.PublicStyleDialogStyleDefault
    ) {
        /**
         * These fields are readable within the module but change only through the chained setters,
         * each of which returns this Builder.
         */
        internal var title: CharSequence? = null
            private set
        internal var message: CharSequence? = null
            private set
        internal var isCancelable: Boolean = true
            private set
        internal var positiveSetting: ButtonSetting? = null
            private set
        internal var neutralSetting: ButtonSetting? = null
            private set
        internal var negativeSetting: ButtonSetting? = null
            private set
        internal var imagePosition: ImagePosition? = null
            private set

        fun setTitle(
            title: CharSequence
        ): Builder = apply {
            this.title = title
        }

        fun setTitle(
            titleId: Int
        ): Builder {
            // The resource-id overloads resolve their text at once through the Builder's context,
            // then delegate to the CharSequence versions.
            return setTitle(context.getText(titleId))
        }

        fun setMessage(
            message: CharSequence
        ): Builder = apply {
            this.message = message
        }

        fun setMessage(
            messageId: Int
        ): Builder {
            return setMessage(context.getText(messageId))
        }

        fun setCancelable(
            isCancelable: Boolean
        ): Builder = apply {
            this.isCancelable = isCancelable
        }

        fun setImagePosition(
            imagePosition: ImagePosition
        ): Builder = apply {
            this.imagePosition = imagePosition
        }

        fun setPositiveButton(
            text: CharSequence,
            listener: OnClickListener = emptyDialogClickListener
        ): Builder = apply {
            // Each button slot holds one setting, so calling the setter again replaces the earlier
            // label and listener.
            positiveSetting = ButtonSetting(text, listener)
        }

        fun setPositiveButton(
            textId: Int,
            listener: OnClickListener = emptyDialogClickListener
        ): Builder {
            return setPositiveButton(context.getText(textId), listener)
        }

        fun setNegativeButton(
            text: CharSequence,
            listener: OnClickListener = emptyDialogClickListener
        ): Builder = apply {
            negativeSetting = ButtonSetting(text, listener)
        }

        fun setNegativeButton(
            textId: Int,
            listener: OnClickListener = emptyDialogClickListener
        ): Builder {
            return setNegativeButton(context.getText(textId), listener)
        }

        fun setNeutralButton(
            text: CharSequence,
            listener: OnClickListener = emptyDialogClickListener
        ): Builder = apply {
            neutralSetting = ButtonSetting(text, listener)
        }

        fun setNeutralButton(
            textId: Int,
            listener: OnClickListener = emptyDialogClickListener
        ): Builder {
            return setNeutralButton(context.getText(textId), listener)
        }

        /**
         * Each create() makes a new dialog that shares this Builder, so later Builder changes
         * reach such a dialog on its next show().
         */
        fun create(): PublicStyleDialog = PublicStyleDialog(this)

        fun show() {
            create().show()
        }
    }

    private companion object {
        @Deprecated("")
        private val emptyDialogClickListener = OnClickListener { _, _ -> }
    }
}
