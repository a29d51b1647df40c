package com.privovio.discussblock.model.vo

import java.lang.reflect.Type

/**
 * Disk緩存
 */
interface DiskCache {
    /**
     * 根據Key取得資料
     *
     * @param key 產生key
     * @param type 型態
     *
     * @return json 的物件
     */
    fun <T : Any> get(key: String, type: Type): T?

    /**
     * 將資料放入緩存中
     *
     * @param key key
     * @param data 放入的資料
     * @param type 型態
     *
     */
    fun <T : Any> put(key: String, data: T, type: Type)
}
