// Stand-in for uCrop's UCrop builder: the source and output Uris, aspect ratio and Options, handed to a UCropFragment.
package com.yalantis.ucrop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Bundle options = new Bundle();

    private UCrop(Uri source, Uri destination) {
        options.putParcelable(EXTRA_INPUT_URI, source);
        options.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        options.putFloat(EXTRA_ASPECT_RATIO_X, x);
        options.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        this.options.putAll(options.bundle);
        return this;
    }

    /**
     * Only the fragment route is offered here. uCrop can also launch its own UCropActivity through
     * start() or getIntent().
     */
    public UCropFragment getFragment() {
        return UCropFragment.newInstance(new Bundle(options));
    }

    public static class Options {
        static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
        static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
        static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";
        static final String EXTRA_ROOT_BACKGROUND = "com.yalantis.ucrop.RootViewBackgroundColor";
        static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";
        static final String EXTRA_ALLOWED_GESTURES = "com.yalantis.ucrop.AllowedGestures";
        static final String EXTRA_SHOW_CROP_GRID = "com.yalantis.ucrop.ShowCropGrid";
        static final String EXTRA_SHOW_CROP_FRAME = "com.yalantis.ucrop.ShowCropFrame";
        static final String EXTRA_HIDE_BOTTOM_CONTROLS = "com.yalantis.ucrop.HideBottomControls";

        final Bundle bundle = new Bundle();

        public void setRootViewBackgroundColor(int color) {
            bundle.putInt(EXTRA_ROOT_BACKGROUND, color);
        }

        /** A round dimmed frame over the image; the crop itself stays the rectangle of the aspect ratio. */
        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, circle);
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt(EXTRA_MAX_SIZE_X, width);
            bundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }

        /** Gestures per tab (scale, rotate, aspect ratio): 0 none, 1 scale, 2 rotate, 3 all. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            bundle.putIntArray(EXTRA_ALLOWED_GESTURES, new int[]{tabScale, tabRotate, tabAspectRatio});
        }

        /**
         * No quality is stored, and the fragment always compresses at 90, which is uCrop's
         * default. uCrop lets setCompressionQuality change it.
         */
        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setShowCropGrid(boolean show) {
            bundle.putBoolean(EXTRA_SHOW_CROP_GRID, show);
        }

        public void setShowCropFrame(boolean show) {
            bundle.putBoolean(EXTRA_SHOW_CROP_FRAME, show);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }
    }
}
