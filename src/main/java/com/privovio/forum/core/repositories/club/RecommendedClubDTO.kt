/*
 * Holds one recommended club as the app uses it, with every field non-null.
 */
package com.privovio.forum.core.repositories.club

data class RecommendedClubDTO(
    val id: Int,
    val name: String,
    val needReview: Boolean,
    val description: String,
    val underReview: Boolean,
    val imgURL: String,
    val memberCount: Int,
)
