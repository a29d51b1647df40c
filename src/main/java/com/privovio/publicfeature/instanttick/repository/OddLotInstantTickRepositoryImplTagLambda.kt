/*
 * Returns a fixed string naming the repository, for use as a tag.
 */
package com.privovio.publicfeature.instanttick.repository

private object OddLotInstantTickRepositoryImplTagLambda : () -> String {
    override fun invoke(): String = "OddLotInstantTickRepositoryImpl"
}
