package com.privovio.forum.core.repositories.users

import com.privovio.backend2.profile.service.api.getusergraphqlinfo.UserGraphQLInfo

/** Fields asked for my own profile. */
internal fun myProfileQuery(): Set<UserGraphQLInfo> = setOf(
    UserGraphQLInfo.ID, UserGraphQLInfo.NickName, UserGraphQLInfo.Image, UserGraphQLInfo.Bio,
    UserGraphQLInfo.PCoin, UserGraphQLInfo.BindingCellphone
)

/** Fields asked for other members' profiles. */
internal fun userProfileQuery(): Set<UserGraphQLInfo> = setOf(
    UserGraphQLInfo.ID, UserGraphQLInfo.NickName, UserGraphQLInfo.Image, UserGraphQLInfo.Bio
)

/** Only my P coins. */
internal fun pCoinQuery(): Set<UserGraphQLInfo> = setOf(UserGraphQLInfo.PCoin)
