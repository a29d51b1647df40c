package com.privovio.publicfeature.core

/**
 * 商品
 */
interface Commodity {
    /**
     * id
     */
    val id: String

    /**
     * 名稱
     */
    val name: String
}
