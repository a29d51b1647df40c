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
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double cashShortage = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        final Integer cashShortageLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        final Double eps = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final Integer yearlyProfitLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3));
        final Double nonOperatingRatio = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final Integer nonOperatingRatioLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5));
        final Integer revenueQualityLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6));
        final Double revenueInflation = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final Double operatingCashFlow = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final Integer cashInflowLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(9));
        final Integer abnormalCount = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10));
        final Integer earningsQualityLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(11));
        final String stockId = informationRaw.get(12);
        final Double falseProfit = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final String creditRating = informationRaw.get(14);
        final Integer financialRiskLevel = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(15));

        return new ValueKMineSweep(
                cashShortage,
                cashShortageLevel,
                eps,
                yearlyProfitLevel,
                nonOperatingRatio,
                nonOperatingRatioLevel,
                revenueQualityLevel,
                revenueInflation,
                operatingCashFlow,
                cashInflowLevel,
                abnormalCount,
                earningsQualityLevel,
                stockId,
                falseProfit,
                creditRating,
                financialRiskLevel
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        ValueKMineSweep output = (ValueKMineSweep) information;
        return Arrays.asList(
                output.getCashShortage() == null ? "" : String.valueOf(output.getCashShortage()),
                output.getCashShortageLevel() == null ? "" : String.valueOf(output.getCashShortageLevel()),
                output.getEps() == null ? "" : String.valueOf(output.getEps()),
                output.getYearlyProfitLevel() == null ? "" : String.valueOf(output.getYearlyProfitLevel()),
                output.getNonOperatingRatio() == null ? "" : String.valueOf(output.getNonOperatingRatio()),
                output.getNonOperatingRatioLevel() == null ? "" : String.valueOf(output.getNonOperatingRatioLevel()),
                output.getRevenueQualityLevel() == null ? "" : String.valueOf(output.getRevenueQualityLevel()),
                output.getRevenueInflation() == null ? "" : String.valueOf(output.getRevenueInflation()),
                output.getOperatingCashFlow() == null ? "" : String.valueOf(output.getOperatingCashFlow()),
                output.getCashInflowLevel() == null ? "" : String.valueOf(output.getCashInflowLevel()),
                output.getAbnormalCount() == null ? "" : String.valueOf(output.getAbnormalCount()),
                output.getEarningsQualityLevel() == null ? "" : String.valueOf(output.getEarningsQualityLevel()),
                output.getStockId(),
                output.getFalseProfit() == null ? "" : String.valueOf(output.getFalseProfit()),
                output.getCreditRating(),
                output.getFinancialRiskLevel() == null ? "" : String.valueOf(output.getFinancialRiskLevel())
        );
    }
}
