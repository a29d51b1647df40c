/*
 * Wraps the event-notification toast layout in typed view fields. Either inflate method builds the
 * view tree from R.layout.item_event_notification_toast and passes its root to bind. bind looks up
 * six child views by ID and hands them, with the root, to the private constructor. A binding can
 * only be obtained through inflate or bind, so every field is non-null once it exists. If any
 * required child is absent, bind throws instead of returning a partial binding.
 */
package com.privovio.hoverlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.hoverlog.R;

public final class ItemEventNotificationToastBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout logEventConstraintLayout;

    @NonNull
    public final TextView logEventEventInfoTextView;

    @NonNull
    public final TextView logEventParamsInfoTextView;

    @NonNull
    public final TextView logEventParamsTextView;

    @NonNull
    public final TextView logEventTextView;

    @NonNull
    public final ConstraintLayout logParamsConstraintLayout;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so each argument is already
     * known to be non-null here.
     */
    private ItemEventNotificationToastBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout logEventConstraintLayout,
            @NonNull TextView logEventEventInfoTextView,
            @NonNull TextView logEventParamsInfoTextView, @NonNull TextView logEventParamsTextView,
            @NonNull TextView logEventTextView,
            @NonNull ConstraintLayout logParamsConstraintLayout) {
        this.rootView = rootView;
        this.logEventConstraintLayout = logEventConstraintLayout;
        this.logEventEventInfoTextView = logEventEventInfoTextView;
        this.logEventParamsInfoTextView = logEventParamsInfoTextView;
        this.logEventParamsTextView = logEventParamsTextView;
        this.logEventTextView = logEventTextView;
        this.logParamsConstraintLayout = logParamsConstraintLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEventNotificationToastBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached to any view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEventNotificationToastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching. The parent still supplies layout params,
        // and inflate then returns the inflated root rather than the parent, which is the view
        // bind needs. Passing attachToParent as true requires a non-null parent, because addView
        // is then called on it.
        View root = inflater.inflate(R.layout.item_event_notification_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEventNotificationToastBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each step stores its ID in id before searching. When a break leaves this block, id names
        // the view that was not found, and only the first missing view in this order is reported.
        missingId: {
            id = R.id.log_event_constraintLayout;
            ConstraintLayout logEventConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (logEventConstraintLayout == null) {
                break missingId;
            }

            id = R.id.log_event_eventInfo_textView;
            TextView logEventEventInfoTextView = ViewBindings.findChildViewById(rootView, id);
            if (logEventEventInfoTextView == null) {
                break missingId;
            }

            id = R.id.log_event_paramsInfo_textView;
            TextView logEventParamsInfoTextView = ViewBindings.findChildViewById(rootView, id);
            if (logEventParamsInfoTextView == null) {
                break missingId;
            }

            id = R.id.log_event_params_textView;
            TextView logEventParamsTextView = ViewBindings.findChildViewById(rootView, id);
            if (logEventParamsTextView == null) {
                break missingId;
            }

            id = R.id.log_event_textView;
            TextView logEventTextView = ViewBindings.findChildViewById(rootView, id);
            if (logEventTextView == null) {
                break missingId;
            }

            id = R.id.log_params_constraintLayout;
            ConstraintLayout logParamsConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (logParamsConstraintLayout == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of any other type fails with
            // ClassCastException rather than the missing-view exception below.
            return new ItemEventNotificationToastBinding((ConstraintLayout) rootView,
                    logEventConstraintLayout, logEventEventInfoTextView, logEventParamsInfoTextView,
                    logEventParamsTextView, logEventTextView, logParamsConstraintLayout);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its readable
        // resource name so the message says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
