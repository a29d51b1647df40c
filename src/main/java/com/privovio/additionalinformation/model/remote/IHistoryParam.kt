/*
 * A Param that also yields a parameter string for a given Api.
 */
package com.privovio.additionalinformation.model.remote

interface IHistoryParam : Param {
    fun getParam(api: Api): String
}
