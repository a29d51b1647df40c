/*
 * Builds a typed handle on the unit screen layout: its ConstraintLayout root plus the toolbar, the
 * next-unit button, the scroll view and the web view. Both inflate overloads create the view tree
 * and pass it to bind. bind checks for each of the four ids before calling the private
 * constructor, so no public field is null. If any id is absent, bind throws a NullPointerException
 * naming the first one missing, and nothing is built.
 */
package com.privovio.integration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.integration.R;

/**
 * Binds R.layout.activity_unit_littleschoollibrary: the unit toolbar, the scroll view holding the lesson web view, and the next-unit button.
 */
public final class ActivityUnitLittleschoollibraryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar mineToolbar;

  @NonNull
  public final Button unitNextUnitButton;

  @NonNull
  public final ScrollView unitScrollView;

  @NonNull
  public final WebView webView;

  /**
   * Reached only from bind, after all four lookups succeeded.
   */
  private ActivityUnitLittleschoollibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar mineToolbar,
      @NonNull Button unitNextUnitButton,
      @NonNull ScrollView unitScrollView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.mineToolbar = mineToolbar;
    this.unitNextUnitButton = unitNextUnitButton;
    this.unitScrollView = unitScrollView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnitLittleschoollibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnitLittleschoollibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; parent only supplies layout params. The
    // addView below needs parent non-null when attaching.
    View root = inflater.inflate(R.layout.activity_unit_littleschoollibrary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnitLittleschoollibraryBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that failed.
    int id;
    missingId: {
      // Checked in this fixed order: a layout missing both the button and the web view reports
      // unit_nextUnit_button.
      id = R.id.mine_toolbar;
      Toolbar mineToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mineToolbar == null) {
        break missingId;
      }

      id = R.id.unit_nextUnit_button;
      Button unitNextUnitButton = ViewBindings.findChildViewById(rootView, id);
      if (unitNextUnitButton == null) {
        break missingId;
      }

      id = R.id.unit_scrollView;
      ScrollView unitScrollView = ViewBindings.findChildViewById(rootView, id);
      if (unitScrollView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityUnitLittleschoollibraryBinding((ConstraintLayout) rootView, mineToolbar, unitNextUnitButton, unitScrollView, webView);
    }
    // Turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
