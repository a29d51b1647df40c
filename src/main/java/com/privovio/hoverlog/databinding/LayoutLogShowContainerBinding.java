/*
 * Wraps the log list layout, whose single required child is a RecyclerView. inflate creates the
 * tree from R.layout.layout_log_show_container and calls bind. bind finds that child and builds
 * the binding around the ConstraintLayout root, or throws when the child is absent.
 */
package com.privovio.hoverlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.hoverlog.R;

public final class LayoutLogShowContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView logShowItemRecyclerView;

    private LayoutLogShowContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView logShowItemRecyclerView) {
        this.rootView = rootView;
        this.logShowItemRecyclerView = logShowItemRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLogShowContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLogShowContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here. Attaching is done by addView so
        // that bind gets the inflated root rather than the parent, and a true attachToParent needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.layout_log_show_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLogShowContainerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is set before the lookup so the error path below can name the view if it is not
        // found.
        missingId: {
            id = R.id.log_show_item_recyclerView;
            RecyclerView logShowItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (logShowItemRecyclerView == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout, otherwise a ClassCastException
            // is thrown instead.
            return new LayoutLogShowContainerBinding((ConstraintLayout) rootView,
                    logShowItemRecyclerView);
        }
        // Only reachable through the break. The numeric ID is turned into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
