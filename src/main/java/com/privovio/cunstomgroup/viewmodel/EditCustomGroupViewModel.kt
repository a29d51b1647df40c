package com.privovio.cunstomgroup.viewmodel

import com.privovio.cunstomgroup.model.group.CustomGroupProvider
import com.privovio.cunstomgroup.model.group.ICustomGroupProvider
import com.privovio.cunstomgroup.model.stockkeyanme.KeyNameRepository
import com.privovio.cunstomgroup.model.setting.CustomGroupSetting

/**
 * State of the edit page: [CustomGroupOperationViewModel] on the edit page's provider page. Shared by the
 * edit activity and its pages.
 */
internal class EditCustomGroupViewModel(
    operationProvider: ICustomGroupProvider,
    keyNameRepository: KeyNameRepository,
    pageType: CustomGroupProvider.PageType = CustomGroupProvider.PageType.EDIT_CUSTOMGROUP,
    customGroupSetting: CustomGroupSetting
) : CustomGroupOperationViewModel(operationProvider, keyNameRepository, pageType, customGroupSetting)
