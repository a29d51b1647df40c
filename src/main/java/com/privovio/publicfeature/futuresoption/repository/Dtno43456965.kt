package com.privovio.publicfeature.futuresoption.repository

/**
 * The Int fields are nullable and stay null through mapping. pCRatioOption and vix are non-null
 * Doubles, so every row must carry both. What each Int holds depends on whether it comes from the
 * All or the Taifex source noted on it.
 */
data class Dtno43456965(
    val date: String,

    /*
        All:未平倉(台指類，期權)
        Taifex:Call未平倉-Put未平倉(期貨)
     */
    val openInterest: Int?, //All 未平倉

    /*
        All:未平倉
        Taifex:外資期貨未平倉口數

     */
    val foreignInvestmentOpenInterest: Int?, //外資(All:未平倉 Taifex:外資)

    /*
        All:未平倉
        Taifex: 投信期貨未平倉口數

     */
    val investmentBankOpenInterest: Int?, //投信 (All:未平倉 Taifex:投信)

    /*
        All:未平倉
        Taifex:(自營商期貨未平倉口數)
     */
    val dealerOpenInterest: Int?, //自營商(All:未平倉 Taifex: 自營)

    /*
        All:多空淨未平倉(前十大交易人)
        Taifex:前五大現貨交易人未平倉
     */
    val topTenOpenInterest: Int?, //前十大(All:前十大多空淨額 Taifex:前五大)

    /*
        All:未平倉
        Taifex:特定法人未平倉
     */
    val specialLegalOpenInterest: Int?, //特定法人(All:未平倉 Taifex:特定法人)

    /*
        All:未平倉
        Taifex:小台期交易人淨未平倉
     */
    val retailInvestorOpenInterest: Int?, //散戶(All:未平倉 Taifex:散戶)

    /*
        All:(Call未平倉-Put未平倉)
        Taifex:(選擇權Call未平倉-選擇權Put未平倉)
     */
    val foreignInvestmentOption: Int?, //外資選擇權(All:外資未平倉 Taifex:外資選擇權)

    /*
        All:(Call未平倉-Put未平倉)
        Taifex:(選擇權Call未平倉-選擇權Put未平倉)
     */
    val investmentBankOption: Int?, //投信選擇權(All:投信未平倉 Taifex:投信選擇權)

    /*
        All:(Call未平倉-Put未平倉)
        Taifex:(選擇權Call未平倉-選擇權Put未平倉)
     */
    val dealerOption: Int?, //自營商選擇權(All:自營商未平倉 Taifex:自營商選擇權)

    /*
        All:(Put未平倉/Call未平倉）
        Taifex:(Put未平倉/Call未平倉）
     */
    val pCRatioOption: Double, //選擇權買賣權比

    val vix: Double, //VIX指數
)
