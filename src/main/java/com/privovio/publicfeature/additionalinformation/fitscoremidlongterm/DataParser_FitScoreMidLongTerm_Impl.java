/*
 * Turns one row of 17 strings of mid- to long-term swing scores into a FitScoreMidLongTerm and
 * back. Every numeric column, ranks included, goes through parseDoubleOrNull with Double.MIN_VALUE
 * as fallback. The stock code at position 12 is the only text column. parse hands values to the
 * constructor in an order different from the row, while toOrigin writes them back in row order.
 */
package com.privovio.publicfeature.additionalinformation.fitscoremidlongterm;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 17-entry positional ChipKInventoryFitScoreMidLongTermSwing row (columns 市值(億)的百分比排名, 本益比, 本益比百分比排名, 現金殖利率的百分比排名, 現金股利殖利率(%), 稅後淨利-10年平均, 稅後淨利-10年最低, 綜合速配分數, 綜合速配百分比排行, 總市值(億), 股價淨值比, 股價淨值比百分比排名, 股票代號, 近12月合併營收的百分比排名, 近12月營收合併成長(%), 近十年平均稅後淨利的百分比排名, 近十年最低稅後淨利的百分比排名) to FitScoreMidLongTerm and back.
 */
public final class DataParser_FitScoreMidLongTerm_Impl implements DataParser {
    /**
     * Needs at least 17 entries. A shorter list throws IndexOutOfBoundsException at the first
     * missing index, and extra entries are ignored. The commodity key at position 12 is passed
     * through without checks.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double totalMarketValueRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Double.MIN_VALUE is the smallest positive double, about 4.9E-324. A missing value here
        // is therefore a tiny positive number, not a negative marker, and it passes a value > 0
        // test.
        final double totalMarketValueRank = totalMarketValueRankParsed == null ? Double.MIN_VALUE : totalMarketValueRankParsed;
        // Most values sit next to their ranks, as the price-earnings ratio at 1 with its rank at
        // 2. Market value, however, sits at 9 with its rank at 0, and the 10-year profits sit at 5
        // and 6 with their ranks at 15 and 16.
        final Double priceEarningRatioParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double priceEarningRatio = priceEarningRatioParsed == null ? Double.MIN_VALUE : priceEarningRatioParsed;
        final Double priceEarningRatioRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double priceEarningRatioRank = priceEarningRatioRankParsed == null ? Double.MIN_VALUE : priceEarningRatioRankParsed;
        final Double dividendYieldRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double dividendYieldRank = dividendYieldRankParsed == null ? Double.MIN_VALUE : dividendYieldRankParsed;
        final Double dividendYieldParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double dividendYield = dividendYieldParsed == null ? Double.MIN_VALUE : dividendYieldParsed;
        final Double netProfitAfterTaxAvg10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double netProfitAfterTaxAvg10Year = netProfitAfterTaxAvg10YearParsed == null ? Double.MIN_VALUE : netProfitAfterTaxAvg10YearParsed;
        final Double netProfitAfterTaxLowest10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double netProfitAfterTaxLowest10Year = netProfitAfterTaxLowest10YearParsed == null ? Double.MIN_VALUE : netProfitAfterTaxLowest10YearParsed;
        // The comprehensive score is at position 7 and its rank at position 8.
        final Double comprehensiveScoreParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double comprehensiveScore = comprehensiveScoreParsed == null ? Double.MIN_VALUE : comprehensiveScoreParsed;
        final Double comprehensiveRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double comprehensiveRank = comprehensiveRankParsed == null ? Double.MIN_VALUE : comprehensiveRankParsed;
        final Double totalMarketValueParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double totalMarketValue = totalMarketValueParsed == null ? Double.MIN_VALUE : totalMarketValueParsed;
        final Double priceBookRatioParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double priceBookRatio = priceBookRatioParsed == null ? Double.MIN_VALUE : priceBookRatioParsed;
        final Double priceBookRatioRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double priceBookRatioRank = priceBookRatioRankParsed == null ? Double.MIN_VALUE : priceBookRatioRankParsed;
        final String commKey = informationRaw.get(12);
        // Here the rank comes before the value: the revenue growth rank is at 13 and the growth
        // itself at 14.
        final Double consolidatedRevenueGrowthRate12MonthRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final double consolidatedRevenueGrowthRate12MonthRank = consolidatedRevenueGrowthRate12MonthRankParsed == null ? Double.MIN_VALUE : consolidatedRevenueGrowthRate12MonthRankParsed;
        final Double consolidatedRevenueGrowthRate12MonthParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
        final double consolidatedRevenueGrowthRate12Month = consolidatedRevenueGrowthRate12MonthParsed == null ? Double.MIN_VALUE : consolidatedRevenueGrowthRate12MonthParsed;
        final Double netProfitAfterTaxAvg10YearRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(15));
        final double netProfitAfterTaxAvg10YearRank = netProfitAfterTaxAvg10YearRankParsed == null ? Double.MIN_VALUE : netProfitAfterTaxAvg10YearRankParsed;
        final Double netProfitAfterTaxLowest10YearRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(16));
        final double netProfitAfterTaxLowest10YearRank = netProfitAfterTaxLowest10YearRankParsed == null ? Double.MIN_VALUE : netProfitAfterTaxLowest10YearRankParsed;

        // The constructor takes each value followed by its rank, starting with the 10-year lowest
        // net profit and ending with the stock code and the comprehensive score and rank, so its
        // order does not follow the row. Every argument but commKey is a double local, so a swap
        // would still compile.
        return new FitScoreMidLongTerm(
                netProfitAfterTaxLowest10Year,
                netProfitAfterTaxLowest10YearRank,
                netProfitAfterTaxAvg10Year,
                netProfitAfterTaxAvg10YearRank,
                priceBookRatio,
                priceBookRatioRank,
                totalMarketValue,
                totalMarketValueRank,
                priceEarningRatio,
                priceEarningRatioRank,
                dividendYield,
                dividendYieldRank,
                consolidatedRevenueGrowthRate12Month,
                consolidatedRevenueGrowthRate12MonthRank,
                commKey,
                comprehensiveScore,
                comprehensiveRank
        );
    }

    /**
     * toOrigin restores row order, positions 0 to 16. That is why it reads totalMarketValueRank
     * first, although the constructor took it eighth.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        FitScoreMidLongTerm output = (FitScoreMidLongTerm) information;
        // The list from Arrays.asList has a fixed size. A missing value is written as "4.9E-324",
        // and a parsed "15" comes back as "15.0".
        return Arrays.asList(
                String.valueOf(output.getTotalMarketValueRank()),
                String.valueOf(output.getPriceEarningRatio()),
                String.valueOf(output.getPriceEarningRatioRank()),
                String.valueOf(output.getDividendYieldRank()),
                String.valueOf(output.getDividendYield()),
                String.valueOf(output.getNetProfitAfterTaxAvg10Year()),
                String.valueOf(output.getNetProfitAfterTaxLowest10Year()),
                String.valueOf(output.getComprehensiveScore()),
                String.valueOf(output.getComprehensiveRank()),
                String.valueOf(output.getTotalMarketValue()),
                String.valueOf(output.getPriceBookRatio()),
                String.valueOf(output.getPriceBookRatioRank()),
                output.getCommKey(),
                String.valueOf(output.getConsolidatedRevenueGrowthRate12MonthRank()),
                String.valueOf(output.getConsolidatedRevenueGrowthRate12Month()),
                String.valueOf(output.getNetProfitAfterTaxAvg10YearRank()),
                String.valueOf(output.getNetProfitAfterTaxLowest10YearRank())
        );
    }
}
