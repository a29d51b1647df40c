package com.privovio.publicfeature.inventorymatchrecommend.midterm

/**
 * 取得主打中期強勢股列表 Use Case
 */
interface MidTermRecommendStockUseCase {

    /**
     * 取得主打中期強勢股列表
     */
    suspend operator fun invoke(): Result<List<MidTermRecommendStock>>
}
