package com.privovio.additionalinformation.model.json

import java.lang.reflect.Type

/**
 * JsonParser 定義 toJson 及 fromJson 方法，可自行實作 implementation
 * 讓外部擁有自定義
 */
interface JsonParser {
    /**
     * The nullable result lets an implementation report "no value" as null.
     */
    fun <T> fromJson(jsonString: String, type: Type): T?
    fun toJson(jsonObject: Any): String
}
