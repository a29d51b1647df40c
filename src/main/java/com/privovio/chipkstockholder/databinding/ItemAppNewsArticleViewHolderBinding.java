/*
 * Wraps one inflated item_app_news_article_view_holder layout, whose ConstraintLayout root holds
 * five required children: an image, a guideline and three text views. inflate builds the tree and
 * hands it to bind, which checks each id in turn. It builds the wrapper only when all five are
 * present; otherwise it throws with the resource name of the first one missing. The fields are
 * final, so an instance never changes after construction.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class ItemAppNewsArticleViewHolderBinding implements ViewBinding {
    /**
     * Private and reached through getRoot; bind's cast fixes its type as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    
    /**
     * The only ImageView child; the field's declared type is the one the lookup result is cast to.
     */
    @NonNull
    public final ImageView appNewsArticleEyeImageView;
    
    /**
     * Guideline children draw nothing but are still required; one missing from the layout fails
     * bind.
     */
    @NonNull
    public final Guideline appNewsArticleTimeAndSourceStartGuideline;
    
    @NonNull
    public final TextView appNewsArticleTimeAndSourceTextView;
    
    @NonNull
    public final TextView appNewsArticleTitleTextView;
    
    @NonNull
    public final TextView appNewsArticleViewCountTextView;
    
    /**
     * Private, so every instance passes through bind's null checks first.
     */
    private ItemAppNewsArticleViewHolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appNewsArticleEyeImageView, @NonNull Guideline appNewsArticleTimeAndSourceStartGuideline, @NonNull TextView appNewsArticleTimeAndSourceTextView, @NonNull TextView appNewsArticleTitleTextView, @NonNull TextView appNewsArticleViewCountTextView) {
        this.rootView = rootView;
        this.appNewsArticleEyeImageView = appNewsArticleEyeImageView;
        this.appNewsArticleTimeAndSourceStartGuideline = appNewsArticleTimeAndSourceStartGuideline;
        this.appNewsArticleTimeAndSourceTextView = appNewsArticleTimeAndSourceTextView;
        this.appNewsArticleTitleTextView = appNewsArticleTitleTextView;
        this.appNewsArticleViewCountTextView = appNewsArticleViewCountTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAppNewsArticleViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root's layout_ attributes yield no layout params; the caller
        // attaches the view and supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAppNewsArticleViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs layout params here; false stops the inflater from attaching the
        // view, so root is the item view itself.
        View root = inflater.inflate(R.layout.item_app_news_article_view_holder, parent, false);
        if (attachToParent) {
            // Manual attach after inflation; a true flag with a null parent cannot work here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree containing the five ids. The root must be a ConstraintLayout, or the
     * constructor call's cast throws ClassCastException.
     */
    @NonNull
    public static ItemAppNewsArticleViewHolderBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out of the block and its id is reported.
        int id;
        // id tracks the lookup in progress. For example, if the eye image is found but the start
        // guideline is not, the block breaks with id set to
        // app_news_article_time_and_source_start_guideline.
        missingId: {
            id = R.id.app_news_article_eye_imageView;
            ImageView appNewsArticleEyeImageView = ViewBindings.findChildViewById(rootView, id);
            if (appNewsArticleEyeImageView == null) {
                break missingId;
            }

            id = R.id.app_news_article_time_and_source_start_guideline;
            Guideline appNewsArticleTimeAndSourceStartGuideline = ViewBindings.findChildViewById(rootView, id);
            if (appNewsArticleTimeAndSourceStartGuideline == null) {
                break missingId;
            }

            id = R.id.app_news_article_time_and_source_textView;
            TextView appNewsArticleTimeAndSourceTextView = ViewBindings.findChildViewById(rootView, id);
            if (appNewsArticleTimeAndSourceTextView == null) {
                break missingId;
            }

            id = R.id.app_news_article_title_textView;
            TextView appNewsArticleTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (appNewsArticleTitleTextView == null) {
                break missingId;
            }

            id = R.id.app_news_article_view_count_textView;
            TextView appNewsArticleViewCountTextView = ViewBindings.findChildViewById(rootView, id);
            if (appNewsArticleViewCountTextView == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed. The three TextView arguments share a
            // type, so their order against the constructor is not checked by the compiler.
            return new ItemAppNewsArticleViewHolderBinding((ConstraintLayout) rootView, appNewsArticleEyeImageView, appNewsArticleTimeAndSourceStartGuideline, appNewsArticleTimeAndSourceTextView, appNewsArticleTitleTextView, appNewsArticleViewCountTextView);
        }
        // The full resource name makes the message readable; the raw integer id alone would not
        // say which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
