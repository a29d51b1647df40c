/*
 * Immutable screen state; the view model replaces it with a copy on each change.
 */
package com.privovio.discussblock.view.ask

data class AskQuestionViewState(
    val questionInput: String = "",
    val selectedImage: SelectedImage? = null,
    val isAnonymous: Boolean = false
)
