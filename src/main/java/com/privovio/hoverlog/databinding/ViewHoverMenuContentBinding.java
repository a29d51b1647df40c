/*
 * Wraps the hover menu content layout: a LinearLayout root holding a TabSelectorView and a
 * FrameLayout content area. inflate creates the tree from R.layout.view_hover_menu_content and
 * calls bind. bind looks up the two children and builds the binding, or throws if either is
 * absent. The container field and getRoot() return the same LinearLayout.
 */
package com.privovio.hoverlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.hoverlog.R;
import com.privovio.hoverlog.hover.TabSelectorView;

public final class ViewHoverMenuContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TabSelectorView tabselector;

    @NonNull
    public final FrameLayout viewContentContainer;

    private ViewHoverMenuContentBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull TabSelectorView tabselector,
            @NonNull FrameLayout viewContentContainer) {
        this.rootView = rootView;
        this.container = container;
        this.tabselector = tabselector;
        this.viewContentContainer = viewContentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHoverMenuContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewHoverMenuContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the inflated root, not the parent, reaches bind. The
        // parent, if any, still supplies layout params, and a true attachToParent requires a
        // non-null parent for addView.
        View root = inflater.inflate(R.layout.view_hover_menu_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHoverMenuContentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // container is the root itself, so it comes from a cast rather than a lookup and
            // cannot be missing. A root that is not a LinearLayout throws ClassCastException here,
            // before any ID is checked.
            LinearLayout container = (LinearLayout) rootView;

            // From here on, each ID is stored in id before its lookup so that a break reports the
            // view that was not found.
            id = R.id.tabselector;
            TabSelectorView tabselector = ViewBindings.findChildViewById(rootView, id);
            if (tabselector == null) {
                break missingId;
            }

            id = R.id.view_content_container;
            FrameLayout viewContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (viewContentContainer == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as container, so both fields
            // refer to one object.
            return new ViewHoverMenuContentBinding((LinearLayout) rootView, container, tabselector,
                    viewContentContainer);
        }
        // Only the two child lookups can reach this point. getResourceName gives the readable name
        // of the first missing ID for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
