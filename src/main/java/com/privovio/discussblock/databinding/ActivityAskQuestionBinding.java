/*
 * Gives typed access to the ten required views of the activity_ask_question layout, whose root is
 * a ConstraintLayout. inflate creates the layout and hands its root to bind, which looks each
 * child up by id in a fixed order. When every lookup succeeds, the constructor stores the views.
 * At the first missing one, bind stops and throws a NullPointerException naming that view's
 * resource.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

public final class ActivityAskQuestionBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, as ViewBinding asks.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox anonymousCheckBox;

  @NonNull
  public final ImageView askInfoImageView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ImageView clearPickImageImageView;

  @NonNull
  public final TextView createQuestionTextView;

  @NonNull
  public final LinearLayout pickPictureLinearLayout;

  @NonNull
  public final ConstraintLayout previewPickedImageConstraintLayout;

  @NonNull
  public final ImageView previewPickedImageImageView;

  @NonNull
  public final EditText questionInputEditText;

  @NonNull
  public final RecyclerView quickQuestionRecyclerView;

  /**
   * Only bind calls this, after all ten views were found, so each field is non-null.
   */
  private ActivityAskQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox anonymousCheckBox,
      @NonNull ImageView askInfoImageView,
      @NonNull ImageView backImageView,
      @NonNull ImageView clearPickImageImageView,
      @NonNull TextView createQuestionTextView,
      @NonNull LinearLayout pickPictureLinearLayout,
      @NonNull ConstraintLayout previewPickedImageConstraintLayout,
      @NonNull ImageView previewPickedImageImageView,
      @NonNull EditText questionInputEditText,
      @NonNull RecyclerView quickQuestionRecyclerView) {
    this.rootView = rootView;
    this.anonymousCheckBox = anonymousCheckBox;
    this.askInfoImageView = askInfoImageView;
    this.backImageView = backImageView;
    this.clearPickImageImageView = clearPickImageImageView;
    this.createQuestionTextView = createQuestionTextView;
    this.pickPictureLinearLayout = pickPictureLinearLayout;
    this.previewPickedImageConstraintLayout = previewPickedImageConstraintLayout;
    this.previewPickedImageImageView = previewPickedImageImageView;
    this.questionInputEditText = questionInputEditText;
    this.quickQuestionRecyclerView = quickQuestionRecyclerView;
  }

  /**
   * Returns the ConstraintLayout root, the view to attach or set as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAskQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is inflated without layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAskQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent, so the parent only supplies layout parameters;
    // addView runs afterwards just when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ask_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAskQuestionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this labeled block by break skips the constructor call; id was set just before the
    // failed lookup, so it identifies the absent view.
    missingId: {
      id = R.id.anonymous_checkBox;
      // Only children of rootView are searched; a view of a different class under this id makes
      // the assignment throw ClassCastException.
      CheckBox anonymousCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (anonymousCheckBox == null) {
        break missingId;
      }

      id = R.id.ask_info_imageView;
      ImageView askInfoImageView = ViewBindings.findChildViewById(rootView, id);
      if (askInfoImageView == null) {
        break missingId;
      }

      // Ids such as back_imageView also occur in the article layout; each binding looks them up
      // only inside its own root.
      id = R.id.back_imageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.clear_pick_image_imageView;
      ImageView clearPickImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (clearPickImageImageView == null) {
        break missingId;
      }

      id = R.id.create_question_textView;
      TextView createQuestionTextView = ViewBindings.findChildViewById(rootView, id);
      if (createQuestionTextView == null) {
        break missingId;
      }

      // A missing pick_picture view stops bind here, so later views such as the question input are
      // never looked up.
      id = R.id.pick_picture_linearLayout;
      LinearLayout pickPictureLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickPictureLinearLayout == null) {
        break missingId;
      }

      id = R.id.preview_picked_image_constraintLayout;
      ConstraintLayout previewPickedImageConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewPickedImageConstraintLayout == null) {
        break missingId;
      }

      id = R.id.preview_picked_image_imageView;
      ImageView previewPickedImageImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewPickedImageImageView == null) {
        break missingId;
      }

      id = R.id.question_input_editText;
      EditText questionInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (questionInputEditText == null) {
        break missingId;
      }

      // Last required view; views without ids or outside this list are never checked.
      id = R.id.quick_question_recyclerView;
      RecyclerView quickQuestionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (quickQuestionRecyclerView == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root class throws ClassCastException
      // here.
      return new ActivityAskQuestionBinding((ConstraintLayout) rootView, anonymousCheckBox, askInfoImageView, backImageView, clearPickImageImageView, createQuestionTextView, pickPictureLinearLayout, previewPickedImageConstraintLayout, previewPickedImageImageView, questionInputEditText, quickQuestionRecyclerView);
    }
    // The numeric id is turned back into its resource name so the message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
