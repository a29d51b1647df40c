package com.privovio.chipkstockholder.model.customgroup

/**
 * 範例
    {
        "docNo": 4,
        "docName": "11641",
        "singles": [
            {
                "commKey": "2330",
                "commName": "台積電",
                "dealPrice": 500.0,
                "limitUp": 0.0,
                "limitDown": 0.0,
                "change": -6.0,
                "changeRate": -1.19,
                "bigStockHolderDepositoryRate": 0.0,
                "bigStockHolderDepositoryRateChange": 0.0,
                "nearFourWeeksDepositoryRateChange": 0.0,
                "subjectType": 1
            }
        ]
    }
 */
data class CustomGroupMainGroup(
    val docNo: Int,
    val docName: String,
    val singles: List<CustomGroupMainSingle>
)
