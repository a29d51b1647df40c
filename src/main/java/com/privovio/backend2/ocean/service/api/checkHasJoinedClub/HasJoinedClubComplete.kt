package com.privovio.backend2.ocean.service.api.checkHasJoinedClub

import com.google.gson.annotations.SerializedName

/** Whether the member belongs to the club. */
data class HasJoinedClubComplete(
    @SerializedName("isJoined") val isJoined: Boolean? = null
)
