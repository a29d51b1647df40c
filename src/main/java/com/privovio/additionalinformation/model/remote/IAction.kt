/*
 * Contract for requests that serialise themselves to JSON through a supplied parser.
 */
package com.privovio.additionalinformation.model.remote

import com.privovio.additionalinformation.model.json.JsonParser

interface IAction {
    fun getRequestString(jsonParser: JsonParser): String
}
