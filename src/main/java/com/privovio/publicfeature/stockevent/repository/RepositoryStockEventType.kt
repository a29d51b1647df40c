package com.privovio.publicfeature.stockevent.repository

/**
 * Constants follow the same order as the fields of ResponseStockEvent.
 */
enum class RepositoryStockEventType {
    Disposition,            //－處置


    MonthlyRevenue,         //－月營收公告
    FinancialStatement,     //－財報公告
    ExDividend,             //－除息日


    ExRight,                //－除權日
    InvestorConference,     //－法說會
    ShareholdersMeeting,    //－股東會
    TransferRegistration,   //－申報轉讓
    NewShareIssuance        //－新股上市
}
