/*
 * Fetches the rows of one Google spreadsheet through the additional-information repository and
 * returns them keyed by the caller's column objects. Each call builds a string key from the sheet
 * id, sheet name and column names and registers a value-map config under it. It then runs a
 * generic query with that same key and a JSON body naming the sheet. The value-map rows that come
 * back are reshaped into GoogleSheetDataMap instances, all on the injected dispatcher.
 */
package com.privovio.publicfeature.additionalinformation.googlesheet

import com.privovio.data_additionalinformation.data.AdditionalInformationConfig
import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.AdditionalInformationValueMapDataParserImpl
import com.privovio.data_additionalinformation.model.AdditionalInformationValueMapTargetFinderImpl
import com.privovio.domain_additionalinformation.data.AdditionalInformationValueMap
import com.privovio.domain_additionalinformation.data.StringInformationKey
import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetOtherQueryUseCase
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class GetGoogleSheetUseCase(private val configHelper: AdditionalInformationConfigHelper,
                            private val repository: AdditionalInformationRepository,
                            private val gson: Gson,
                            private val dispatcher: CoroutineDispatcher = Dispatchers.Default) {

    companion object {
        private const val EXCEL_SHEET_REQUEST_TYPE = "TransferExcelSheetParam"
        private const val EXCEL_SHEET_RESPONSE_TYPE = "IEnumerable<TransferRow<TransferExcelSheetParam>>"
    }

    /**
     * The result is a failure when the query fails or reshaping throws. The primary column only
     * feeds the target finder, so each returned map holds just the entries of columns.
     */
    suspend operator fun invoke(sheetId: String,
                                sheetName: String,
                                primaryColumn: GoogleSheetColumn,
                                columns: List<GoogleSheetColumn>): Result<List<GoogleSheetDataMap>> = withContext(dispatcher) {
        val columnNameList = columns.map { it.columnName }
        val sheetKey = getSheetKey(sheetId, sheetName, columnNameList)
        val requestBody = gson.toJson(
            GoogleSheetRequestBody(spreadSheetId = sheetId, sheetName = sheetName)
        )
        // Registration runs before the query and uses the same key.
        registerConfig(sheetKey, primaryColumn.columnName, columnNameList)

        // Passes no extra parameters and a cache strategy of ten minutes for this key.
        val result = GetOtherQueryUseCase(repository)(sheetKey,
                                                      EXCEL_SHEET_REQUEST_TYPE,
                                                      EXCEL_SHEET_RESPONSE_TYPE,
                                                      requestBody,
                                                      emptyList(),
                                                      CacheStrategy.Plus(10, TimeUnit.MINUTES))

        // mapCatching turns an exception thrown here into a failure. Items that are not value maps
        // are dropped, and each row is read by column name, so a cell's value may be null.
        result.mapCatching { information ->
            information
                .filterIsInstance<AdditionalInformationValueMap>()
                .map { rowModel ->
                    val resultMap = columns.associateWith { column ->
                        rowModel[column.columnName]
                    }
                    GoogleSheetDataMap(resultMap)
                }
        }
    }

    /**
     * The parser is built from the requested column names and the target finder from the primary
     * column name. Typed as GoogleSheet, version 1.
     */
    private fun registerConfig(sheetKey: StringInformationKey,
                               primaryKey: String,
                               columnNames: List<String>) {
        configHelper.registerConfig(
            sheetKey,
            AdditionalInformationConfig(typeKClass = AdditionalInformationValueMap::class,
                                        typeName = "GoogleSheet",
                                        version = 1,
                                        commodityTypeName = null,
                                        screenName = null,
                                        parser = AdditionalInformationValueMapDataParserImpl(columnNames),
                                        targetFinder = AdditionalInformationValueMapTargetFinderImpl(primaryKey),
                                        columnNames = columnNames,
                                        sources = emptyList())
        )
    }

    private fun getSheetKey(sheetId: String,
                            sheetName: String,
                            columnNames: List<String>): StringInformationKey {
        // For id abc, name Q1 and columns A and B the key is abc_Q1_A_B, so the same sheet read
        // with another column list gets its own key and config.
        return StringInformationKey("${sheetId}_${sheetName}_${columnNames.joinToString("_")}")
    }
}
