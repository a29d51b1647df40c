/*
 * Sends a suggestion's text, signalling completion or error through the returned Completable.
 */
package com.privovio.discussblock.model.usecase.suggestion

import io.reactivex.Completable

interface SendUsSuggestionUseCase {
    operator fun invoke(content: String): Completable
}
