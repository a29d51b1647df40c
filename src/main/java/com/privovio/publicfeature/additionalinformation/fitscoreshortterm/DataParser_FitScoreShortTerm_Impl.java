/*
 * Turns a positional list of 12 text columns into a FitScoreShortTerm and back again. parse reads
 * each column by its fixed index: index 10 is kept as text and the other 11 are parsed as doubles.
 * toOrigin writes the fields back to the same indexes, so the two methods must keep the same
 * column order. Any change to the column order has to be made in both places.
 */
package com.privovio.publicfeature.additionalinformation.fitscoreshortterm;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 12-entry positional ChipKInventoryFitScoreShortTermPriceDifference row (columns 五日漲幅的百分比排名, 成交量(張)的百分比排名, 成交量20日平均, 日振幅(%), 日振幅的百分比排名, 當沖成交量比(%)20日平均, 當沖量(張)的百分比排名, 當沖量20日平均, 綜合速配分數, 綜合速配百分比排行, 股票代號, 近5日漲跌幅%) to FitScoreShortTerm and back.
 */
public final class DataParser_FitScoreShortTerm_Impl implements DataParser {
    /**
     * Reads by index only. A list with fewer than 12 entries throws IndexOutOfBoundsException from
     * List.get, and entries past index 11 are ignored.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double changeRange5DayRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Double.MIN_VALUE is the smallest positive double (about 4.9E-324), not the most negative
        // one. A missing column therefore ends up just above zero rather than below every real
        // value.
        final double changeRange5DayRank = changeRange5DayRankParsed == null ? Double.MIN_VALUE : changeRange5DayRankParsed;
        final Double volumeRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double volumeRank = volumeRankParsed == null ? Double.MIN_VALUE : volumeRankParsed;
        final Double volumeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double volume = volumeParsed == null ? Double.MIN_VALUE : volumeParsed;
        final Double dayAmplitudeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double dayAmplitude = dayAmplitudeParsed == null ? Double.MIN_VALUE : dayAmplitudeParsed;
        final Double dayAmplitudeRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double dayAmplitudeRank = dayAmplitudeRankParsed == null ? Double.MIN_VALUE : dayAmplitudeRankParsed;
        final Double dayTradeVolumeRateParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double dayTradeVolumeRate = dayTradeVolumeRateParsed == null ? Double.MIN_VALUE : dayTradeVolumeRateParsed;
        final Double dayTradeVolumeRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double dayTradeVolumeRank = dayTradeVolumeRankParsed == null ? Double.MIN_VALUE : dayTradeVolumeRankParsed;
        final Double dayTradeVolumeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double dayTradeVolume = dayTradeVolumeParsed == null ? Double.MIN_VALUE : dayTradeVolumeParsed;
        final Double comprehensiveScoreParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double comprehensiveScore = comprehensiveScoreParsed == null ? Double.MIN_VALUE : comprehensiveScoreParsed;
        final Double comprehensiveRankParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double comprehensiveRank = comprehensiveRankParsed == null ? Double.MIN_VALUE : comprehensiveRankParsed;
        // The stock code at index 10 is taken as it is, without parsing, so its text is not
        // changed.
        final String commKey = informationRaw.get(10);
        final Double changeRange5DayParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double changeRange5Day = changeRange5DayParsed == null ? Double.MIN_VALUE : changeRange5DayParsed;

        // The arguments follow the constructor's order, not the column order: dayTradeVolume from
        // index 7 comes first. Swapping two of these doubles would still compile, so check the
        // order by name.
        return new FitScoreShortTerm(
                dayTradeVolume,
                dayTradeVolumeRank,
                dayTradeVolumeRate,
                volume,
                volumeRank,
                changeRange5Day,
                changeRange5DayRank,
                dayAmplitude,
                dayAmplitudeRank,
                commKey,
                comprehensiveScore,
                comprehensiveRank
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        FitScoreShortTerm output = (FitScoreShortTerm) information;
        // Each double is written with String.valueOf, so the text can differ from what came in. A
        // value of 12.0 is written as "12.0", and the missing-value marker is written as
        // "4.9E-324". Arrays.asList returns a fixed-size list, so callers cannot add or remove
        // entries.
        return Arrays.asList(
                String.valueOf(output.getChangeRange5DayRank()),
                String.valueOf(output.getVolumeRank()),
                String.valueOf(output.getVolume()),
                String.valueOf(output.getDayAmplitude()),
                String.valueOf(output.getDayAmplitudeRank()),
                String.valueOf(output.getDayTradeVolumeRate()),
                String.valueOf(output.getDayTradeVolumeRank()),
                String.valueOf(output.getDayTradeVolume()),
                String.valueOf(output.getComprehensiveScore()),
                String.valueOf(output.getComprehensiveRank()),
                output.getCommKey(),
                String.valueOf(output.getChangeRange5Day())
        );
    }
}
