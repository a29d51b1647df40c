/*
 * Binds the app-lock fragment layout and exposes its root ConstraintLayout and one progress bar as
 * fields. Inflate builds R.layout.fragment_app_lock and hands its root to bind, which throws with
 * the ID's name if the progress bar is absent.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

public final class FragmentAppLockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView. Bind takes it by casting the root rather than by an ID
   * lookup, so both fields always refer to one layout.
   */
  @NonNull
  public final ConstraintLayout appBlockConstraintLayout;

  @NonNull
  public final ProgressBar appBlockProgressBar;

  private FragmentAppLockBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout appBlockConstraintLayout,
      @NonNull ProgressBar appBlockProgressBar) {
    this.rootView = rootView;
    this.appBlockConstraintLayout = appBlockConstraintLayout;
    this.appBlockProgressBar = appBlockProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens separately so the returned
    // view is the layout's root, and passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-ID message.
      ConstraintLayout appBlockConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.app_block_progressBar;
      ProgressBar appBlockProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (appBlockProgressBar == null) {
        break missingId;
      }

      return new FragmentAppLockBinding((ConstraintLayout) rootView, appBlockConstraintLayout,
          appBlockProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
