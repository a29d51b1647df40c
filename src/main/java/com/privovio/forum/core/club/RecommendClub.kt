/*
 * Value type with structural equality that holds one recommended club, as built by
 * GetRecommendClubs.
 */
package com.privovio.forum.core.club

data class RecommendClub(
    val id: Int,
    val name: String,
    val needReview: Boolean,
    val description: String,
    val underReview: Boolean,
    val imgURL: String,
    val memberCount: Int,
)
