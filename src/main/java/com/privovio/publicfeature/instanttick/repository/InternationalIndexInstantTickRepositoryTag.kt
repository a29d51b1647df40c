/*
 * Supplies a fixed string naming the repository implementation class.
 */
package com.privovio.publicfeature.instanttick.repository

private object InternationalIndexInstantTickRepositoryTag : () -> String {
    override fun invoke(): String = "InternationalIndexInstantTickRepositoryImpl"
}
