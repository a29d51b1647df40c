/*
 * Turns a use-case article request into the matching repository request, sends it to
 * CreateArticleRepository, and reduces the reply to a UseCaseCreateArticleResult holding only the
 * new article id. The kind of request picks the shape: a regular post maps the five shared fields,
 * and a question post also copies stockImage, askBonus and isAnonymous. The result comes back as
 * an RxJava Single, and repository errors pass through unchanged.
 */
package com.privovio.discussblock.model.usecase.forum.createarticle

import com.privovio.discussblock.model.repository.forum.createarticle.CreateArticleRepository
import com.privovio.discussblock.model.repository.forum.createarticle.RepoCreateArticleParam
import io.reactivex.Single

class CreateArticleUseCaseImpl(
    private val createArticleRepository: CreateArticleRepository
) : CreateArticleUseCase {

    override fun createArticle(useCaseCreateArticleParam: UseCaseCreateArticleParam): Single<UseCaseCreateArticleResult> {
        // The when needs no else branch because the param class is sealed with two subclasses;
        // adding a third subclass stops this from compiling until it gets its own branch.
        val repoParam = when (useCaseCreateArticleParam) {
            is UseCaseCreateArticleParam.UseCaseCreateRegularArticleParam -> RepoCreateArticleParam.RepoCreateRegularArticleParam(
                content = useCaseCreateArticleParam.content,
                stockId = useCaseCreateArticleParam.stockId,
                mentionTags = useCaseCreateArticleParam.mentionTags,
                images = useCaseCreateArticleParam.images,
                videoUrl = useCaseCreateArticleParam.videoUrl
            )
            is UseCaseCreateArticleParam.UseCaseCreateQuestionArticleParam -> RepoCreateArticleParam.RepoCreateQuestionArticleParam(
                content = useCaseCreateArticleParam.content,
                stockId = useCaseCreateArticleParam.stockId,
                mentionTags = useCaseCreateArticleParam.mentionTags,
                images = useCaseCreateArticleParam.images,
                videoUrl = useCaseCreateArticleParam.videoUrl,
                stockImage = useCaseCreateArticleParam.stockImage,
                askBonus = useCaseCreateArticleParam.askBonus,
                isAnonymous = useCaseCreateArticleParam.isAnonymous
            )
        }
        return createArticleRepository.createArticle(repoParam)
            .map {
                // Only newArticleId is copied from the repository result, and any other fields on
                // it are dropped here.
                UseCaseCreateArticleResult(newArticleId = it.newArticleId)
            }
    }
}
