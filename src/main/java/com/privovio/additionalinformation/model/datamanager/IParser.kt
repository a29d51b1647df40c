/*
 * Two-way conversion between a list of string fields and T.
 */
package com.privovio.additionalinformation.model.datamanager

interface IParser<T> {
    fun parse(data: List<String>): T

    fun toOrigin(data: T): List<String>
}
