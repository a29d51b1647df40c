/*
 * Gson request body that names a spreadsheet and a sheet under the SpreadsheetId and SheetName
 * keys.
 */
package com.privovio.publicfeature.additionalinformation.googlesheet

import com.google.gson.annotations.SerializedName

data class GoogleSheetRequestBody(@SerializedName("SpreadsheetId") val spreadSheetId: String,
                                  @SerializedName("SheetName") val sheetName: String)
