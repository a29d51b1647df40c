package com.privovio.community.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.note_extension.service.NoteExtensionWeb
import com.privovio.community.model.profile.ProfileRepository
import com.privovio.community.model.usecase.getcomment.GetCommentUseCase
import com.privovio.community.model.usecase.getcomment.GetCommentUseCaseImpl
import org.koin.core.definition.Definition

/**
 * [GetCommentUseCase] 實作
 */
val GetCommentUseCaseDefinition: Definition<GetCommentUseCase> = {
    val service = get<NoteExtensionWeb>()
    val profileRepository = get<ProfileRepository>()
    val memberId = get<Setting>(BACKEND2_SETTING).accessToken.memberId.toLong()
    GetCommentUseCaseImpl(
        noteExtensionWeb = service,
        profileRepository = profileRepository,
        memberId = memberId
    )
}
