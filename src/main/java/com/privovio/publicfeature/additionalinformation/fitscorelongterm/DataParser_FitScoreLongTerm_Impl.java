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
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double lowestDividendYield10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final double lowestDividendYield10Year = lowestDividendYield10YearParsed == null ? Double.MIN_VALUE : lowestDividendYield10YearParsed;
        final Double dividendAvg10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double dividendAvg10Year = dividendAvg10YearParsed == null ? Double.MIN_VALUE : dividendAvg10YearParsed;
        final Double dividendStd10YearParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double dividendStd10Year = dividendStd10YearParsed == null ? Double.MIN_VALUE : dividendStd10YearParsed;
        final Double dividendYieldRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double dividendYieldRank = dividendYieldRankParsed == null ? Double.MIN_VALUE : dividendYieldRankParsed;
        final Double dividendYieldParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double dividendYield = dividendYieldParsed == null ? Double.MIN_VALUE : dividendYieldParsed;
        final Double comprehensiveScoreParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double comprehensiveScore = comprehensiveScoreParsed == null ? Double.MIN_VALUE : comprehensiveScoreParsed;
        final Double comprehensiveRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double comprehensiveRank = comprehensiveRankParsed == null ? Double.MIN_VALUE : comprehensiveRankParsed;
        final String stockId = informationRaw.get(7);
        final Double lowestDividendYield10YearRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double lowestDividendYield10YearRank = lowestDividendYield10YearRankParsed == null ? Double.MIN_VALUE : lowestDividendYield10YearRankParsed;
        final Double dividendAvg10YearRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double dividendAvg10YearRank = dividendAvg10YearRankParsed == null ? Double.MIN_VALUE : dividendAvg10YearRankParsed;
        final Double dividendStd10YearRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double dividendStd10YearRank = dividendStd10YearRankParsed == null ? Double.MIN_VALUE : dividendStd10YearRankParsed;
        final Integer continuousDividendYearsParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(11));
        final int continuousDividendYears = continuousDividendYearsParsed == null ? Integer.MIN_VALUE : continuousDividendYearsParsed;
        final Double continuousDividendYearsRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(12));
        final double continuousDividendYearsRank = continuousDividendYearsRankParsed == null ? Double.MIN_VALUE : continuousDividendYearsRankParsed;
        final Double dividendStabilityParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final double dividendStability = dividendStabilityParsed == null ? Double.MIN_VALUE : dividendStabilityParsed;
        final Double dividendStabilityRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
        final double dividendStabilityRank = dividendStabilityRankParsed == null ? Double.MIN_VALUE : dividendStabilityRankParsed;

        return new FitScoreLongTerm(
                lowestDividendYield10Year,
                dividendAvg10Year,
                dividendStd10Year,
                dividendYieldRank,
                dividendYield,
                comprehensiveScore,
                comprehensiveRank,
                stockId,
                lowestDividendYield10YearRank,
                dividendAvg10YearRank,
                dividendStd10YearRank,
                continuousDividendYears,
                continuousDividendYearsRank,
                dividendStability,
                dividendStabilityRank
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        FitScoreLongTerm output = (FitScoreLongTerm) information;
        return Arrays.asList(
                String.valueOf(output.getLowestDividendYield10Year()),
                String.valueOf(output.getDividendAvg10Year()),
                String.valueOf(output.getDividendStd10Year()),
                String.valueOf(output.getDividendYieldRank()),
                String.valueOf(output.getDividendYield()),
                String.valueOf(output.getComprehensiveScore()),
                String.valueOf(output.getComprehensiveRank()),
                output.getStockId(),
                String.valueOf(output.getLowestDividendYield10YearRank()),
                String.valueOf(output.getDividendAvg10YearRank()),
                String.valueOf(output.getDividendStd10YearRank()),
                String.valueOf(output.getContinuousDividendYears()),
                String.valueOf(output.getContinuousDividendYearsRank()),
                String.valueOf(output.getDividendStability()),
                String.valueOf(output.getDividendStabilityRank())
        );
    }
}
