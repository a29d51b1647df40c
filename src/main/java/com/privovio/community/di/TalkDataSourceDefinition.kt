package com.privovio.community.di

import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.community.source.remote.service.talk.RemoteTalkDataSource
import com.privovio.community.source.remote.service.talk.TalkDataSource
import com.privovio.community.source.remote.service.talk.TalkService
import org.koin.core.definition.Definition

/**
 * @see [TalkDataSource]
 * 資料來源定義
 */
val TalkDataSourceDefinition: Definition<TalkDataSource> = {
    val setting = get<Setting>(BACKEND2_SETTING)
    val service = get<TalkService>()
    RemoteTalkDataSource(
        setting = setting,
        talkService = service
    )
}
