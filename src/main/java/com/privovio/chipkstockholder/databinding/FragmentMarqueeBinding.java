/*
 * Binds the fragment_marquee layout: a ConstraintLayout root with an ImageView, a TextView and a
 * plain View, each kept in a final field. inflate produces the root unattached and adds it to the
 * parent if asked. bind then resolves the three ids in order and throws a NullPointerException
 * that names the first missing one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class FragmentMarqueeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeMarqueeImageView;

  @NonNull
  public final TextView marqueeTextView;

  /**
   * Typed only as View, so any view class under R.id.view satisfies the lookup.
   */
  @NonNull
  public final View view;

  private FragmentMarqueeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeMarqueeImageView, @NonNull TextView marqueeTextView,
      @NonNull View view) {
    this.rootView = rootView;
    this.closeMarqueeImageView = closeMarqueeImageView;
    this.marqueeTextView = marqueeTextView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarqueeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarqueeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root. When attaching is requested,
    // addView does it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_marquee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarqueeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_marquee_imageView;
      ImageView closeMarqueeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeMarqueeImageView == null) {
        break missingId;
      }

      id = R.id.marquee_textView;
      TextView marqueeTextView = ViewBindings.findChildViewById(rootView, id);
      if (marqueeTextView == null) {
        break missingId;
      }

      // Looked up last: if only this id is missing, the two earlier lookups succeed and the
      // exception names R.id.view.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Runs only after all three views were found, and the root must be a ConstraintLayout for
      // the cast.
      return new FragmentMarqueeBinding((ConstraintLayout) rootView, closeMarqueeImageView,
          marqueeTextView, view);
    }
    // Reached only through a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
