/*
 * Defines one Koin named qualifier for each pairing of stock-list source (custom group or pick
 * stock) with a dependency role (detail use case, key-with-name source or base information). Each
 * object exposes its qualifier through the abstract named property, so injection sites choose a
 * binding by referring to an object rather than to a raw string. Each branch builds its qualifier
 * names once, in its companion object, and its objects share them.
 */
package com.privovio.chipkstockholder.model.stockdetail

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

sealed class StockDetailQualifier {
    /**
     * Every read returns the same StringQualifier instance, held in the companion object.
     */
    abstract val named: StringQualifier

    sealed class CustomGroup : StockDetailQualifier() {
        companion object {
            /**
             * All six name strings differ, so each object maps to its own Koin binding. A
             * duplicated string would make two objects resolve to the same definition.
             */
            private val CUSTOM_GROUP_DETAIL_USE_CASE_QUALIFIER = named("custom_group_detail_use_case")
            private val CUSTOM_GROUP_DETAIL_COMM_KEY_WITH_NAME_QUALIFIER =
                named("custom_group_detail_comm_key_with_name")
            private val CUSTOM_GROUP_DETAIL_BASE_INFORMATION_QUALIFIER =
                named("custom_group_detail_base_information")
        }

        object DetailUseCase : CustomGroup() {
            override val named: StringQualifier
                get() = CUSTOM_GROUP_DETAIL_USE_CASE_QUALIFIER
        }

        object DetailCommKeyWithName: CustomGroup() {
            override val named: StringQualifier
                get() = CUSTOM_GROUP_DETAIL_COMM_KEY_WITH_NAME_QUALIFIER
        }

        object DetailBaseInformation: CustomGroup() {
            override val named: StringQualifier
                get() = CUSTOM_GROUP_DETAIL_BASE_INFORMATION_QUALIFIER
        }
    }

    sealed class PickStock : StockDetailQualifier() {
        companion object {
            private val PICK_STOCK_DETAIL_USE_CASE_QUALIFIER = named("pick_stock_detail_use_case")
            private val PICK_STOCK_DETAIL_COMM_KEY_WITH_NAME_QUALIFIER = named("pick_stock_detail_comm_key_with_name")
            private val PICK_STOCK_DETAIL_BASE_INFORMATION_QUALIFIER = named("pick_stock_detail_base_information")
        }

        object DetailUseCase : PickStock() {
            override val named: StringQualifier
                get() = PICK_STOCK_DETAIL_USE_CASE_QUALIFIER
        }

        object DetailCommKeyWithName:PickStock() {
            override val named: StringQualifier
                get() = PICK_STOCK_DETAIL_COMM_KEY_WITH_NAME_QUALIFIER
        }

        object DetailBaseInformation: PickStock() {
            override val named: StringQualifier
                get() = PICK_STOCK_DETAIL_BASE_INFORMATION_QUALIFIER
        }
    }
}
