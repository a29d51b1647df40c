package com.privovio.inventorywebcrawler.data.datasource

import com.privovio.inventorywebcrawler.domain.data.Inventory

/**
 * 永豐金證券 爬蟲
 */
interface SinoPacWebCrawlerDataSource {

    /**
     * 取得帳戶名下所有庫存
     *
     * @param account 證券帳戶號碼
     * @param password 密碼
     * @param birthday 生日, e.g. 20211116
     */
    suspend fun crawl(account: String, password: String, birthday: String): Inventory
}
