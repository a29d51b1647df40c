/*
 * Binds the related-stocks item, which holds a title text view and five StockTagView children,
 * each referenced directly once bound. inflate creates the layout and passes its root to bind, and
 * bind looks up the six ids in order before calling the private constructor. The first id that
 * cannot be found ends the lookup and throws, so no binding is built from a partial layout.
 */
package com.privovio.discussblock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.discussblock.R;
import com.privovio.discussblock.view.tag.StockTagView;

public final class ItemRelatedStocksBinding implements ViewBinding {
  /**
   * Root of the item; bind casts the supplied view to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView relatedStockTitleTextView;

  /**
   * The five tag views are separate fixed fields, so the layout always offers exactly five slots;
   * all five must be present for bind to succeed.
   */
  @NonNull
  public final StockTagView stockTagView1;

  @NonNull
  public final StockTagView stockTagView2;

  @NonNull
  public final StockTagView stockTagView3;

  @NonNull
  public final StockTagView stockTagView4;

  @NonNull
  public final StockTagView stockTagView5;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ItemRelatedStocksBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView relatedStockTitleTextView, @NonNull StockTagView stockTagView1,
      @NonNull StockTagView stockTagView2, @NonNull StockTagView stockTagView3,
      @NonNull StockTagView stockTagView4, @NonNull StockTagView stockTagView5) {
    this.rootView = rootView;
    this.relatedStockTitleTextView = relatedStockTitleTextView;
    this.stockTagView1 = stockTagView1;
    this.stockTagView2 = stockTagView2;
    this.stockTagView3 = stockTagView3;
    this.stockTagView4 = stockTagView4;
    this.stockTagView5 = stockTagView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelatedStocksBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view is created detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelatedStocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens through addView so that bind
    // always receives the item's own root.
    View root = inflater.inflate(R.layout.item_related_stocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelatedStocksBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path knows which id failed.
    int id;
    // Breaking out of this labeled block means a view was missing, and returning inside it means
    // all six were found.
    missingId: {
      id = R.id.related_stock_title_textView;
      TextView relatedStockTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (relatedStockTitleTextView == null) {
        break missingId;
      }

      id = R.id.stockTagView1;
      // A view found under this id but of a type other than StockTagView fails at this assignment
      // with ClassCastException.
      StockTagView stockTagView1 = ViewBindings.findChildViewById(rootView, id);
      if (stockTagView1 == null) {
        break missingId;
      }

      id = R.id.stockTagView2;
      StockTagView stockTagView2 = ViewBindings.findChildViewById(rootView, id);
      if (stockTagView2 == null) {
        break missingId;
      }

      id = R.id.stockTagView3;
      StockTagView stockTagView3 = ViewBindings.findChildViewById(rootView, id);
      if (stockTagView3 == null) {
        break missingId;
      }

      id = R.id.stockTagView4;
      StockTagView stockTagView4 = ViewBindings.findChildViewById(rootView, id);
      if (stockTagView4 == null) {
        break missingId;
      }

      id = R.id.stockTagView5;
      StockTagView stockTagView5 = ViewBindings.findChildViewById(rootView, id);
      if (stockTagView5 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a ConstraintLayout or this
      // cast throws.
      return new ItemRelatedStocksBinding((ConstraintLayout) rootView, relatedStockTitleTextView,
          stockTagView1, stockTagView2, stockTagView3, stockTagView4, stockTagView5);
    }
    // Resolves the failing id to its full resource name; for example, a missing fifth tag gives a
    // name ending in id/stockTagView5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
