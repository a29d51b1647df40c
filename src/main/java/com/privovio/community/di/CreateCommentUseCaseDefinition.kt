package com.privovio.community.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.note_extension.service.NoteExtensionWeb
import com.privovio.community.model.profile.ProfileRepository
import com.privovio.community.model.usecase.createcomment.CreateCommentUseCase
import org.koin.core.definition.Definition

/**
 * [CreateCommentUseCase] 實作定義
 */
val CreateCommentUseCaseDefinition: Definition<CreateCommentUseCase> = {
    val service = get<NoteExtensionWeb>()
    val profileRepository = get<ProfileRepository>()
    val memberId = get<Setting>(BACKEND2_SETTING).accessToken.memberId.toLong()
    CreateCommentUseCase(
        profileRepository = profileRepository,
        noteExtensionWeb = service,
        memberId = memberId
    )
}
