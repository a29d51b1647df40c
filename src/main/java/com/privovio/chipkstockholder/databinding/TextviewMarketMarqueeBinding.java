/*
 * Binds the textview_market_marquee layout, whose root is itself a TextView with no children to
 * look up. inflate builds the view and passes it to bind, which only checks for null and casts.
 * getRoot then returns the TextView for callers to use directly.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privovio.chipkstockholder.R;

/**
 * There are no child fields, because the root is the only view. Callers work on it through
 * getRoot.
 */
public final class TextviewMarketMarqueeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private TextviewMarketMarqueeBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextviewMarketMarqueeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextviewMarketMarqueeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the TextView itself comes back, which is what bind casts.
    View root = inflater.inflate(R.layout.textview_market_marquee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextviewMarketMarqueeBinding bind(@NonNull View rootView) {
    // The root is the only view, so the only failure checked is a null argument, reported as a
    // NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root that is not a TextView fails here with ClassCastException.
    return new TextviewMarketMarqueeBinding((TextView) rootView);
  }
}
