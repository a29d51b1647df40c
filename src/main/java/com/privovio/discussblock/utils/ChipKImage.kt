/*
 * Wraps Glide so that images, drawables and GIFs can be loaded into views or bitmap targets with
 * one call. Fragment overloads go straight to Glide. Context overloads first check
 * isValidContextForGlide, which turns away null contexts and activities that are finishing or
 * destroyed. Circle-crop and mask variants build their options through appendTransformations and
 * then hand off to the base loaders, so masking chains into circle cropping. The trailing
 * overloads fill in null options and listeners for callers that cannot use Kotlin default
 * arguments.
 */
package com.privovio.discussblock.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.privovio.discussblock.R
import com.privovio.discussblock.model.vo.transformations.CropRecommendStock
import com.privovio.discussblock.model.vo.transformations.Mask

/*
    Image Loader
*/
object ChipKImage {
    /**
     * Fixed placeholder, used only by displayProfileImage; displayAvatarImage takes its
     * placeholder from the caller instead.
     */
    private val DEFAULT_HEAD_ICON_RESOURCE = R.drawable.icon_default_head

    /**
     * Binds the load to the fragment's lifecycle through Glide.with(fragment); there is no
     * validity check as in the Context overloads.
     */
    @JvmStatic
    fun <T : Fragment> displayImage(
        fragment: T,
        resource: Int,
        targetImageView: ImageView,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        var requestBuilder = Glide.with(fragment)
            .load(resource)
            .listener(listener)
        // Options are applied after load and listener and merge onto that request; with null
        // options the builder is kept unchanged.
        requestBuilder = options?.let { requestBuilder.apply(it) } ?: requestBuilder
        requestBuilder.into(targetImageView)
    }

    /**
     * Unlike the Context overload, an empty string is not special-cased here and is passed to
     * Glide as it is.
     */
    @JvmStatic
    fun <T : Fragment> displayImage(
        fragment: T,
        resource: String,
        targetImageView: ImageView,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        var requestBuilder = Glide.with(fragment)
            .load(resource)
            .listener(listener)
        requestBuilder = options?.let { requestBuilder.apply(it) } ?: requestBuilder
        requestBuilder.into(targetImageView)
    }

    /**
     * Loads an in-memory Drawable rather than a resource id or string; displayCircleCropColor
     * routes through here.
     */
    @JvmStatic
    fun <T : Fragment> displayColor(
        fragment: T,
        resource: Drawable,
        targetImageView: ImageView,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        var requestBuilder = Glide.with(fragment)
            .load(resource)
            .listener(listener)
        requestBuilder = options?.let { requestBuilder.apply(it) } ?: requestBuilder
        requestBuilder.into(targetImageView)
    }

    /**
     * Does nothing at all when the context fails isValidContextForGlide.
     */
    @JvmStatic
    fun <T : Context> displayImage(
        context: T,
        resource: Int,
        targetImageView: ImageView,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        if (isValidContextForGlide(context)) {
            // The safe cast lets the call pick Glide's Activity overload when possible; with the
            // generic T alone, the Context overload would always be chosen.
            val activity: Activity? = context as? Activity
            var requestBuilder = Glide.with(activity ?: context)
                .load(resource)
                .listener(listener)
            requestBuilder = options?.let { requestBuilder.apply(it) } ?: requestBuilder
            requestBuilder.into(
                targetImageView
            )
        }
    }

    /**
     * Every string loader that takes a Context reaches this method, including the circle-crop,
     * mask, avatar and daily-recommend helpers, so all of them share the empty-source rule below.
     */
    @JvmStatic
    fun <T : Context> displayImage(
        context: T,
        source: String,
        targetImageView: ImageView,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        if (isValidContextForGlide(context)) {
            val activity: Activity? = context as? Activity
            // Only a non-empty string starts a load. For example, "" leads to a clear, so the view
            // does not keep showing an earlier request's image.
            if (source.isNotEmpty()) {
                var requestBuilder: RequestBuilder<Drawable> = Glide.with(activity ?: context)
                    .load(source)
                    .listener(listener)
                requestBuilder = options?.let { requestBuilder.apply(it) } ?: requestBuilder
                requestBuilder.into(
                    targetImageView
                )
            } else {
                // empty source: drop any pending load on the view
                Glide.with(activity ?: context)
                    .clear(targetImageView)
            }
        }
    }

    /**
     * Both branches make the same call, but in the first, smart casting resolves Glide.with to its
     * Activity overload, and in the second to its Context overload.
     */
    @JvmStatic
    fun <T : Context> clear(
        context: T,
        view: View,
    ) {
        if (isValidContextForGlide(context)) {
            if (context is Activity) {
                Glide.with(context).clear(view)
            } else {
                Glide.with(context).clear(view)
            }
        }
    }

    @JvmStatic
    fun <T : Fragment> displayCircleCropColor(
        fragment: T,
        source: Drawable,
        targetImageView: ImageView,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        // If the caller's options already hold a bitmap transformation, CircleCrop is added after
        // it rather than replacing it.
        val bitmapRequestOptions = appendTransformations(options, CircleCrop())
        displayColor(
            fragment,
            source,
            targetImageView,
            bitmapRequestOptions,
            listener
        )
    }

    @JvmStatic
    fun <T : Context> displayCircleCropImage(
        context: T,
        source: String,
        targetImageView: ImageView,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        // Same append as the fragment variant; the result then goes through the Context string
        // loader, so an empty source clears the view.
        val bitmapRequestOptions = appendTransformations(options, CircleCrop())
        displayImage(
            context,
            source,
            targetImageView,
            bitmapRequestOptions,
            listener
        )
    }

    /**
     * Merges new bitmap transformations with whatever bitmap transformation the given options
     * already carry, and returns options ready to apply.
     */
    private fun appendTransformations(
        options: BaseRequestOptions<*>?,
        vararg transformations: Transformation<Bitmap?>?,
    ): BaseRequestOptions<*> {
        if (options != null) {
            // keep the bitmap transformation already set on the options, then add the new ones
            val existTransformations: MutableList<Transformation<Bitmap?>?> = ArrayList()
            // The options' transformation map is read by resource class; only the Bitmap entry
            // counts, and a missing entry adds nothing.
            options.transformations
                .get(
                    Bitmap::class.java
                )?.let {
                    existTransformations.add(it as Transformation<Bitmap?>?)
                }

            // New transformations follow the existing one, so the existing one runs first.
            for (transformation in transformations) {
                existTransformations.add(transformation)
            }
            // Works on a clone so the caller's options object stays unchanged; the merged list
            // replaces the Bitmap transformation on the copy.
            return options.clone().transform(*existTransformations.toTypedArray<Transformation<Bitmap?>?>())
        }
        // With no caller options, the result holds only the given transformations.
        return RequestOptions().transform(*transformations)
    }

    @JvmStatic
    fun <T : Context> displayCircleCropImageWithMask(
        context: T,
        source: String,
        targetImageView: ImageView,
        maskColor: Int,
        options: BaseRequestOptions<*>? = null,
        listener: RequestListener<Drawable?>? = null,
    ) {
        // Trace with null options: this yields transform(Mask), then displayCircleCropImage
        // appends CircleCrop, giving transform(Mask, CircleCrop), so the mask is applied before
        // the crop.
        val bitmapRequestOptions = appendTransformations(options, Mask(maskColor))
        displayCircleCropImage(
            context,
            source,
            targetImageView,
            bitmapRequestOptions,
            listener
        )
    }

    /**
     * Passes the context straight to Glide without the Activity cast, and decodes the resource as
     * an animated GIF.
     */
    @JvmStatic
    fun <T : Context> displayGif(
        context: T,
        res: Int,
        targetImageView: ImageView,
    ) {
        if (isValidContextForGlide(context)) {
            Glide.with(
                context
            ).asGif()
                .load(res)
                .into(
                    targetImageView
                )
        }
    }

    /**
     * Goes through the fragment string loader, so an empty source is not cleared here but passed
     * on to Glide.
     */
    @JvmStatic
    fun displayProfileImage(
        fragment: Fragment,
        source: String,
        targetImageView: ImageView,
    ) {
        // These are fresh options, not merged through appendTransformations; the circle crop
        // replaces any other bitmap transformation.
        val options = RequestOptions()
            .placeholder(DEFAULT_HEAD_ICON_RESOURCE)
            .transform(CircleCrop())
        displayImage(fragment, source, targetImageView, options)
    }

    /**
     * The decoded Bitmap is delivered to the caller's target instead of a view. There is no
     * empty-source check, and nothing happens for an invalid context.
     */
    @JvmStatic
    fun <T : Context> getBitmap(
        context: T,
        source: String,
        bitmapTarget: Target<Bitmap>,
    ) {
        if (isValidContextForGlide(context)) {

            val activity: Activity? = context as? Activity
            Glide.with(activity ?: context)
                .asBitmap()
                .load(source)
                .into(bitmapTarget)
        }
    }

    @JvmStatic
    fun <T : Context> displayDailyRecommendStockImage(
        context: T,
        image: String,
        imageView: ImageView,
    ) {
        // The custom crop is the only bitmap transformation; the load then follows the Context
        // string path, including clearing on an empty image string.
        val options = RequestOptions()
            .transform(CropRecommendStock())
        displayImage(context, image, imageView, options)
    }

    // 頭像圖片，圓形裁切
    @JvmStatic
    fun <T : Context> displayAvatarImage(
        context: T,
        source: String,
        imageView: ImageView,
        placeHolder: Int,
    ) {
        // Same shape as displayProfileImage, but the placeholder comes from the caller and the
        // load is scoped to a Context rather than a fragment.
        val options = RequestOptions()
            .placeholder(placeHolder)
            .transform(CircleCrop())
        displayImage(context, source, imageView, options)
    }

    /**
     * Callers always pass a non-null T, so the null branch only matters if this is called with a
     * nullable value.
     */
    private fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            // a finishing or destroyed activity cannot load images
            return !(context.isFinishing || context.isDestroyed)
        }
        // Any context that is not an Activity, such as an application context, always passes.
        return true
    }

    /*
        Java api
     */
    @JvmStatic
    fun <T: Fragment> displayCircleCropColor(fragment: T, source: Drawable,
                                       targetImageView: ImageView) = displayCircleCropColor(fragment,
        source,
        targetImageView,
        null,
        null)

    /**
     * Fixes the listener to null, so the circle crop still merges with the given options.
     */
    @JvmStatic
    fun <T: Fragment> displayCircleCropColor(fragment: T, source: Drawable,
                                              targetImageView: ImageView, options: BaseRequestOptions<*>?) = displayCircleCropColor(fragment,
        source,
        targetImageView,
        options,
        null)

    /**
     * Both options and listener are null, so appendTransformations builds options holding only
     * CircleCrop.
     */
    @JvmStatic
    fun <T: Context> displayCircleCropImage(context: T, source: String,
                                             targetImageView: ImageView) = displayCircleCropImage(context,
        source,
        targetImageView,
        null,
        null)

    @JvmStatic
    fun <T: Context> displayCircleCropImage(context: T, source: String,
                                             targetImageView: ImageView, options: BaseRequestOptions<*>?) = displayCircleCropImage(context,
        source,
        targetImageView,
        options,
        null)

    /**
     * With null options, the mask-then-crop order traced in the full overload applies.
     */
    @JvmStatic
    fun <T: Context> displayCircleCropImageWithMask(context: T, source: String,
                                                     targetImageView: ImageView, maskColor: Int) = displayCircleCropImageWithMask(context,
        source,
        targetImageView,
        maskColor,
        null,
        null)

    @JvmStatic
    fun <T: Context> displayCircleCropImageWithMask(context: T, source: String,
                                                     targetImageView: ImageView, maskColor: Int,
                                                     options: BaseRequestOptions<*>?) = displayCircleCropImageWithMask(context,
        source,
        targetImageView,
        maskColor,
        options,
        null)

    /**
     * Fragment-scoped drawable load with no options or listener.
     */
    @JvmStatic
    fun <T: Fragment> displayColor(fragment: T, resource: Drawable,
                                    targetImageView: ImageView) = displayColor(fragment,
        resource,
        targetImageView,
        null,
        null)

    @JvmStatic
    fun <T: Fragment> displayColor(fragment: T, resource: Drawable,
                                    targetImageView: ImageView, options: BaseRequestOptions<*>?) = displayColor(fragment,
        resource,
        targetImageView,
        options,
        null)

    /**
     * Resource-id load that still goes through the context validity check.
     */
    @JvmStatic
    fun <T: Context> displayImage(context: T, resource: Int,
                                   targetImageView: ImageView) = displayImage(context,
        resource,
        targetImageView,
        null,
        null)

    @JvmStatic
    fun <T: Context> displayImage(context: T, resource: Int,
                                   targetImageView: ImageView,
                                   options: BaseRequestOptions<*>?) = displayImage(context,
        resource,
        targetImageView,
        options,
        null)

    /**
     * Keeps the empty-string clearing of the full Context overload.
     */
    @JvmStatic
    fun <T: Context> displayImage(context: T, source: String,
                                   targetImageView: ImageView) = displayImage(context,
        source,
        targetImageView,
        null,
        null)

    @JvmStatic
    fun <T: Context> displayImage(context: T, source: String,
                                   targetImageView: ImageView,
                                   options: BaseRequestOptions<*>?) = displayImage(context,
        source,
        targetImageView,
        options,
        null)

    @JvmStatic
    fun <T: Fragment> displayImage(fragment: T, resource: Int,
                                    targetImageView: ImageView) = displayImage(fragment,
        resource,
        targetImageView,
        null,
        null)

    @JvmStatic
    fun <T: Fragment> displayImage(fragment: T, resource: Int,
                                    targetImageView: ImageView,
                                    options: BaseRequestOptions<*>?) = displayImage(fragment,
        resource,
        targetImageView,
        options,
        null)

    /**
     * Fragment string load with defaults; empty strings are not special-cased.
     */
    @JvmStatic
    fun <T : Fragment> displayImage(fragment: T, resource: String,
                                     targetImageView: ImageView) = displayImage(fragment,
        resource,
        targetImageView,
        null,
        null)

    @JvmStatic
    fun <T : Fragment> displayImage(fragment: T, resource: String,
                                     targetImageView: ImageView,
                                     options: BaseRequestOptions<*>?) = displayImage(fragment,
        resource,
        targetImageView,
        options,
        null)
}
