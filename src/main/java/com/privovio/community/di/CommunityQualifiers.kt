package com.privovio.community.di

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

/** The community's preferences ([com.privovio.community.utils.CommunitySharedPreferences]). */
val COMMUNITY_SHARED_PREFERENCES_NAME: StringQualifier = named("community_shared_preferences")

/** The video list's view model. */
val COMMUNITY_VIDEO_VIEWMODEL: StringQualifier = named("community_video_viewmodel")

/** The stock tags kept in the community database. */
val COMMUNITY_LOCAL_LABEL_STOCK: StringQualifier = named("community_local_label_stock")

/** The stock tags read from the backend's table. */
val COMMUNITY_REMOTE_LABEL_STOCK: StringQualifier = named("community_remote_label_stock")

/** The writings (articles) list's view model. */
val COMMUNITY_WRITING_VIEW_MODEL: StringQualifier = named("community_writing_view_model")

/** The new-post screen's view model. */
val COMMUNITY_NEW_POST_VIEWMODEL: StringQualifier = named("community_new_post_viewmodel")

/** The community main page's view model (the club shown and the member's rank in it). */
val COMMUNITY_MAIN_VIEWMODEL: StringQualifier = named("community_main_viewmodel")

/** The club forum's view model. */
val COMMUNITY_FORUM_VIEWMODEL: StringQualifier = named("community_forum_viewmodel")

/** A post's page view model (its parameter: the post). */
val COMMUNITY_POST_DETAIL_VIEWMODEL: StringQualifier = named("community_post_detail_viewmodel")
