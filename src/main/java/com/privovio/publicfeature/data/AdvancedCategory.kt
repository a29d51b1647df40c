/*
 * Translates between integer codes and a closed set of category singletons, in both directions.
 * Each object below carries one fixed code in `value`. The companion's `all` list enumerates the
 * objects, and `valueOf` scans that list to turn an integer back into its object. Any integer with
 * no matching object comes back as `Unknown`. So a new category needs both a new object and an
 * entry in `all`; without the entry, `valueOf` never returns it.
 */
package com.privovio.publicfeature.data

/**
 * Being sealed, with only object subclasses, lets callers match on it in an exhaustive `when`
 * without an `else` branch, and each category is one shared instance that can be compared by
 * identity; `value` is the only data a category carries.
 */
sealed class AdvancedCategory(val value: Int) {
    /**
     * Code 0 is also what `valueOf` returns for every unmatched integer, so a result of `Unknown`
     * does not tell whether the input was 0 or simply not listed.
     */
    object Unknown : AdvancedCategory(value = 0)
    object Cement001 : AdvancedCategory(value = 1)
    object Food002 : AdvancedCategory(value = 2)
    object Plastic003 : AdvancedCategory(value = 3)
    object Weave004 : AdvancedCategory(value = 4)
    object ElectricMachinery005 : AdvancedCategory(value = 5)
    object ElectricCable006 : AdvancedCategory(value = 6)
    /**
     * The codes are not contiguous: no object uses 7, 13 or 32 through 149, so `valueOf(7)`
     * returns `Unknown`.
     */
    object GlassCeramics008 : AdvancedCategory(value = 8)
    object Paper009 : AdvancedCategory(value = 9)
    object Steel010 : AdvancedCategory(value = 10)
    object Rubber011 : AdvancedCategory(value = 11)
    object Car012 : AdvancedCategory(value = 12)
    object Architecture014 : AdvancedCategory(value = 14)
    object Shipping015 : AdvancedCategory(value = 15)
    object Tourism016 : AdvancedCategory(value = 16)
    object Insurance017 : AdvancedCategory(value = 17)
    object Commerce018 : AdvancedCategory(value = 18)
    object Comprehensive019 : AdvancedCategory(value = 19)
    object Other020 : AdvancedCategory(value = 20)
    object Chemistry021 : AdvancedCategory(value = 21)
    object Bio022 : AdvancedCategory(value = 22)
    object Oil023 : AdvancedCategory(value = 23)
    object Semiconductor024 : AdvancedCategory(value = 24)
    object ComputerEquipment025 : AdvancedCategory(value = 25)
    object OpticsElectrics026 : AdvancedCategory(value = 26)
    object Communication027 : AdvancedCategory(value = 27)
    object ElectcricComponent028 : AdvancedCategory(value = 28)
    object ElectricRoute029 : AdvancedCategory(value = 29)
    object Information030 : AdvancedCategory(value = 30)
    object OtherElectric031 : AdvancedCategory(value = 31)
    /**
     * From here on the codes jump to the 150 range; within it 163 to 165 and 167 have no object.
     */
    object Point150 : AdvancedCategory(value = 150)
    object CommonSpecial151 : AdvancedCategory(value = 151)
    object ConvertibleBonds152 : AdvancedCategory(value = 152)
    object ExchangeableBonds153 : AdvancedCategory(value = 153)
    object StockWarrant154 : AdvancedCategory(value = 154)
    object PreferredSharesWithWarrants155 : AdvancedCategory(value = 155)
    object CorporateBondsWithWarrants156 : AdvancedCategory(value = 156)
    object CertificateOfEntitlementToNewSharesFormConvertibleBond157 : AdvancedCategory(value = 157)
    object DepositaryReceipt158 : AdvancedCategory(value = 158)
    object BeneficiaryCertificate159 : AdvancedCategory(value = 159)
    object ExchangeTradedFund160 : AdvancedCategory(value = 160)
    object TseCallWarrant161 : AdvancedCategory(value = 161)
    object TsePutWarrant162 : AdvancedCategory(value = 162)
    object ImplementedCorporateBondsWithWarrants166 : AdvancedCategory(value = 166)
    object CentralBookEntryBond168 : AdvancedCategory(value = 168)
    object ForeignBonds169 : AdvancedCategory(value = 169)
    object RealEstateAssetTrust170 : AdvancedCategory(value = 170)
    object AssetsBackedSecuritizationTrust171 : AdvancedCategory(value = 171)
    object RealEstateInvestmentTrust172 : AdvancedCategory(value = 172)
    object ForeignTseCallWarrant173 : AdvancedCategory(value = 173)
    object ForeignTsePutWarrant174 : AdvancedCategory(value = 174)
    /**
     * Codes 175 and 176 have no object, so they resolve to `Unknown`.
     */
    object CowTseCallWarrant177 : AdvancedCategory(value = 177)
    object BearTsePutWarrant178 : AdvancedCategory(value = 178)
    /**
     * Nothing is declared between 179 and 189; this object and those after it resume at 190.
     */
    object CMoneyCustomPoint190 : AdvancedCategory(value = 190)
    object DepositaryReceiptBond191 : AdvancedCategory(value = 191)
    object DepositaryReceiptCorporateBonds192 : AdvancedCategory(value = 192)
    object DepositaryReceiptCorporateBondsPerformance193 : AdvancedCategory(value = 193)
    object DepositaryReceiptStockWarrant194 : AdvancedCategory(value = 194)
    object ExchangeTradedFund_K195 : AdvancedCategory(value = 195)
    object ExchangeTradedFund_L196 : AdvancedCategory(value = 196)
    object ExchangeTradedFund_M197 : AdvancedCategory(value = 197)
    object ExchangeTradedFund_R198 : AdvancedCategory(value = 198)
    object ExchangeTradedFund_S199 : AdvancedCategory(value = 199)
    object ExchangeTradedFund_U200 : AdvancedCategory(value = 200)
    object ExchangeTradedFund_V201 : AdvancedCategory(value = 201)
    object ExtendCowTseCallWarrant202 : AdvancedCategory(value = 202)
    object ExtendBearTsePutWarrant203 : AdvancedCategory(value = 203)
    /**
     * Codes 204 and 205 are skipped, so the list continues from 203 straight to 206.
     */
    object ExchangeTradedFund_B206 : AdvancedCategory(value = 206)
    object ExchangeTradedFund_C207 : AdvancedCategory(value = 207)
    object ExchangeTradedNote_B208 : AdvancedCategory(value = 208)
    object ExchangeTradedNote_L209 : AdvancedCategory(value = 209)
    object ExchangeTradedNote_R210 : AdvancedCategory(value = 210)
    object ExchangeTradedNote211 : AdvancedCategory(value = 211)
    object SecurityTokenOfferingShare212 : AdvancedCategory(value = 212)
    object SecurityTokenOfferingDebt213 : AdvancedCategory(value = 213)

    companion object {
        // This is a getter, so every access builds a fresh list rather than reusing a stored one.
        // The list is in the same order as the declarations above, which is also ascending by
        // `value`. It is maintained by hand: an object declared above but missing here still
        // compiles, yet `valueOf` can never produce it.
        val all: List<AdvancedCategory>
            get() = listOf(
                Unknown,
                Cement001,
                Food002,
                Plastic003,
                Weave004,
                ElectricMachinery005,
                ElectricCable006,
                GlassCeramics008,
                Paper009,
                Steel010,
                Rubber011,
                Car012,
                Architecture014,
                Shipping015,
                Tourism016,
                Insurance017,
                Commerce018,
                Comprehensive019,
                Other020,
                Chemistry021,
                Bio022,
                Oil023,
                Semiconductor024,
                ComputerEquipment025,
                OpticsElectrics026,
                Communication027,
                ElectcricComponent028,
                ElectricRoute029,
                Information030,
                OtherElectric031,
                Point150,
                CommonSpecial151,
                ConvertibleBonds152,
                ExchangeableBonds153,
                StockWarrant154,
                PreferredSharesWithWarrants155,
                CorporateBondsWithWarrants156,
                CertificateOfEntitlementToNewSharesFormConvertibleBond157,
                DepositaryReceipt158,
                BeneficiaryCertificate159,
                ExchangeTradedFund160,
                TseCallWarrant161,
                TsePutWarrant162,
                ImplementedCorporateBondsWithWarrants166,
                CentralBookEntryBond168,
                ForeignBonds169,
                RealEstateAssetTrust170,
                AssetsBackedSecuritizationTrust171,
                RealEstateInvestmentTrust172,
                ForeignTseCallWarrant173,
                ForeignTsePutWarrant174,
                CowTseCallWarrant177,
                BearTsePutWarrant178,
                CMoneyCustomPoint190,
                DepositaryReceiptBond191,
                DepositaryReceiptCorporateBonds192,
                DepositaryReceiptCorporateBondsPerformance193,
                DepositaryReceiptStockWarrant194,
                ExchangeTradedFund_K195,
                ExchangeTradedFund_L196,
                ExchangeTradedFund_M197,
                ExchangeTradedFund_R198,
                ExchangeTradedFund_S199,
                ExchangeTradedFund_U200,
                ExchangeTradedFund_V201,
                ExtendCowTseCallWarrant202,
                ExtendBearTsePutWarrant203,
                ExchangeTradedFund_B206,
                ExchangeTradedFund_C207,
                ExchangeTradedNote_B208,
                ExchangeTradedNote_L209,
                ExchangeTradedNote_R210,
                ExchangeTradedNote211,
                SecurityTokenOfferingShare212,
                SecurityTokenOfferingDebt213
            )

        // The lookup is a linear scan of a freshly built list, so each call costs one list
        // allocation plus up to one comparison per entry. `find` returns the first match in list
        // order, so if two objects ever shared a code, the earlier entry would win. When nothing
        // matches, for example `valueOf(-1)` or `valueOf(300)`, the elvis operator supplies
        // `Unknown`, so the result is never null. Example: `valueOf(160)` walks past 31 lower
        // codes and returns `ExchangeTradedFund160`.
        fun valueOf(value: Int): AdvancedCategory = all.find { it.value == value } ?: Unknown
    }
}
