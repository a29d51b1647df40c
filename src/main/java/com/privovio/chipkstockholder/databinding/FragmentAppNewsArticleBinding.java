/*
 * Binds the news-article screen's layout to typed view references. The two-argument inflate reads
 * fragment_app_news_article and hands the root to bind, and the shorter overload delegates to it.
 * bind looks up six required child views by id and builds the binding only after every lookup has
 * succeeded, so each public field is non-null. If any view is absent, it throws a
 * NullPointerException naming the first id that failed. getRoot returns the same ConstraintLayout
 * that bind received.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

/**
 * Instances come only from bind, because the constructor is private, so no field can hold a
 * missing view.
 */
public final class FragmentAppNewsArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group appNewArticleFetchErrorGroup;

  @NonNull
  public final TextView appNewsArticleEmptyInfoTextView;

  @NonNull
  public final TextView appNewsArticleFetchErrorInfoTextView;

  @NonNull
  public final Button appNewsArticleReFetchButton;

  @NonNull
  public final RecyclerView appNewsArticleRecyclerView;

  @NonNull
  public final SwipeRefreshLayout appNewsArticleSwipeRefreshLayout;

  /**
   * Stores the references without checking them; bind has already confirmed that each one exists.
   */
  private FragmentAppNewsArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group appNewArticleFetchErrorGroup,
      @NonNull TextView appNewsArticleEmptyInfoTextView,
      @NonNull TextView appNewsArticleFetchErrorInfoTextView,
      @NonNull Button appNewsArticleReFetchButton, @NonNull RecyclerView appNewsArticleRecyclerView,
      @NonNull SwipeRefreshLayout appNewsArticleSwipeRefreshLayout) {
    this.rootView = rootView;
    this.appNewArticleFetchErrorGroup = appNewArticleFetchErrorGroup;
    this.appNewsArticleEmptyInfoTextView = appNewsArticleEmptyInfoTextView;
    this.appNewsArticleFetchErrorInfoTextView = appNewsArticleFetchErrorInfoTextView;
    this.appNewsArticleReFetchButton = appNewsArticleReFetchButton;
    this.appNewsArticleRecyclerView = appNewsArticleRecyclerView;
    this.appNewsArticleSwipeRefreshLayout = appNewsArticleSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppNewsArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes in the XML are not applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppNewsArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can create layout params that match it, but attachToRoot is
    // always false. Attaching is done by hand below, so bind receives the inflated root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_app_news_article, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppNewsArticleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before every lookup so that after a break it still holds the id that
      // failed. If both text views are missing, the error names
      // app_news_article_empty_info_textView, because it is checked first.
      id = R.id.app_new_article_fetch_error_group;
      Group appNewArticleFetchErrorGroup = ViewBindings.findChildViewById(rootView, id);
      if (appNewArticleFetchErrorGroup == null) {
        break missingId;
      }

      id = R.id.app_news_article_empty_info_textView;
      TextView appNewsArticleEmptyInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (appNewsArticleEmptyInfoTextView == null) {
        break missingId;
      }

      id = R.id.app_news_article_fetch_error_info_textView;
      TextView appNewsArticleFetchErrorInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (appNewsArticleFetchErrorInfoTextView == null) {
        break missingId;
      }

      id = R.id.app_news_article_re_fetch_button;
      Button appNewsArticleReFetchButton = ViewBindings.findChildViewById(rootView, id);
      if (appNewsArticleReFetchButton == null) {
        break missingId;
      }

      id = R.id.app_news_article_recyclerView;
      RecyclerView appNewsArticleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appNewsArticleRecyclerView == null) {
        break missingId;
      }

      id = R.id.app_news_article_swipeRefreshLayout;
      SwipeRefreshLayout appNewsArticleSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (appNewsArticleSwipeRefreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a ConstraintLayout, for
      // example when bind is called on a child instead of the layout root.
      return new FragmentAppNewsArticleBinding((ConstraintLayout) rootView,
          appNewArticleFetchErrorGroup, appNewsArticleEmptyInfoTextView,
          appNewsArticleFetchErrorInfoTextView, appNewsArticleReFetchButton,
          appNewsArticleRecyclerView, appNewsArticleSwipeRefreshLayout);
    }
    // getResourceName turns the int id into its full package:type/entry name, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
