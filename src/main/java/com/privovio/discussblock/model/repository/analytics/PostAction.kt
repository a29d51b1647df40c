/*
 * A closed set of post-screen analytics actions passed to logPostAction; each is a stateless
 * singleton except RealAddTag.
 */
package com.privovio.discussblock.model.repository.analytics

sealed class PostAction {
    object Enter : PostAction()

    object PostArticle : PostAction()

    object ClickAddVideo : PostAction()

    object FinishAddVideo : PostAction()

    object PasteVideoLink : PostAction()

    object DeleteVideo : PostAction()

    object ClickAddTag : PostAction()

    /**
     * Carries the stock id of the tag added.
     */
    data class RealAddTag(
        val stockId: String
    ) : PostAction()

    object VideoFormatNotSupport : PostAction()

    object ClickAddImage : PostAction()
}
