/*
 * Wraps the hover settings panel layout in typed view fields: four checkboxes, the layout that
 * holds them, and a seek bar with its indicator text and minus and plus buttons. inflate creates
 * the tree from R.layout.layout_hover_show_content and calls bind. bind finds the nine required
 * children by ID and passes them with the root to the private constructor. Any missing child makes
 * bind throw, so a binding that exists has all of its views.
 */
package com.privovio.hoverlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.hoverlog.R;

public final class LayoutHoverShowContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CheckBox appsFlyerEnableCheckbox;

    @NonNull
    public final LinearLayout checkBoxLinearLayout;

    @NonNull
    public final CheckBox firebaseEnableCheckbox;

    @NonNull
    public final SeekBar logExistTimeSeekBar;

    @NonNull
    public final TextView seekBarProgressIndicatorTextView;

    @NonNull
    public final Button seekBarProgressMinusButton;

    @NonNull
    public final Button seekBarProgressPlusButton;

    @NonNull
    public final CheckBox trialCheckEnableCheckbox;

    @NonNull
    public final CheckBox userBehaviorEnableCheckbox;

    /**
     * Called only from bind once all nine lookups have returned non-null views. The argument order
     * must match the constructor call at the end of bind.
     */
    private LayoutHoverShowContentBinding(@NonNull ConstraintLayout rootView,
            @NonNull CheckBox appsFlyerEnableCheckbox,
            @NonNull LinearLayout checkBoxLinearLayout, @NonNull CheckBox firebaseEnableCheckbox,
            @NonNull SeekBar logExistTimeSeekBar,
            @NonNull TextView seekBarProgressIndicatorTextView,
            @NonNull Button seekBarProgressMinusButton, @NonNull Button seekBarProgressPlusButton,
            @NonNull CheckBox trialCheckEnableCheckbox, @NonNull CheckBox userBehaviorEnableCheckbox) {
        this.rootView = rootView;
        this.appsFlyerEnableCheckbox = appsFlyerEnableCheckbox;
        this.checkBoxLinearLayout = checkBoxLinearLayout;
        this.firebaseEnableCheckbox = firebaseEnableCheckbox;
        this.logExistTimeSeekBar = logExistTimeSeekBar;
        this.seekBarProgressIndicatorTextView = seekBarProgressIndicatorTextView;
        this.seekBarProgressMinusButton = seekBarProgressMinusButton;
        this.seekBarProgressPlusButton = seekBarProgressPlusButton;
        this.trialCheckEnableCheckbox = trialCheckEnableCheckbox;
        this.userBehaviorEnableCheckbox = userBehaviorEnableCheckbox;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHoverShowContentBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form leaves the view detached and without parent layout params, so the
        // caller must add getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHoverShowContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the parent's layout params but returns the new
        // root itself. That root is what bind needs, so attaching is done separately with addView.
        // A true attachToParent with a null parent fails at that call.
        View root = inflater.inflate(R.layout.layout_hover_show_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutHoverShowContentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The lookups run in a fixed order, and each stores its ID in id before searching. A break
        // therefore leaves id set to the first view not found.
        missingId: {
            id = R.id.apps_flyer_enable_checkbox;
            CheckBox appsFlyerEnableCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (appsFlyerEnableCheckbox == null) {
                break missingId;
            }

            // The checkbox container is looked up as a child, so it is a separate view from the
            // ConstraintLayout root.
            id = R.id.check_box_linearLayout;
            LinearLayout checkBoxLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxLinearLayout == null) {
                break missingId;
            }

            id = R.id.firebase_enable_checkbox;
            CheckBox firebaseEnableCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (firebaseEnableCheckbox == null) {
                break missingId;
            }

            // The seek bar, its indicator text and both buttons are all required. Losing any one
            // of them from the layout makes every call to bind throw.
            id = R.id.log_exist_time_seekBar;
            SeekBar logExistTimeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (logExistTimeSeekBar == null) {
                break missingId;
            }

            id = R.id.seekBar_progress_indicator_textView;
            TextView seekBarProgressIndicatorTextView = ViewBindings.findChildViewById(rootView, id);
            if (seekBarProgressIndicatorTextView == null) {
                break missingId;
            }

            id = R.id.seekBar_progress_minus_button;
            Button seekBarProgressMinusButton = ViewBindings.findChildViewById(rootView, id);
            if (seekBarProgressMinusButton == null) {
                break missingId;
            }

            id = R.id.seekBar_progress_plus_button;
            Button seekBarProgressPlusButton = ViewBindings.findChildViewById(rootView, id);
            if (seekBarProgressPlusButton == null) {
                break missingId;
            }

            id = R.id.trial_check_enable_checkbox;
            CheckBox trialCheckEnableCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (trialCheckEnableCheckbox == null) {
                break missingId;
            }

            id = R.id.user_behavior_enable_checkbox;
            CheckBox userBehaviorEnableCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (userBehaviorEnableCheckbox == null) {
                break missingId;
            }

            // Reached only when no lookup broke out. The cast requires the root to be a
            // ConstraintLayout, otherwise a ClassCastException is thrown instead of the
            // missing-view error.
            return new LayoutHoverShowContentBinding((ConstraintLayout) rootView, appsFlyerEnableCheckbox, checkBoxLinearLayout, firebaseEnableCheckbox, logExistTimeSeekBar, seekBarProgressIndicatorTextView, seekBarProgressMinusButton, seekBarProgressPlusButton, trialCheckEnableCheckbox, userBehaviorEnableCheckbox);
        }
        // getResourceName converts the failing ID into its resource name, which is appended to the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
