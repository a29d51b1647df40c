package com.privovio.community.di

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

/** The community's preferences ([com.privovio.community.utils.CommunitySharedPreferences]). */
val COMMUNITY_SHARED_PREFERENCES_NAME: StringQualifier = named("community_shared_preferences")

/** The video list's view model. */
val COMMUNITY_VIDEO_VIEWMODEL: StringQualifier = named("community_video_viewmodel")
