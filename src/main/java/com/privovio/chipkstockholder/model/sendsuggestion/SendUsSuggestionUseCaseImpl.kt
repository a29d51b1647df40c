/*
 * Use case that forwards suggestion text to the repository and returns its Completable unchanged,
 * so success and errors pass through.
 */
package com.privovio.chipkstockholder.model.sendsuggestion

import com.privovio.discussblock.model.usecase.suggestion.SendUsSuggestionUseCase
import io.reactivex.Completable

class SendUsSuggestionUseCaseImpl(private val sendUsSuggestionRepository: SendUsSuggestionRepository) :
    SendUsSuggestionUseCase {
    override fun invoke(content: String): Completable {
        return sendUsSuggestionRepository.sendSuggestion(content)
    }
}
