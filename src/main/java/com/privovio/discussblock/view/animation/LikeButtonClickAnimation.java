/*
 * Plays a floating like-count animation over an activity each time a like button is tapped. Taps
 * on the same list position less than 2000 ms apart build a streak count; a gap of 2000 ms or
 * more, or a different position, restarts it at 1. Each tap draws the count's digits joined with a
 * tier label into one bitmap and floats it upward above the button, then scatters 5 to 9 thumb
 * particles outward. Every image goes into one shared overlay ViewGroup, either found by id or
 * inflated into the window content, and removes itself when its animation ends or is cancelled.
 * The count also picks the particle tint, the label image, the horizontal offset and, above 120, a
 * loaded bitmap instead of the thumb.
 */
package com.privovio.discussblock.view.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.privovio.discussblock.R;
import com.privovio.discussblock.model.vo.ColorCollection;
import com.privovio.discussblock.utils.ChipKImage;

import java.util.ArrayList;

public class LikeButtonClickAnimation {
    private Activity mActivity;
    /**
     * Decoded once in the constructor; it is the particle image, it sets the particles' vertical
     * start and it sizes the loaded bitmap.
     */
    private Bitmap mThumb;
    /**
     * Filled by the first finished load for a count above 120, then reused by every later
     * particle.
     */
    private Bitmap mHeadImg;
    private ViewGroup mAnimationLayout;
    private LastClickRecord mLastClickRecord;
    /**
     * Holds the most recent number image's animator so the next tap can cancel it.
     */
    private ViewPropertyAnimator viewPropertyAnimator;
    private TimeInterpolator interpolator;
    /**
     * Serves both as the streak window and as the duration of every animation, in milliseconds.
     */
    private static final int LIKE_BUTTON_ANIMATION_INTERVAL_TIME = 2000;

    public LikeButtonClickAnimation(Activity activity) {
        this(activity, findOrCreateAnimationLayout(activity));
    }

    /**
     * Images are placed with setX/setY using screen coordinates, and those are relative to this
     * layout, so they line up only when it starts at the screen's top-left.
     */
    public LikeButtonClickAnimation(Activity activity, ViewGroup animLayout) {
        mActivity = activity;
        mThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_thumb);

        mAnimationLayout = animLayout;
        mLastClickRecord = new LastClickRecord();
        interpolator = new DecelerateInterpolator();
    }

    private static ViewGroup findOrCreateAnimationLayout(Activity activity) {
        RelativeLayout animationLayout = activity.findViewById(R.id.like_animation_relativeLayout);

        // Inflating into android.R.id.content puts the overlay in the activity, so later instances
        // find it by id instead of inflating another.
        if (animationLayout == null) {
            ViewGroup windowContent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            LayoutInflater.from(activity).inflate(R.layout.layout_like_animation, windowContent);
            animationLayout = activity.findViewById(R.id.like_animation_relativeLayout);
        }

        return animationLayout;
    }

    public void ContinuousClick(View view, int position) {
        long currentTimeStamp = System.currentTimeMillis();

        // Example on one position: taps at 0, 1500 and 3000 ms give counts 1, 2 and 3 because each
        // gap is measured from the previous tap, while a tap at 5200 ms (gap 2200) restarts at 1.
        // A TimeStamp of 0 marks a record that has not been used yet.
        if (mLastClickRecord.TimeStamp == 0 ||
                currentTimeStamp - mLastClickRecord.TimeStamp >= LIKE_BUTTON_ANIMATION_INTERVAL_TIME ||
                mLastClickRecord.PreClickPosition != position) {
            mLastClickRecord = new LastClickRecord();
            mLastClickRecord.PreClickPosition = position;
            mLastClickRecord.LikeCount = 1;
        } else {
            mLastClickRecord.LikeCount++;
        }

        // Stamping every tap makes the 2000 ms window slide with the streak instead of running
        // from its first tap.
        mLastClickRecord.TimeStamp = currentTimeStamp;

        showForumRowLikeAnimation(view, mLastClickRecord.LikeCount);
    }

    private void showForumRowLikeAnimation(View targetView, final int likeNumber) {
        // Cancelling runs onAnimationCancel, which removes the old number, so only the latest
        // count is on screen.
        if (viewPropertyAnimator != null) {
            viewPropertyAnimator.cancel();
        }

        final ImageView image = getNumberImage(likeNumber);
        image.setScaleType(ImageView.ScaleType.FIT_START);

        // Only the width and height are used, and both are forced to wrap the composed bitmap.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(targetView.getLayoutParams());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(layoutParams);

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The number image starts to the left of the button by xdpi divided by the tier divisor:
        // with count 7 the divisor is 2, so the shift is half of xdpi. The vertical lift casts
        // ydpi to int before halving, so 440.0 gives 220.
        int x = location[0] - (int) (dm.xdpi / getDivideNum(likeNumber));
        int y = location[1] - (int) dm.ydpi / 2;

        image.setX(x);
        image.setY(y);

        mAnimationLayout.addView(image);
        viewPropertyAnimator = image.animate();
        // The number rises 200 px over 2000 ms and slows as it goes. Removing the view on both end
        // and cancel stops the overlay from piling up finished children.
        viewPropertyAnimator.yBy(-200)
                .setDuration(LIKE_BUTTON_ANIMATION_INTERVAL_TIME)
                .setInterpolator(interpolator)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mAnimationLayout.removeView(image);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mAnimationLayout.removeView(image);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();

        // Between 5 and 9 small thumbs scatter around the button
        int particleCount = (int) (Math.random() * 5) + 5;

        for (int i = 0; i < particleCount; i++) {
            setSmallLikeAnimation(location, mAnimationLayout, likeNumber);
        }
    }

    /**
     * Each particle starts at the target's top-left, raised by the thumb's height, then moves by a
     * random offset while fading to alpha 0.
     */
    private void setSmallLikeAnimation(final int[] location, final ViewGroup animLayout, int likeNumber) {
        final ImageView image = new ImageView(mActivity);

        // While mHeadImg is null, each particle sends its own request and has no image until its
        // callback sets the bitmap and caches it.
        if (likeNumber > 120) {
            if (mHeadImg == null) {
                ChipKImage.getBitmap(mActivity, "", new CustomTarget<Bitmap>(mThumb.getWidth(), mThumb.getHeight()) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mHeadImg = resource;
                        image.setImageBitmap(mHeadImg);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            } else {
                image.setImageBitmap(mHeadImg);
            }
        } else {
            image.setImageBitmap(mThumb);
            // The tint follows the same count tiers as the label, up to a sixth color above 80.
            image.setColorFilter(getLikeImageColor(likeNumber));
        }

        int x = location[0];
        int y = location[1] - mThumb.getHeight();

        image.setX(x);
        image.setY(y);

        animLayout.addView(image);

        // Each axis gets 0 to 999 px and a separate random sign, so particles spread in all four
        // quadrants.
        int offsetX = (int) (Math.random() * 1000);
        int offsetY = (int) (Math.random() * 1000);
        int directionX = (Math.random() > 0.5 ? 1 : -1);
        int directionY = (Math.random() > 0.5 ? 1 : -1);

        ViewPropertyAnimator viewPropertyAnimator = image.animate();
        viewPropertyAnimator.xBy(offsetX * directionX)
                .yBy(offsetY * directionY)
                .alpha(0)
                .setDuration(LIKE_BUTTON_ANIMATION_INTERVAL_TIME)
                .setInterpolator(interpolator)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animLayout.removeView(image);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animLayout.removeView(image);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Example: 42 gives "4" and "2", which are decoded and joined side by side, then joined again
     * with the tier label to the right.
     */
    private ImageView getNumberImage(int likeNumber) {
        String s = String.valueOf(likeNumber);
        int numberLength = s.length();

        ArrayList<Bitmap> imageList = new ArrayList<>();
        for (int i = 0; i < numberLength; i++) {
            int singleNumber = Integer.parseInt(s.substring(i, i + 1));
            Bitmap image = BitmapFactory.decodeResource(mActivity.getResources(), getNumberImageResource(singleNumber));
            imageList.add(image);
        }

        Bitmap finalNumberImage = createSingleImageFromMultipleImages(imageList);
        Bitmap textImage = BitmapFactory.decodeResource(mActivity.getResources(),
                getTextImageId(likeNumber));

        ArrayList<Bitmap> finalImageList = new ArrayList<>();
        finalImageList.add(finalNumberImage);
        finalImageList.add(textImage);

        Bitmap finalImage = createSingleImageFromMultipleImages(finalImageList);
        ImageView view = new ImageView(mActivity);
        view.setImageBitmap(finalImage);
        return view;
    }

    /**
     * Tiers are ≤5, ≤10, ≤25, ≤50, ≤80 and above. For example, 30 gives LIKE_ANIM_COLOR_FOUR.
     */
    private int getLikeImageColor(int likeNumber) {
        if (likeNumber <= 5) {
            return ColorCollection.LIKE_ANIM_COLOR_ONE;
        } else if (likeNumber <= 10) {
            return ColorCollection.LIKE_ANIM_COLOR_TWO;
        } else if (likeNumber <= 25) {
            return ColorCollection.LIKE_ANIM_COLOR_THREE;
        } else if (likeNumber <= 50) {
            return ColorCollection.LIKE_ANIM_COLOR_FOUR;
        } else if (likeNumber <= 80) {
            return ColorCollection.LIKE_ANIM_COLOR_FIVE;
        } else {
            return ColorCollection.LIKE_ANIM_COLOR_SIX;
        }
    }

    /**
     * Uses the color tiers plus extra boundaries at 120 and 300, giving eight label images. For
     * example, 200 gives like_ch_g.
     */
    private int getTextImageId(int likeNumber) {
        if (likeNumber <= 5) {
            return R.drawable.like_ch_a;
        } else if (likeNumber <= 10) {
            return R.drawable.like_ch_b;
        } else if (likeNumber <= 25) {
            return R.drawable.like_ch_c;
        } else if (likeNumber <= 50) {
            return R.drawable.like_ch_d;
        } else if (likeNumber <= 80) {
            return R.drawable.like_ch_e;
        } else if (likeNumber <= 120) {
            return R.drawable.like_ch_f;
        } else if (likeNumber <= 300) {
            return R.drawable.like_ch_g;
        } else {
            return R.drawable.like_ch_h;
        }
    }

    /**
     * Any value outside 1 to 9, including 0, maps to like_0.
     */
    private int getNumberImageResource(int number) {
        int resId;

        switch (number) {
            case 1:
                resId = R.drawable.like_1;
                break;
            case 2:
                resId = R.drawable.like_2;
                break;
            case 3:
                resId = R.drawable.like_3;
                break;
            case 4:
                resId = R.drawable.like_4;
                break;
            case 5:
                resId = R.drawable.like_5;
                break;
            case 6:
                resId = R.drawable.like_6;
                break;
            case 7:
                resId = R.drawable.like_7;
                break;
            case 8:
                resId = R.drawable.like_8;
                break;
            case 9:
                resId = R.drawable.like_9;
                break;
            default:
                resId = R.drawable.like_0;
                break;
        }
        return resId;
    }

    /**
     * Joins bitmaps left to right, aligned at the top: width is the sum and height the tallest.
     * Example: 40x60 and 30x50 give 70x60, with the second drawn at x=40. ARGB_8888 leaves
     * uncovered areas transparent.
     */
    private Bitmap createSingleImageFromMultipleImages(ArrayList<Bitmap> bmList) {
        if (bmList == null || bmList.size() == 0) {
            return null;
        }

        int offsetX = 0;
        int finalWidth = 0;
        int finalHeight = bmList.get(0).getHeight();

        for (Bitmap bitmap : bmList) {
            finalWidth += bitmap.getWidth();
            finalHeight = Math.max(finalHeight, bitmap.getHeight());
        }

        Bitmap finalBitmap = Bitmap.createBitmap(finalWidth, finalHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalBitmap);

        for (Bitmap bitmap : bmList) {
            canvas.drawBitmap(bitmap, offsetX, 0, null);
            offsetX += bitmap.getWidth();
        }

        return finalBitmap;
    }

    /**
     * A larger count gives a smaller divisor and so a bigger left shift, matching the wider image.
     * These boundaries differ from the tiers: 9 gives 2, 10 gives 1.4, 299 gives 1.1 and 300 gives
     * 0.9, which shifts by more than xdpi.
     */
    private float getDivideNum(int likeNumber) {
        if (likeNumber < 10) {
            return 2;
        } else if (likeNumber < 100) {
            return (float) 1.4;
        } else if (likeNumber < 120) {
            return (float) 1.2;
        } else if (likeNumber < 300) {
            return (float) 1.1;
        } else {
            return (float) 0.9;
        }
    }

    /**
     * Holds one tap streak: the time of the last tap, its item position and the running count.
     */
    private static class LastClickRecord {
        public long TimeStamp;
        public int PreClickPosition;
        public int LikeCount;
    }
}
