/*
 * Wraps the inflated activity_welcome layout and gives typed, non-null references to a guest-login
 * text view, two material buttons and an image view. Both inflate methods funnel into bind. bind
 * resolves the four children in a fixed order and throws on the first one that is absent, so a
 * constructed binding never holds a null field.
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
import com.google.android.material.button.MaterialButton;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView guestLoginTextView;

  @NonNull
  public final MaterialButton loginMaterialBtn;

  @NonNull
  public final MaterialButton registerMaterialBtn;

  /**
   * This field is declared as an ImageView. A view with this id of an unrelated type makes the
   * generic lookup in bind throw ClassCastException at the assignment.
   */
  @NonNull
  public final ImageView viewPager2;

  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView guestLoginTextView, @NonNull MaterialButton loginMaterialBtn,
      @NonNull MaterialButton registerMaterialBtn, @NonNull ImageView viewPager2) {
    this.rootView = rootView;
    this.guestLoginTextView = guestLoginTextView;
    this.loginMaterialBtn = loginMaterialBtn;
    this.registerMaterialBtn = registerMaterialBtn;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses no parent and no attaching, so the returned root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only shapes layout params; attaching is left to the explicit addView so that
    // both paths share one bind step.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first missing view. The
    // remaining lookups are skipped.
    missingId: {
      id = R.id.guest_login_textView;
      TextView guestLoginTextView = ViewBindings.findChildViewById(rootView, id);
      if (guestLoginTextView == null) {
        break missingId;
      }

      id = R.id.login_materialBtn;
      MaterialButton loginMaterialBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginMaterialBtn == null) {
        break missingId;
      }

      id = R.id.register_materialBtn;
      MaterialButton registerMaterialBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerMaterialBtn == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ImageView viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // All four lookups have succeeded at this point. The root is cast to ConstraintLayout, which
      // throws ClassCastException for any other root type.
      return new ActivityWelcomeBinding((ConstraintLayout) rootView, guestLoginTextView,
          loginMaterialBtn, registerMaterialBtn, viewPager2);
    }
    // getResourceName turns the numeric id back into its full name. For example, a missing login
    // button gives a message ending in package:id/login_materialBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
