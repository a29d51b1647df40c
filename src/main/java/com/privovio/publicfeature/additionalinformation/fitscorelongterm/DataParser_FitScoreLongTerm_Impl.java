/*
 * Turns one row of 15 strings of long-term dividend scores into a FitScoreLongTerm and back. parse
 * reads each index once and converts numbers with PrimitiveParser, falling back to the MIN_VALUE
 * of the field type. It then passes the values to the constructor in row order, and toOrigin
 * writes them back to the same positions. The stock code at position 7 is the only text column.
 */
package com.privovio.publicfeature.additionalinformation.fitscorelongterm;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 15-entry positional ChipKInventoryFitScoreLongTermDepositStock row (columns 10年最低殖利率, 10年股息平均, 10年股息標準差, 現金殖利率的百分比排名, 現金股利殖利率(%), 綜合速配分數, 綜合速配百分比排行, 股票代號, 近十年最低殖利率的百分比排名, 近十年股息平均的百分比排名, 近十年股息標準差的百分比排名, 連續N年發放現金股利, 連續配息年數的百分比排名, 配息穩定, 配息穩定的百分比排名) to FitScoreLongTerm and back.
 */
public final class DataParser_FitScoreLongTerm_Impl implements DataParser {
    /**
     * At least 15 entries are needed. A shorter list throws IndexOutOfBoundsException, and extra
     * entries are ignored. The parse call for each column must match the property type in
     * FitScoreLongTerm: Int ranks use parseIntOrNull, and every other number uses
     * parseDoubleOrNull.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double lowestYield10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Double.MIN_VALUE is the smallest positive double, about 4.9E-324, so a missing yield
        // still passes a value > 0 test.
        final double lowestYield10Year = lowestYield10YearParsed == null ? Double.MIN_VALUE : lowestYield10YearParsed;
        final Double dividendAvg10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double dividendAvg10Year = dividendAvg10YearParsed == null ? Double.MIN_VALUE : dividendAvg10YearParsed;
        final Double dividendStandardDeviation10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double dividendStandardDeviation10Year = dividendStandardDeviation10YearParsed == null ? Double.MIN_VALUE : dividendStandardDeviation10YearParsed;
        // This percent rank is an Int, so a missing rank becomes Integer.MIN_VALUE, -2147483648,
        // which stays below any rank that parsed.
        final Integer cashDividendYieldRankParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3));
        final int cashDividendYieldRank = cashDividendYieldRankParsed == null ? Integer.MIN_VALUE : cashDividendYieldRankParsed;
        final Double cashDividendYieldParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double cashDividendYield = cashDividendYieldParsed == null ? Double.MIN_VALUE : cashDividendYieldParsed;
        final Double comprehensiveScoreParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double comprehensiveScore = comprehensiveScoreParsed == null ? Double.MIN_VALUE : comprehensiveScoreParsed;
        // Unlike the other ranks in this row, the comprehensive rank at position 6 is a Double, so
        // its fallback is Double.MIN_VALUE, not Integer.MIN_VALUE.
        final Double comprehensiveRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double comprehensiveRank = comprehensiveRankParsed == null ? Double.MIN_VALUE : comprehensiveRankParsed;
        // The stock code is taken as it stands. FitScoreLongTerm declares commKey as a non-null
        // String, so a null entry makes the constructor throw NullPointerException.
        final String commKey = informationRaw.get(7);
        final Integer lowestYield10YearRankParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
        final int lowestYield10YearRank = lowestYield10YearRankParsed == null ? Integer.MIN_VALUE : lowestYield10YearRankParsed;
        final Integer dividendAvg10YearRankParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(9));
        final int dividendAvg10YearRank = dividendAvg10YearRankParsed == null ? Integer.MIN_VALUE : dividendAvg10YearRankParsed;
        final Integer dividendStandardDeviation10YearRankParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10));
        final int dividendStandardDeviation10YearRank = dividendStandardDeviation10YearRankParsed == null ? Integer.MIN_VALUE : dividendStandardDeviation10YearRankParsed;
        // The count of consecutive dividend years at position 11 is read as a Double, while its
        // rank at position 12 is an Int.
        final Double continuousCashDividendYearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double continuousCashDividendYear = continuousCashDividendYearParsed == null ? Double.MIN_VALUE : continuousCashDividendYearParsed;
        final Integer continuousCashDividendYearRankParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(12));
        final int continuousCashDividendYearRank = continuousCashDividendYearRankParsed == null ? Integer.MIN_VALUE : continuousCashDividendYearRankParsed;
        final Double dividendSharp10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final double dividendSharp10Year = dividendSharp10YearParsed == null ? Double.MIN_VALUE : dividendSharp10YearParsed;
        final Integer dividendSharp10YearRankParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(14));
        final int dividendSharp10YearRank = dividendSharp10YearRankParsed == null ? Integer.MIN_VALUE : dividendSharp10YearRankParsed;

        // Argument order equals the row order, positions 0 through 14. A new column must therefore
        // go in at the same index here, in toOrigin and in FitScoreLongTerm.
        return new FitScoreLongTerm(
                lowestYield10Year,
                dividendAvg10Year,
                dividendStandardDeviation10Year,
                cashDividendYieldRank,
                cashDividendYield,
                comprehensiveScore,
                comprehensiveRank,
                commKey,
                lowestYield10YearRank,
                dividendAvg10YearRank,
                dividendStandardDeviation10YearRank,
                continuousCashDividendYear,
                continuousCashDividendYearRank,
                dividendSharp10Year,
                dividendSharp10YearRank
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        FitScoreLongTerm output = (FitScoreLongTerm) information;
        // A missing Int rank is written as "-2147483648" and a missing double as "4.9E-324". A
        // parsed double such as "5" comes back as "5.0".
        return Arrays.asList(
                String.valueOf(output.getLowestYield10Year()),
                String.valueOf(output.getDividendAvg10Year()),
                String.valueOf(output.getDividendStandardDeviation10Year()),
                String.valueOf(output.getCashDividendYieldRank()),
                String.valueOf(output.getCashDividendYield()),
                String.valueOf(output.getComprehensiveScore()),
                String.valueOf(output.getComprehensiveRank()),
                output.getCommKey(),
                String.valueOf(output.getLowestYield10YearRank()),
                String.valueOf(output.getDividendAvg10YearRank()),
                String.valueOf(output.getDividendStandardDeviation10YearRank()),
                String.valueOf(output.getContinuousCashDividendYear()),
                String.valueOf(output.getContinuousCashDividendYearRank()),
                String.valueOf(output.getDividendSharp10Year()),
                String.valueOf(output.getDividendSharp10YearRank())
        );
    }
}
