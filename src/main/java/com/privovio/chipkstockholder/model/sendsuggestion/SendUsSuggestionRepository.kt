/*
 * Contract for submitting suggestion text, reporting success or failure as a Completable.
 */
package com.privovio.chipkstockholder.model.sendsuggestion

import io.reactivex.Completable

interface SendUsSuggestionRepository {

    fun sendSuggestion(content: String): Completable
}
