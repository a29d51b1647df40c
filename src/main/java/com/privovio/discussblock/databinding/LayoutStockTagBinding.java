/*
 * Binds the stock tag views to a caller-supplied parent rather than to a root of its own. inflate
 * adds the layout's views to that parent and then binds the parent itself. bind finds the chart
 * image and the name text by ID, and throws if either is missing.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;

/**
 * The binding class for the {@code layout_stock_tag.xml} layout.
 */
public final class LayoutStockTagBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because it may be any parent passed to inflate or
   * bind.
   */
  @NonNull private final View rootView;

  @NonNull public final ImageView stockTagChartImageView;

  /**
   * Stock tag name
   */
  @NonNull public final TextView stockTagNameTextView;

  private LayoutStockTagBinding(@NonNull View rootView, @NonNull ImageView stockTagChartImageView,
      @NonNull TextView stockTagNameTextView) {
    this.rootView = rootView;
    this.stockTagChartImageView = stockTagChartImageView;
    this.stockTagNameTextView = stockTagNameTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStockTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required, because the inflated views are added directly into it and it becomes the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // This two-argument inflate attaches to parent, and its return value is ignored because the
    // binding is built from parent itself.
    inflater.inflate(R.layout.layout_stock_tag, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutStockTagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stock_tag_chart_imageView;
      ImageView stockTagChartImageView = ViewBindings.findChildViewById(rootView, id);
      if (stockTagChartImageView == null) {
        break missingId;
      }

      id = R.id.stock_tag_name_textView;
      TextView stockTagNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (stockTagNameTextView == null) {
        break missingId;
      }

      // Lookups search the whole parent, so if the parent already held views with these IDs, the
      // first matching child in child order is bound.
      return new LayoutStockTagBinding(rootView, stockTagChartImageView, stockTagNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
