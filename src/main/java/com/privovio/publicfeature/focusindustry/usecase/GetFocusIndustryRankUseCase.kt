package com.privovio.publicfeature.focusindustry.usecase

import com.privovio.publicfeature.focusindustry.FocusIndustry
import com.privovio.publicfeature.focusindustry.FocusIndustryRank
import com.privovio.publicfeature.focusindustry.IndexCompilationType
import kotlinx.coroutines.flow.Flow

/**
 * 取得焦點產業(產業速報)(可依類別)
 */
interface GetFocusIndustryRankUseCase {

    /**
     * 依類型(可組合查詢)取得焦點產業排行
     *
     * @param types 查詢類型
     * @param count 查詢排行數量
     * @param indexCompilationType 指數編制類別，預設為 null
     * @return [Flow]<[List]<[FocusIndustry]>>
     */
    operator fun invoke(
        types: List<FocusIndustryRank>,
        count: Int,
        indexCompilationType: IndexCompilationType? = null
    ): Flow<List<FocusIndustry>>
}
