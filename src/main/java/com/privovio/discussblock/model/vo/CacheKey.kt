package com.privovio.discussblock.model.vo

/**
 * getCacheKey lowercases prefix plus key, e.g. Revenue.getCacheKey("2330") gives "r_2330", and
 * with no key it returns just the prefix.
 */
enum class CacheKey(private val prefix: String) {
    MainForce("_mf_"),
    LegalPerson("lp_"),//法人
    SecuritiesLending("sl_"),//借券/融券
    Revenue("r_"),//每日營收
    Profit("p_"),//獲利數據
    StockProfileKey("spk_"),//股票簡介key
    StockProfile("sp_"),//股票簡介
    ChipDistribution("cd_"),//籌碼分布
    DirectorAndSupervisorDetail("dasd_"),//董監事明細
    DividendHistory("dh_"),//股息資訊
    Blacklist("bl_"),//此股的黑名單
    Product("pr_"),//各項訂單產品
    IndexComposite("ic_"), //成分指數
    Blocklist("blo_"), //單一黑名單
    CompanyCalendar("cc_"), //行事曆
    ImportableBroker("imbr_"), //可合併的券商
    RsaKey("_rk_"), //RSA key
    ResultIndexData("_rid_"), //即時分頁大盤指數
    ResultFuturesData("_rfd_"), //即時分頁期指資訊
    DayKData("_dkd_"), //日K資訊
    OriginalDayKData("_odkd_"), //日K資訊
    WeekKData("_wkd_"), //周K資訊(日K為6.7.14.30日K)
    OriginalWeekKData("_owkd_"), //周K資訊(日K為6.7.14.30日K)
    MonthKData("_mkd_"), //月K資訊(日K為6.7.14.30日K)
    OriginalMonthKData("_omkd_"), //日K的原始資料(日K為6.7.14.30日K)
    LegalTargets("_lets_"), //法人目標
    SplitPriceVolumes("_spvs_"), //AI評價
    RecentPriceChanged("rpc_"), //選股策略 - 到價提醒
    UserBonus("ub_"),//使用者的紅利點數
    BrokerDealerVolumes("_bdvs_"),//券商買賣日
    FinancingMarginTradings("_fmts_"), //融資融券
    RichManVolumes("_rmvv_"), //大戶籌碼
    InvestmentTrustVolumes("_ittv_"), //法人總體與近期買賣超
    IndexBrokerDealerVolumes("_ibdv_"), //大盤籌碼
    BrokerDealerAvoidDangerVolumes("_bdad_"), //券商避險資訊
    BrokerDealerSelfOwnVolumes("_bdso_"), //券商自有資訊
    InstitutionalInvestorsVolumes("_itiv_"), //投信資訊
    FundPerformance("fp_"), //基金表現
    FundHeldStockHistory("fhsh_"), //基金持股歷史資訊
    FundHeldStockList("fhsl_"), //基金持股清單
    FundNetAssetValue("fnav_"), //基金淨值
    /**
     * Lowercase letters and underscores still fit the disk cache key pattern, so this entry is
     * stored like the rest.
     */
    MarketClosure("marketclosure"), //休市資訊
    MysteryBroker("mystery_broker"), //神秘券商
    ForumList("fl_"),//股見推薦
    PopularStocks("_pss_"),//熱門個股
    BrokerIdMap("_bidm_"), //券商分點想對應名稱表
    BrokerageTradeVolumes("_btvb_"), //分點買賣超
    DayCosts("_dcs_"), //本益比與日均價
    OriginalDayCosts("_odcs_"), //本益比與日均價(不修復任何資料)
    WeekCosts("_wecx_"), //周均價
    Income("_ice_"), //損益表
    Balance("_blc_"), //資產負債表
    CashFlow("_cfw_"), //現金流量表
    FinancialRate("_fre_"), //財務比率表
    ReturnOnEquity("roe_"), //股東權益報酬率
    EarningPerShare("eps_"), //每股盈餘
    ChannelFollow("cf_"), //追蹤的個股逐筆資訊
    ArticleBookmark("ab_"), //文章收藏 channelId_articleId
    ArticleLike("al_"), //article Like
    ArticleReplyCount("arc_"), //留言次數
    CompositeChangeStat("ccs_"), //指數統計
    StockStatus("ss_"), //股票狀態
    LiveList("ll_"), //直播列表
    SingleArticle("sa_"), //單一文章
    SingleArticleV2("sa2_"), //單一文章v2
    ArticleDelete("ad_"), //刪除文章
    Trader("_trad_"), //交易後的權重。
    RelatedStock("rs_"), //相關個股
    IndexAnalysis("ia_"), //指數分析--分時成交
    TradeDate("td_"), //取得交易日列表
    ChipStatistic("cs_"), //籌碼統計資料
    BrokerageTradeStatistic("bts_"), //券商進出統計

    /**
     * The full key, prefix included, must stay within 64 characters of a-z, 0-9, underscore or
     * hyphen. Otherwise the disk cache skips it without error. Lowercasing with a fixed locale
     * keeps keys the same on every device.
     */
    ;

    /**
     * @return 產生key
     */
    fun getCacheKey(key: String = "") =
        (prefix + key).lowercase(Const.DEFAULT_LOCALE) //cache key 都改為小寫
}
