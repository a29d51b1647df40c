/*
 * Two ask-related analytics actions, each carrying the stock id involved.
 */
package com.privovio.discussblock.model.repository.analytics

sealed class AskAction {
    data class CreateQuestion(
        val stockId: String
    ) : AskAction()

    data class AskQuestion(
        val stockId: String
    ) : AskAction()
}
