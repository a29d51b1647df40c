/*
 * Declares a suspending load of a string list, wrapped in a Result.
 */
package com.privovio.publicfeature.evaluation.dtno23263724

interface Dtno23263724Repository {

  suspend fun getData(): Result<List<String>>

}
