/*
 * Passes this abstract class to AdditionalInformationSupport's builder and returns whatever
 * build() produces.
 */
package com.privovio.publicfeature.additionalinformation.common.confighelper

import com.privovio.data_additionalinformation.model.AdditionalInformationConfigHelper
import com.privovio.data_additionalinformation.model.AdditionalInformationSupport

abstract class WebStockConfigHelper : AdditionalInformationConfigHelper() {

    companion object {
        fun create(): AdditionalInformationConfigHelper {
            // The class is abstract and cannot be constructed here, so the returned instance comes
            // only from build().
            return AdditionalInformationSupport.helperBuilder(WebStockConfigHelper::class.java)
                .build()
        }
    }
}
