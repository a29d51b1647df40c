/*
 * Holds one table row, and each annotation names the column title that is read into its property.
 */
package com.privovio.publicfeature.evaluation.dtno23263724

import com.google.gson.annotations.SerializedName

data class ResponseDtno23263724(
  @SerializedName(value = "股票代號")
  val stockId: String = "",
  @SerializedName(value = "股票名稱")
  val stockName: String = "",
)
