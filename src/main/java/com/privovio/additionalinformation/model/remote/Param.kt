/*
 * Base contract exposing one target string, which HistoryParamSimpleImpl returns unchanged.
 */
package com.privovio.additionalinformation.model.remote

interface Param {
    val target: String
}
