/*
 * Holds typed references to the views of the dialog_guest_registration layout, whose root is a
 * ConstraintLayout. The inflate overloads create that layout and hand its root to bind. bind
 * resolves eight children by id in order and builds the binding only when all are found; otherwise
 * it throws, naming the first id that was absent. The two Guidelines are found by id among the
 * root's descendants like any other view.
 */
package com.privovio.discussblock.databinding;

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

import com.privovio.discussblock.R;

/**
 * Created only by bind through the private constructor, so all eight child fields are non-null on
 * any instance.
 */
public final class DialogGuestRegistrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelTextView;

  @NonNull
  public final Guideline guideline92;

  @NonNull
  public final Guideline guideline93;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView registrationTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Typed as plain View, so callers get only View methods unless they cast it.
   */
  @NonNull
  public final View view36;

  private DialogGuestRegistrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelTextView, @NonNull Guideline guideline92,
      @NonNull Guideline guideline93, @NonNull ImageView iconImageView,
      @NonNull TextView messageTextView, @NonNull TextView registrationTextView,
      @NonNull TextView titleTextView, @NonNull View view36) {
    this.rootView = rootView;
    this.cancelTextView = cancelTextView;
    this.guideline92 = guideline92;
    this.guideline93 = guideline93;
    this.iconImageView = iconImageView;
    this.messageTextView = messageTextView;
    this.registrationTextView = registrationTextView;
    this.titleTextView = titleTextView;
    this.view36 = view36;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGuestRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGuestRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only derives layout params from parent; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_guest_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each null lookup breaks out of the labeled block with id still set to that lookup's id.
   * Example: with icon_imageView absent, the cancel and both guideline lookups pass, the fourth
   * breaks, and the message names icon_imageView.
   */
  @NonNull
  public static DialogGuestRegistrationBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel_textView;
      TextView cancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextView == null) {
        break missingId;
      }

      id = R.id.guideline92;
      Guideline guideline92 = ViewBindings.findChildViewById(rootView, id);
      if (guideline92 == null) {
        break missingId;
      }

      id = R.id.guideline93;
      Guideline guideline93 = ViewBindings.findChildViewById(rootView, id);
      if (guideline93 == null) {
        break missingId;
      }

      id = R.id.icon_imageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.message_textView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.registration_textView;
      TextView registrationTextView = ViewBindings.findChildViewById(rootView, id);
      if (registrationTextView == null) {
        break missingId;
      }

      id = R.id.title_textView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.view36;
      // The generic lookup accepts any View here, so this step can fail only when the view is
      // absent, never because of its class.
      View view36 = ViewBindings.findChildViewById(rootView, id);
      if (view36 == null) {
        break missingId;
      }

      // Casting rootView only here means a root that is not a ConstraintLayout is rejected after
      // every child lookup has passed.
      return new DialogGuestRegistrationBinding((ConstraintLayout) rootView, cancelTextView,
          guideline92, guideline93, iconImageView, messageTextView, registrationTextView,
          titleTextView, view36);
    }
    // Turns the failing id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
