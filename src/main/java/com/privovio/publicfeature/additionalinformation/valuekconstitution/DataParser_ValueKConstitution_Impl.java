/*
 * Turns one ValueKConstitution row, a list of strings read by position, into a ValueKConstitution
 * and writes one back into the same 17 positions. parse reads each position through
 * PrimitiveParser and passes the results to the constructor in column order. toOrigin reverses
 * this, writing an empty string for a null field. Only scoreLevel and score are non-null numbers,
 * so only they get a fallback when absent, and toOrigin writes that fallback back as a number.
 */
package com.privovio.publicfeature.additionalinformation.valuekconstitution;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 17-entry positional ValueKConstitution row (columns ROE, ROE判斷, 上市櫃年數, 上市櫃年數判斷, 公司規模, 公司規模判斷, 分數級距, 年年配息, 年年配息判斷, 毛利率, 毛利率判斷, 股票代號, 董監與法人持股, 董監與法人持股判斷, 負債比率, 負債比率判斷, 體質分數) to ValueKConstitution and back.
 */
public final class DataParser_ValueKConstitution_Impl implements DataParser {
    /**
     * Needs at least 17 entries: List.get on a shorter list throws IndexOutOfBoundsException
     * before any object is built. Entries past index 16 are ignored.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // lowest value of its field type (or null where the field is nullable).
        final Double roe = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Nullable fields keep a null parse result as is, so an empty cell and an unreadable cell
        // both come back from toOrigin as "".
        final Integer roeLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        final Integer marketTiming = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(2));
        final Integer marketTimingLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3));
        final Double companySize = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final Integer companySizeLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5));
        final Integer scoreLevelParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6));
        // scoreLevel is a non-null Int in ValueKConstitution, so a null parse falls back to
        // Integer.MIN_VALUE. toOrigin then writes "-2147483648" at position 6, not the empty
        // string the row may have held.
        final int scoreLevel = scoreLevelParsed == null ? Integer.MIN_VALUE : scoreLevelParsed;
        final Integer interest = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7));
        final Integer interestLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
        final Double grossMargin = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final Integer grossMarginLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10));
        // Taken verbatim, with no trimming or check. TargetFinder_ValueKConstitution_Impl returns
        // this same string as the row's key, so any change here changes the key.
        final String stockId = informationRaw.get(11);
        final Double corporateHolding = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(12));
        final Integer corporateHoldingLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(13));
        final Double debtRate = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
        final Integer debtRateLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(15));
        final Double scoreParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(16));
        // -Double.MAX_VALUE is the most negative finite double, so toOrigin writes a missing score
        // back as "-1.7976931348623157E308".
        final double score = scoreParsed == null ? -Double.MAX_VALUE : scoreParsed;

        // Arguments follow the ValueKConstitution constructor order, which matches the column
        // order. A swap between two fields of the same type, such as two Integer levels, would
        // still compile.
        return new ValueKConstitution(
                roe,
                roeLevel,
                marketTiming,
                marketTimingLevel,
                companySize,
                companySizeLevel,
                scoreLevel,
                interest,
                interestLevel,
                grossMargin,
                grossMarginLevel,
                stockId,
                corporateHolding,
                corporateHoldingLevel,
                debtRate,
                debtRateLevel,
                score
        );
    }

    /**
     * Nullable fields become "" when null and String.valueOf otherwise: roe 12.5 gives "12.5" and
     * roeLevel 3 gives "3". scoreLevel and score are always written as numbers.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        ValueKConstitution output = (ValueKConstitution) information;
        // Arrays.asList returns a fixed-size list, so a caller that adds or removes entries gets
        // UnsupportedOperationException; set on an existing index works.
        return Arrays.asList(
                output.getRoe() == null ? "" : String.valueOf(output.getRoe()),
                output.getRoeLevel() == null ? "" : String.valueOf(output.getRoeLevel()),
                output.getMarketTiming() == null ? "" : String.valueOf(output.getMarketTiming()),
                output.getMarketTimingLevel() == null ? "" : String.valueOf(output.getMarketTimingLevel()),
                output.getCompanySize() == null ? "" : String.valueOf(output.getCompanySize()),
                output.getCompanySizeLevel() == null ? "" : String.valueOf(output.getCompanySizeLevel()),
                String.valueOf(output.getScoreLevel()),
                output.getInterest() == null ? "" : String.valueOf(output.getInterest()),
                output.getInterestLevel() == null ? "" : String.valueOf(output.getInterestLevel()),
                output.getGrossMargin() == null ? "" : String.valueOf(output.getGrossMargin()),
                output.getGrossMarginLevel() == null ? "" : String.valueOf(output.getGrossMarginLevel()),
                output.getStockId(),
                output.getCorporateHolding() == null ? "" : String.valueOf(output.getCorporateHolding()),
                output.getCorporateHoldingLevel() == null ? "" : String.valueOf(output.getCorporateHoldingLevel()),
                output.getDebtRate() == null ? "" : String.valueOf(output.getDebtRate()),
                output.getDebtRateLevel() == null ? "" : String.valueOf(output.getDebtRateLevel()),
                String.valueOf(output.getScore())
        );
    }
}
