package com.privovio.publicfeature.focusindustry.usecase

import com.privovio.publicfeature.focusindustry.FocusIndustry
import com.privovio.publicfeature.focusindustry.FocusIndustryMark
import kotlinx.coroutines.flow.Flow

/**
 * 取得焦點產業的標註
 */
interface GetFocusIndustryMarkUseCase {

    /**
     * 依類型(可組合查詢)取得焦點股標註
     * @param types 查詢類型
     * @return [Flow]<[List]<[FocusIndustry]>>
     */
    operator fun invoke(
        vararg types: FocusIndustryMark
    ): Flow<List<FocusIndustry>>
}
