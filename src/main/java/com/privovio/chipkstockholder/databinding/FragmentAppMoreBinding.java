/*
 * Holds typed references to 43 views of the fragment_app_more layout plus its root, so callers
 * look each one up only once. The inflate overloads build the view tree from
 * R.layout.fragment_app_more and pass its root to bind. bind looks up each child by ID in a fixed
 * order and stops at the first one that is absent. When all are found, bind wraps them and the
 * root in a new instance, exposed through public final fields and getRoot. When one is missing,
 * bind throws a NullPointerException naming that ID, and because the fields are final, no field
 * can later point at a different view.
 */
package com.privovio.chipkstockholder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovio.chipkstockholder.R;

/**
 * A view binding for the fragment_app_more.xml layout file.
 */
public final class FragmentAppMoreBinding implements ViewBinding {
  /**
   * The root view of the layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled by bind from R.id.app_more_account_textView. Like every public field here, it is final
   * and set once in the private constructor. bind only builds an instance after every lookup
   * returned non-null, so none of these fields can hold null.
   */
  @NonNull
  public final TextView appMoreAccountTextView;

  @NonNull
  public final ImageView appMoreArticleSuggestionBackImageView;

  @NonNull
  public final ImageView appMoreArticleSuggestionImageView;

  @NonNull
  public final TextView appMoreArticleSuggestionTextView;

  /**
   * Declared as plain View, so bind accepts any view class under
   * R.id.app_more_article_suggestion_view and callers get only the View API. The other fields
   * typed View work the same way.
   */
  @NonNull
  public final View appMoreArticleSuggestionView;

  /**
   * Looked up under R.id.app_more_cmoney_imageView. The view there must be an ImageView or a
   * subclass; otherwise the typed assignment in bind fails with ClassCastException rather than the
   * missing-ID exception.
   */
  @NonNull
  public final ImageView appMoreCmoneyImageView;

  @NonNull
  public final TextView appMoreCopyrightPolicyTextView;

  /**
   * A view used in ConstraintLayout to act as a horizontal or vertical guideline.
   */
  @NonNull
  public final Guideline appMoreFeatureBottomGuideline;

  @NonNull
  public final TextView appMoreFreeTitleTextView;

  @NonNull
  public final View appMoreFreeTitleView;

  @NonNull
  public final TextView appMoreInvestmentToolsTextView;

  @NonNull
  public final TextView appMoreLineThreeTextView;

  @NonNull
  public final TextView appMoreLineTwoTextView;

  /**
   * Typed as android.widget.Toolbar, following the import, so the view under
   * R.id.app_more_main_toolbar must be that platform class or a subclass of it for bind to
   * succeed.
   */
  @NonNull
  public final Toolbar appMoreMainToolbar;

  /**
   * Bound from R.id.app_more_nestedScrollView, an ID written partly in camel case unlike most IDs
   * used here. Renaming it in the layout means matching that exact spelling.
   */
  @NonNull
  public final NestedScrollView appMoreNestedScrollView;

  @NonNull
  public final TextView appMoreNickNameTextView;

  @NonNull
  public final TextView appMorePrivacyPolicyTextView;

  /**
   * Despite the View ending in its name, this field is a TextView, found under
   * R.id.app_more_profile_line_one_view. Code that sets text on it relies on that type.
   */
  @NonNull
  public final TextView appMoreProfileLineOneView;

  @NonNull
  public final View appMoreProfileView;

  @NonNull
  public final ImageView appMoreScoreBackImageView;

  @NonNull
  public final ImageView appMoreScoreImageView;

  @NonNull
  public final TextView appMoreScoreTextView;

  @NonNull
  public final View appMoreScoreView;

  @NonNull
  public final View appMoreSettingClickView;

  @NonNull
  public final TextView appMoreSettingTextView;

  @NonNull
  public final ImageView appMoreShareToFriendsBackImageView;

  @NonNull
  public final ImageView appMoreShareToFriendsImageView;

  @NonNull
  public final TextView appMoreShareToFriendsTextView;

  @NonNull
  public final View appMoreShareToFriendsView;

  /**
   * Its ID is R.id.app_more_terms_of_Service_textView with a capital S. Resource IDs are
   * case-sensitive, so an all-lowercase spelling would name a different ID.
   */
  @NonNull
  public final TextView appMoreTermsOfServiceTextView;

  @NonNull
  public final ImageView appMoreToolsFellowLearnersImageView;

  @NonNull
  public final TextView appMoreToolsFellowLearnersTextView;

  @NonNull
  public final View appMoreToolsFellowLearnersView;

  @NonNull
  public final ImageView appMoreToolsFuturesImageView;

  @NonNull
  public final TextView appMoreToolsFuturesTextView;

  @NonNull
  public final View appMoreToolsFuturesView;

  @NonNull
  public final ImageView appMoreToolsKImageView;

  @NonNull
  public final TextView appMoreToolsKTextView;

  @NonNull
  public final View appMoreToolsKView;

  /**
   * A view used in ConstraintLayout to act as a horizontal or vertical guideline.
   */
  @NonNull
  public final Guideline appMoreUserInfoStartGuideline;

  @NonNull
  public final ImageView appMoreUserProfileImageView;

  @NonNull
  public final TextView appMoreVersionTextView;

  /**
   * Bound from R.id.textView14, the last lookup in bind. A layout lacking every ID would therefore
   * report app_more_account_textView first, never this one.
   */
  @NonNull
  public final TextView textView14;

  /**
   * Private so that bind is the only way to build an instance. It copies each reference without
   * checks and relies on bind having already rejected nulls.
   */
  private FragmentAppMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appMoreAccountTextView,
      @NonNull ImageView appMoreArticleSuggestionBackImageView,
      @NonNull ImageView appMoreArticleSuggestionImageView,
      @NonNull TextView appMoreArticleSuggestionTextView,
      @NonNull View appMoreArticleSuggestionView, @NonNull ImageView appMoreCmoneyImageView,
      @NonNull TextView appMoreCopyrightPolicyTextView,
      @NonNull Guideline appMoreFeatureBottomGuideline, @NonNull TextView appMoreFreeTitleTextView,
      @NonNull View appMoreFreeTitleView, @NonNull TextView appMoreInvestmentToolsTextView,
      @NonNull TextView appMoreLineThreeTextView, @NonNull TextView appMoreLineTwoTextView,
      @NonNull Toolbar appMoreMainToolbar, @NonNull NestedScrollView appMoreNestedScrollView,
      @NonNull TextView appMoreNickNameTextView, @NonNull TextView appMorePrivacyPolicyTextView,
      @NonNull TextView appMoreProfileLineOneView, @NonNull View appMoreProfileView,
      @NonNull ImageView appMoreScoreBackImageView, @NonNull ImageView appMoreScoreImageView,
      @NonNull TextView appMoreScoreTextView, @NonNull View appMoreScoreView,
      @NonNull View appMoreSettingClickView, @NonNull TextView appMoreSettingTextView,
      @NonNull ImageView appMoreShareToFriendsBackImageView,
      @NonNull ImageView appMoreShareToFriendsImageView,
      @NonNull TextView appMoreShareToFriendsTextView, @NonNull View appMoreShareToFriendsView,
      @NonNull TextView appMoreTermsOfServiceTextView,
      @NonNull ImageView appMoreToolsFellowLearnersImageView,
      @NonNull TextView appMoreToolsFellowLearnersTextView,
      @NonNull View appMoreToolsFellowLearnersView,
      @NonNull ImageView appMoreToolsFuturesImageView,
      @NonNull TextView appMoreToolsFuturesTextView, @NonNull View appMoreToolsFuturesView,
      @NonNull ImageView appMoreToolsKImageView, @NonNull TextView appMoreToolsKTextView,
      @NonNull View appMoreToolsKView, @NonNull Guideline appMoreUserInfoStartGuideline,
      @NonNull ImageView appMoreUserProfileImageView, @NonNull TextView appMoreVersionTextView,
      @NonNull TextView textView14) {
    this.rootView = rootView;
    this.appMoreAccountTextView = appMoreAccountTextView;
    this.appMoreArticleSuggestionBackImageView = appMoreArticleSuggestionBackImageView;
    this.appMoreArticleSuggestionImageView = appMoreArticleSuggestionImageView;
    this.appMoreArticleSuggestionTextView = appMoreArticleSuggestionTextView;
    this.appMoreArticleSuggestionView = appMoreArticleSuggestionView;
    this.appMoreCmoneyImageView = appMoreCmoneyImageView;
    this.appMoreCopyrightPolicyTextView = appMoreCopyrightPolicyTextView;
    this.appMoreFeatureBottomGuideline = appMoreFeatureBottomGuideline;
    this.appMoreFreeTitleTextView = appMoreFreeTitleTextView;
    this.appMoreFreeTitleView = appMoreFreeTitleView;
    this.appMoreInvestmentToolsTextView = appMoreInvestmentToolsTextView;
    this.appMoreLineThreeTextView = appMoreLineThreeTextView;
    this.appMoreLineTwoTextView = appMoreLineTwoTextView;
    this.appMoreMainToolbar = appMoreMainToolbar;
    this.appMoreNestedScrollView = appMoreNestedScrollView;
    this.appMoreNickNameTextView = appMoreNickNameTextView;
    this.appMorePrivacyPolicyTextView = appMorePrivacyPolicyTextView;
    this.appMoreProfileLineOneView = appMoreProfileLineOneView;
    this.appMoreProfileView = appMoreProfileView;
    this.appMoreScoreBackImageView = appMoreScoreBackImageView;
    this.appMoreScoreImageView = appMoreScoreImageView;
    this.appMoreScoreTextView = appMoreScoreTextView;
    this.appMoreScoreView = appMoreScoreView;
    this.appMoreSettingClickView = appMoreSettingClickView;
    this.appMoreSettingTextView = appMoreSettingTextView;
    this.appMoreShareToFriendsBackImageView = appMoreShareToFriendsBackImageView;
    this.appMoreShareToFriendsImageView = appMoreShareToFriendsImageView;
    this.appMoreShareToFriendsTextView = appMoreShareToFriendsTextView;
    this.appMoreShareToFriendsView = appMoreShareToFriendsView;
    this.appMoreTermsOfServiceTextView = appMoreTermsOfServiceTextView;
    this.appMoreToolsFellowLearnersImageView = appMoreToolsFellowLearnersImageView;
    this.appMoreToolsFellowLearnersTextView = appMoreToolsFellowLearnersTextView;
    this.appMoreToolsFellowLearnersView = appMoreToolsFellowLearnersView;
    this.appMoreToolsFuturesImageView = appMoreToolsFuturesImageView;
    this.appMoreToolsFuturesTextView = appMoreToolsFuturesTextView;
    this.appMoreToolsFuturesView = appMoreToolsFuturesView;
    this.appMoreToolsKImageView = appMoreToolsKImageView;
    this.appMoreToolsKTextView = appMoreToolsKTextView;
    this.appMoreToolsKView = appMoreToolsKView;
    this.appMoreUserInfoStartGuideline = appMoreUserInfoStartGuideline;
    this.appMoreUserProfileImageView = appMoreUserProfileImageView;
    this.appMoreVersionTextView = appMoreVersionTextView;
    this.textView14 = textView14;
  }

  /**
   * Satisfies ViewBinding by returning the same ConstraintLayout that was passed to bind. For the
   * inflate overloads, that is the newly inflated layout root, never the parent it was attached
   * to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * For callers with no container: the layout is inflated with a null parent and left unattached.
   * The inflater has no parent to build layout params from, so the root's layout_ attributes from
   * the XML are not applied until the caller supplies params.
   */
  @NonNull
  public static FragmentAppMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the view is added with parent.addView
   * and a null parent would throw a NullPointerException there. With false, parent may be null and
   * only shapes the inflated root's layout params.
   */
  @NonNull
  public static FragmentAppMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as attachToRoot, even when attachToParent is true. When attaching,
    // LayoutInflater returns the parent instead of the inflated view, but bind must receive the
    // layout root to search its children and cast it to ConstraintLayout. Passing parent still
    // lets the inflater build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_app_more, parent, false);
    // Attaching is done by hand after inflating, so the variable root stays the layout's own view.
    // For example, inflate(inflater, container, true) adds the new ConstraintLayout as container's
    // last child and then binds to it.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child shows up here as bind's NullPointerException. When attachToParent was true,
    // the view has already been added to parent by then.
    return bind(root);
  }

  /**
   * Works on any already-inflated view. rootView must be a ConstraintLayout holding all 43 IDs
   * below it. Lookups use ViewBindings.findChildViewById, which searches below rootView and does
   * not match rootView itself.
   */
  @NonNull
  public static FragmentAppMoreBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed, which the error message below needs.
    int id;
    // Labeled block: any failed lookup breaks out past the return to one shared error path,
    // instead of a throw after each lookup. The label and the String local below can share a name
    // because labels have their own namespace.
    missingId: {
      // Every lookup follows the same pattern: assign id first, look it up, then break on null.
      // Setting id before each lookup is what makes the error name the right view. For example, if
      // app_more_cmoney_imageView is absent, id holds that ID at the break and the first five
      // results are discarded.
      id = R.id.app_more_account_textView;
      TextView appMoreAccountTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreAccountTextView == null) {
        break missingId;
      }

      id = R.id.app_more_article_suggestion_back_imageView;
      ImageView appMoreArticleSuggestionBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreArticleSuggestionBackImageView == null) {
        break missingId;
      }

      id = R.id.app_more_article_suggestion_imageView;
      ImageView appMoreArticleSuggestionImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreArticleSuggestionImageView == null) {
        break missingId;
      }

      id = R.id.app_more_article_suggestion_textView;
      TextView appMoreArticleSuggestionTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreArticleSuggestionTextView == null) {
        break missingId;
      }

      id = R.id.app_more_article_suggestion_view;
      View appMoreArticleSuggestionView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreArticleSuggestionView == null) {
        break missingId;
      }

      id = R.id.app_more_cmoney_imageView;
      ImageView appMoreCmoneyImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreCmoneyImageView == null) {
        break missingId;
      }

      id = R.id.app_more_copyright_policy_textView;
      TextView appMoreCopyrightPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreCopyrightPolicyTextView == null) {
        break missingId;
      }

      // Guideline lookups follow the same rule: the guideline must be present under its ID or bind
      // fails, the same as for any visible view.
      id = R.id.app_more_feature_bottom_guideline;
      Guideline appMoreFeatureBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appMoreFeatureBottomGuideline == null) {
        break missingId;
      }

      id = R.id.app_more_free_title_textView;
      TextView appMoreFreeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreFreeTitleTextView == null) {
        break missingId;
      }

      id = R.id.app_more_free_title_view;
      View appMoreFreeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreFreeTitleView == null) {
        break missingId;
      }

      id = R.id.app_more_investment_tools_textView;
      TextView appMoreInvestmentToolsTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreInvestmentToolsTextView == null) {
        break missingId;
      }

      id = R.id.app_more_line_three_textView;
      TextView appMoreLineThreeTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreLineThreeTextView == null) {
        break missingId;
      }

      id = R.id.app_more_line_two_textView;
      TextView appMoreLineTwoTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreLineTwoTextView == null) {
        break missingId;
      }

      id = R.id.app_more_main_toolbar;
      Toolbar appMoreMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (appMoreMainToolbar == null) {
        break missingId;
      }

      id = R.id.app_more_nestedScrollView;
      NestedScrollView appMoreNestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreNestedScrollView == null) {
        break missingId;
      }

      id = R.id.app_more_nick_name_textView;
      TextView appMoreNickNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreNickNameTextView == null) {
        break missingId;
      }

      id = R.id.app_more_privacy_policy_textView;
      TextView appMorePrivacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMorePrivacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_line_one_view;
      TextView appMoreProfileLineOneView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileLineOneView == null) {
        break missingId;
      }

      id = R.id.app_more_profile_view;
      View appMoreProfileView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreProfileView == null) {
        break missingId;
      }

      id = R.id.app_more_score_back_imageView;
      ImageView appMoreScoreBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreScoreBackImageView == null) {
        break missingId;
      }

      id = R.id.app_more_score_imageView;
      ImageView appMoreScoreImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreScoreImageView == null) {
        break missingId;
      }

      id = R.id.app_more_score_textView;
      TextView appMoreScoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreScoreTextView == null) {
        break missingId;
      }

      id = R.id.app_more_score_view;
      View appMoreScoreView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreScoreView == null) {
        break missingId;
      }

      id = R.id.app_more_setting_click_view;
      View appMoreSettingClickView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreSettingClickView == null) {
        break missingId;
      }

      id = R.id.app_more_setting_textView;
      TextView appMoreSettingTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreSettingTextView == null) {
        break missingId;
      }

      id = R.id.app_more_share_to_friends_back_imageView;
      ImageView appMoreShareToFriendsBackImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreShareToFriendsBackImageView == null) {
        break missingId;
      }

      id = R.id.app_more_share_to_friends_imageView;
      ImageView appMoreShareToFriendsImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreShareToFriendsImageView == null) {
        break missingId;
      }

      id = R.id.app_more_share_to_friends_textView;
      TextView appMoreShareToFriendsTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreShareToFriendsTextView == null) {
        break missingId;
      }

      id = R.id.app_more_share_to_friends_view;
      View appMoreShareToFriendsView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreShareToFriendsView == null) {
        break missingId;
      }

      id = R.id.app_more_terms_of_Service_textView;
      TextView appMoreTermsOfServiceTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreTermsOfServiceTextView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_fellow_learners_imageView;
      ImageView appMoreToolsFellowLearnersImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsFellowLearnersImageView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_fellow_learners_textView;
      TextView appMoreToolsFellowLearnersTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsFellowLearnersTextView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_fellow_learners_view;
      View appMoreToolsFellowLearnersView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsFellowLearnersView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_futures_imageView;
      ImageView appMoreToolsFuturesImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsFuturesImageView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_futures_textView;
      TextView appMoreToolsFuturesTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsFuturesTextView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_futures_view;
      View appMoreToolsFuturesView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsFuturesView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_k_imageView;
      ImageView appMoreToolsKImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsKImageView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_k_textView;
      TextView appMoreToolsKTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsKTextView == null) {
        break missingId;
      }

      id = R.id.app_more_tools_k_view;
      View appMoreToolsKView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreToolsKView == null) {
        break missingId;
      }

      id = R.id.app_more_user_info_start_guideline;
      Guideline appMoreUserInfoStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (appMoreUserInfoStartGuideline == null) {
        break missingId;
      }

      id = R.id.app_more_user_profile_imageView;
      ImageView appMoreUserProfileImageView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreUserProfileImageView == null) {
        break missingId;
      }

      id = R.id.app_more_version_textView;
      TextView appMoreVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (appMoreVersionTextView == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 43 lookups found a view.
      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after every child was found, so a root of another
      // class throws ClassCastException here instead of the missing-ID exception. Argument order
      // must match the constructor's parameter order exactly, because many adjacent parameters
      // share a type and a swap would still compile.
      return new FragmentAppMoreBinding((ConstraintLayout) rootView, appMoreAccountTextView,
          appMoreArticleSuggestionBackImageView, appMoreArticleSuggestionImageView,
          appMoreArticleSuggestionTextView, appMoreArticleSuggestionView, appMoreCmoneyImageView,
          appMoreCopyrightPolicyTextView, appMoreFeatureBottomGuideline, appMoreFreeTitleTextView,
          appMoreFreeTitleView, appMoreInvestmentToolsTextView, appMoreLineThreeTextView,
          appMoreLineTwoTextView, appMoreMainToolbar, appMoreNestedScrollView,
          appMoreNickNameTextView, appMorePrivacyPolicyTextView, appMoreProfileLineOneView,
          appMoreProfileView, appMoreScoreBackImageView, appMoreScoreImageView, appMoreScoreTextView,
          appMoreScoreView, appMoreSettingClickView, appMoreSettingTextView,
          appMoreShareToFriendsBackImageView, appMoreShareToFriendsImageView,
          appMoreShareToFriendsTextView, appMoreShareToFriendsView, appMoreTermsOfServiceTextView,
          appMoreToolsFellowLearnersImageView, appMoreToolsFellowLearnersTextView,
          appMoreToolsFellowLearnersView, appMoreToolsFuturesImageView, appMoreToolsFuturesTextView,
          appMoreToolsFuturesView, appMoreToolsKImageView, appMoreToolsKTextView, appMoreToolsKView,
          appMoreUserInfoStartGuideline, appMoreUserProfileImageView, appMoreVersionTextView,
          textView14);
    }
    // Reached only through a break. getResources().getResourceName turns the numeric id into its
    // full resource name, in package:type/entry form, so the message names the missing view rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get a NullPointerException whose message names one ID. When several views are
    // missing, only the first in lookup order is reported, so fixing one may reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
