/*
 * Wraps the inflated activity_other_tools_web_view layout and gives typed, non-null references to
 * its title text view, toolbar and web view. Both inflate methods end in bind, and bind can also
 * be called on a root that was inflated some other way. bind looks up every required child and
 * stops at the first one that is absent, so a returned binding always has all its fields set.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class ActivityOtherToolsWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appOtherToolsTitleTextView;

  @NonNull
  public final Toolbar appOtherToolsToolbar;

  @NonNull
  public final WebView appOtherToolsWebView;

  private ActivityOtherToolsWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appOtherToolsTitleTextView, @NonNull Toolbar appOtherToolsToolbar,
      @NonNull WebView appOtherToolsWebView) {
    this.rootView = rootView;
    this.appOtherToolsTitleTextView = appOtherToolsTitleTextView;
    this.appOtherToolsToolbar = appOtherToolsToolbar;
    this.appOtherToolsWebView = appOtherToolsWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtherToolsWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherToolsWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater itself never attaches the view; the
    // parent only supplies layout params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_other_tools_web_view, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtherToolsWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id set to the first
    // missing view in lookup order.
    missingId: {
      id = R.id.app_other_tools_title_textView;
      TextView appOtherToolsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appOtherToolsTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_other_tools_toolbar;
      Toolbar appOtherToolsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appOtherToolsToolbar == null) {
        break missingId;
      }

      id = R.id.app_other_tools_webView;
      WebView appOtherToolsWebView = ViewBindings.findChildViewById(rootView, id);
      if (appOtherToolsWebView == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the root of the layout is not a
      // ConstraintLayout.
      return new ActivityOtherToolsWebViewBinding((ConstraintLayout) rootView,
          appOtherToolsTitleTextView, appOtherToolsToolbar, appOtherToolsWebView);
    }
    // For example, if only the toolbar is absent, id still holds R.id.app_other_tools_toolbar, and
    // the message ends with its full resource name in the form package:id/app_other_tools_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
