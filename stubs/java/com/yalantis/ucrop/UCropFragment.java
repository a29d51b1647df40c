// Stand-in for uCrop's UCropFragment: shows the input image under a frame of the aspect ratio (pinch to zoom,
// drag to move when scaling is allowed) and, on cropAndSaveImage(), writes the framed part of the image,
// within the maximum size and in the compression format, to the output Uri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UCropFragment extends Fragment {
    /**
     * A fixed cap of 4096 px a side on the decoded image. uCrop instead derives its cap from the
     * screen size and the largest GL texture.
     */
    private static final int DEFAULT_MAX_SIDE = 4096;

    private UCropFragmentCallback callback;
    private CropView cropView;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UCropFragment newInstance(Bundle args) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) getParentFragment();
        } else if (context instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) context;
        } else {
            throw new IllegalArgumentException(context + " must implement UCropFragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        cropView = new CropView(requireContext(), args);
        cropView.setBackgroundColor(args.getInt(UCrop.Options.EXTRA_ROOT_BACKGROUND, Color.BLACK));
        Uri input = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        Context context = requireContext().getApplicationContext();
        callback.loadingProgress(true);
        worker.execute(() -> {
            Bitmap bitmap = null;
            // uCrop's fragment reports a failed load at once, by passing an error result to
            // onCropFinish, rather than waiting for a crop.
            try {
                bitmap = decode(context, input);
            } catch (Exception ignored) {
                // shown as an empty frame; cropAndSaveImage then reports the error
            }
            Bitmap loaded = bitmap;
            main.post(() -> {
                if (cropView != null) cropView.setBitmap(loaded);
                if (callback != null) callback.loadingProgress(false);
            });
        });
        return cropView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cropView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /** Crops the framed part of the image to the output Uri; the result comes to the callback's onCropFinish. */
    public void cropAndSaveImage() {
        if (cropView == null || callback == null) return;
        Bundle args = requireArguments();
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source = cropView.bitmap;
        RectF crop = cropView.cropRectInBitmap();
        Context context = requireContext().getApplicationContext();
        callback.loadingProgress(true);
        worker.execute(() -> {
            UCropResult result;
            try {
                if (source == null || crop == null) throw new IllegalStateException("no image to crop");
                int left = Math.max(0, Math.round(crop.left));
                int top = Math.max(0, Math.round(crop.top));
                int width = Math.min(source.getWidth() - left, Math.round(crop.width()));
                int height = Math.min(source.getHeight() - top, Math.round(crop.height()));
                Bitmap cropped = Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
                int maxX = args.getInt(UCrop.Options.EXTRA_MAX_SIZE_X, 0);
                int maxY = args.getInt(UCrop.Options.EXTRA_MAX_SIZE_Y, 0);
                if (maxX > 0 && maxY > 0 && (cropped.getWidth() > maxX || cropped.getHeight() > maxY)) {
                    float f = Math.min((float) maxX / cropped.getWidth(), (float) maxY / cropped.getHeight());
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * f)),
                            Math.max(1, Math.round(cropped.getHeight() * f)), true);
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                        args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT, Bitmap.CompressFormat.JPEG.name()));
                try (OutputStream out = "file".equals(output.getScheme())
                        ? new FileOutputStream(output.getPath())
                        : context.getContentResolver().openOutputStream(output)) {
                    if (out == null || !cropped.compress(format, 90, out)) {
                        throw new IllegalStateException("cannot write " + output);
                    }
                }
                // The result carries only the output Uri. uCrop's result also holds the crop's
                // aspect ratio, the output width and height, and the crop offset.
                result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (Exception e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            UCropResult done = result;
            main.post(() -> {
                if (callback != null) {
                    callback.loadingProgress(false);
                    callback.onCropFinish(done);
                }
            });
        });
    }

    /**
     * Orientation stored in EXIF is ignored, so a rotated photo appears as stored. uCrop reads the
     * EXIF orientation and turns the image upright.
     */
    private static Bitmap decode(Context context, Uri input) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / opts.inSampleSize > DEFAULT_MAX_SIDE
                || bounds.outHeight / opts.inSampleSize > DEFAULT_MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(input)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap == null) throw new IllegalArgumentException("not an image: " + input);
            return bitmap;
        }
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    /** The image, zoomed and moved by the user's gestures, under a centred frame of the aspect ratio. */
    private static final class CropView extends View {
        private final float ratio;
        private final boolean circle;
        private final boolean showFrame;
        private final boolean showGrid;
        private final boolean canScale;
        private final Matrix matrix = new Matrix();
        private final RectF frame = new RectF();
        private final Paint dim = new Paint();
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path hole = new Path();
        private final ScaleGestureDetector scaling;
        private final GestureDetector dragging;
        Bitmap bitmap;

        CropView(Context context, Bundle args) {
            super(context);
            float x = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
            float y = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            ratio = x > 0 && y > 0 ? x / y : 0f;
            circle = args.getBoolean(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER, false);
            showFrame = args.getBoolean(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true);
            showGrid = args.getBoolean(UCrop.Options.EXTRA_SHOW_CROP_GRID, true);
            int[] gestures = args.getIntArray(UCrop.Options.EXTRA_ALLOWED_GESTURES);
            // Only the scale bit of the first entry is read, and it gates dragging as well.
            // Rotation is never offered, although uCrop's view rotates by gesture. The
            // hide-bottom-controls option is never read, and this view has no bottom controls,
            // unlike uCrop's.
            canScale = gestures == null || (gestures[0] & 1) != 0;
            dim.setColor(0x8C000000);
            line.setColor(Color.WHITE);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(2f);
            scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    keepFrameCovered();
                    return true;
                }
            });
            dragging = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    matrix.postTranslate(-dx, -dy);
                    keepFrameCovered();
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            fit();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            fit();
        }

        /** The frame in the bitmap's pixels, or null without an image. */
        RectF cropRectInBitmap() {
            if (bitmap == null || frame.isEmpty()) return null;
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) return null;
            RectF r = new RectF(frame);
            inverse.mapRect(r);
            return r;
        }

        private void fit() {
            int w = getWidth();
            int h = getHeight();
            if (w == 0 || h == 0) return;
            float r = ratio > 0 ? ratio : bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : 1f;
            float fw = w;
            float fh = fw / r;
            if (fh > h) {
                fh = h;
                fw = fh * r;
            }
            frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
            matrix.reset();
            if (bitmap != null) {
                float s = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
                matrix.postScale(s, s);
                matrix.postTranslate(frame.centerX() - bitmap.getWidth() * s / 2,
                        frame.centerY() - bitmap.getHeight() * s / 2);
            }
        }

        /** The image always covers the frame: no zooming out past it, no moving it off. */
        private void keepFrameCovered() {
            if (bitmap == null) return;
            RectF img = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(img);
            float grow = Math.max(frame.width() / img.width(), frame.height() / img.height());
            if (grow > 1f) {
                matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
                img.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(img);
            }
            float dx = img.left > frame.left ? frame.left - img.left : img.right < frame.right ? frame.right - img.right : 0;
            float dy = img.top > frame.top ? frame.top - img.top : img.bottom < frame.bottom ? frame.bottom - img.bottom : 0;
            matrix.postTranslate(dx, dy);
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!canScale) return false;
            boolean handled = scaling.onTouchEvent(event);
            return dragging.onTouchEvent(event) || handled;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) canvas.drawBitmap(bitmap, matrix, null);
            hole.reset();
            if (circle) {
                hole.addOval(frame, Path.Direction.CW);
            } else {
                hole.addRect(frame, Path.Direction.CW);
            }
            canvas.save();
            canvas.clipOutPath(hole);
            canvas.drawPaint(dim);
            canvas.restore();
            if (showFrame) canvas.drawRect(frame, line);
            if (showGrid) {
                for (int i = 1; i < 3; i++) {
                    float x = frame.left + frame.width() * i / 3;
                    float y = frame.top + frame.height() * i / 3;
                    canvas.drawLine(x, frame.top, x, frame.bottom, line);
                    canvas.drawLine(frame.left, y, frame.right, y, line);
                }
            }
        }
    }
}
