/*
 * Turns one ValueKMineSweep row, a list of 16 strings read by position, into a ValueKMineSweep and
 * writes one back into the same positions. parse reads the numeric columns through PrimitiveParser
 * and the judgement columns with Boolean.parseBoolean, then calls the constructor in column order.
 * toOrigin writes every field back with String.valueOf, or "" for a null field. ngCount is the
 * only field that is never null, so it is the only one that comes back as a number when its cell
 * was empty.
 */
package com.privovio.publicfeature.additionalinformation.valuekminesweep;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 16-entry positional ValueKMineSweep row (columns 入不敷出, 入不敷出判斷, 公告基本每股盈餘(元), 年年獲利判斷, 業外比重, 業外比重判斷, 營收品質判斷, 營收灌水, 營業活動現金流量, 現金流入判斷, 異常數, 盈餘品質判斷, 股票代號, 虛盈實虧, 財務信評, 財務風險判斷) to ValueKMineSweep and back.
 */
public final class DataParser_ValueKMineSweep_Impl implements DataParser {
    /**
     * Needs at least 16 entries, or List.get throws IndexOutOfBoundsException.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. An empty or unparsable number is null (ngCount: 0); a state is
        // true or false, null when empty.
        final Long makeEndsMeet = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // Boolean.parseBoolean is true only for "true" in any letter case. Any other non-empty
        // text, such as "1" or "yes", becomes false rather than null.
        final Boolean makeEndsMeetState = informationRaw.get(1).isEmpty() ? null : Boolean.parseBoolean(informationRaw.get(1));
        final Double profitEachYear = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final Boolean profitEachYearState = informationRaw.get(3).isEmpty() ? null : Boolean.parseBoolean(informationRaw.get(3));
        final Double industryProportion = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final Boolean industryProportionState = informationRaw.get(5).isEmpty() ? null : Boolean.parseBoolean(informationRaw.get(5));
        final Boolean revenueQualityState = informationRaw.get(6).isEmpty() ? null : Boolean.parseBoolean(informationRaw.get(6));
        // Index 6 is the state and index 7 its value, the reverse of the other value/state pairs,
        // because the columns follow the config's order (營收品質判斷 before 營收灌水).
        final Integer revenueQuality = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7));
        final Long cashInflow = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));
        final Boolean cashInflowState = informationRaw.get(9).isEmpty() ? null : Boolean.parseBoolean(informationRaw.get(9));
        final Integer abnormalCount = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10));
        // ngCount is a non-null Int, so an empty 異常數 cell gives 0, and toOrigin writes "0" where
        // the row had an empty cell.
        final int ngCount = abnormalCount == null ? 0 : abnormalCount;
        final Boolean earningsQualityState = informationRaw.get(11).isEmpty() ? null : Boolean.parseBoolean(informationRaw.get(11));
        // Verbatim stock id. TargetFinder_ValueKMineSweep_Impl returns this same string as the
        // row's key.
        final String stockId = informationRaw.get(12);
        final Long earningsQuality = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(13));
        final Integer financialLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(14));
        final Boolean financialLevelState = informationRaw.get(15).isEmpty() ? null : Boolean.parseBoolean(informationRaw.get(15));

        // Argument order must follow the ValueKMineSweep constructor. Swapping two arguments of
        // the same type, such as two Boolean states, would still compile.
        return new ValueKMineSweep(
                makeEndsMeet,
                makeEndsMeetState,
                profitEachYear,
                profitEachYearState,
                industryProportion,
                industryProportionState,
                revenueQualityState,
                revenueQuality,
                cashInflow,
                cashInflowState,
                ngCount,
                earningsQualityState,
                stockId,
                earningsQuality,
                financialLevel,
                financialLevelState
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        ValueKMineSweep output = (ValueKMineSweep) information;
        // A state is written as "true" or "false", which parse reads back to the same Boolean; a
        // null state becomes "" and reads back as null. Arrays.asList gives a fixed-size list, so
        // adding or removing entries throws UnsupportedOperationException.
        return Arrays.asList(
                output.getMakeEndsMeet() == null ? "" : String.valueOf(output.getMakeEndsMeet()),
                output.getMakeEndsMeetState() == null ? "" : String.valueOf(output.getMakeEndsMeetState()),
                output.getProfitEachYear() == null ? "" : String.valueOf(output.getProfitEachYear()),
                output.getProfitEachYearState() == null ? "" : String.valueOf(output.getProfitEachYearState()),
                output.getIndustryProportion() == null ? "" : String.valueOf(output.getIndustryProportion()),
                output.getIndustryProportionState() == null ? "" : String.valueOf(output.getIndustryProportionState()),
                output.getRevenueQualityState() == null ? "" : String.valueOf(output.getRevenueQualityState()),
                output.getRevenueQuality() == null ? "" : String.valueOf(output.getRevenueQuality()),
                output.getCashInflow() == null ? "" : String.valueOf(output.getCashInflow()),
                output.getCashInflowState() == null ? "" : String.valueOf(output.getCashInflowState()),
                String.valueOf(output.getNgCount()),
                output.getEarningsQualityState() == null ? "" : String.valueOf(output.getEarningsQualityState()),
                output.getStockId(),
                output.getEarningsQuality() == null ? "" : String.valueOf(output.getEarningsQuality()),
                output.getFinancialLevel() == null ? "" : String.valueOf(output.getFinancialLevel()),
                output.getFinancialLevelState() == null ? "" : String.valueOf(output.getFinancialLevelState())
        );
    }
}
