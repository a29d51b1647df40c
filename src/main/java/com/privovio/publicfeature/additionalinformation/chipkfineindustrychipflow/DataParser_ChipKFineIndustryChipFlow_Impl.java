/*
 * Turns one positional string row into a ChipKFineIndustryChipFlow and writes it back in the same
 * column order. parse reads each column by index, converts doubles and longs through
 * PrimitiveParser, and substitutes MIN_VALUE when a conversion returns null. toOrigin casts to the
 * concrete type and writes every field with String.valueOf, so parse followed by toOrigin returns
 * the same column order, though not always the same text.
 */
package com.privovio.publicfeature.additionalinformation.chipkfineindustrychipflow;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 10-entry positional ChipKFineIndustryChipFlow row (columns 三大法人買賣超金額(百萬), 代號, 券增減(張), 券資比(%), 券餘(張), 外資買賣超金額(百萬), 投信買賣超金額(百萬), 自營商買賣超金額(百萬), 資增減(張), 資餘(張)) to ChipKFineIndustryChipFlow and back.
 */
public final class DataParser_ChipKFineIndustryChipFlow_Impl implements DataParser {
    /**
     * The list needs at least 10 entries; List.get past the end throws IndexOutOfBoundsException.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double institutionalNetAmountParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // For example, "35.2" gives 35.2, and a null parse gives Double.MIN_VALUE, the smallest
        // positive double.
        final double institutionalNetAmount = institutionalNetAmountParsed == null ? Double.MIN_VALUE : institutionalNetAmountParsed;
        // The key is taken as text with no conversion.
        final String commKey = informationRaw.get(1);
        // The short and margin counts (positions 2, 4, 8 and 9) are longs; for example, "-120"
        // gives -120.
        final Long shortChangeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        final long shortChange = shortChangeParsed == null ? Long.MIN_VALUE : shortChangeParsed;
        final Double shortMarginRatioParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double shortMarginRatio = shortMarginRatioParsed == null ? Double.MIN_VALUE : shortMarginRatioParsed;
        final Long shortBalanceParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
        final long shortBalance = shortBalanceParsed == null ? Long.MIN_VALUE : shortBalanceParsed;
        final Double foreignNetAmountParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double foreignNetAmount = foreignNetAmountParsed == null ? Double.MIN_VALUE : foreignNetAmountParsed;
        final Double investmentTrustNetAmountParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double investmentTrustNetAmount = investmentTrustNetAmountParsed == null ? Double.MIN_VALUE : investmentTrustNetAmountParsed;
        final Double dealerNetAmountParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double dealerNetAmount = dealerNetAmountParsed == null ? Double.MIN_VALUE : dealerNetAmountParsed;
        final Long marginChangeParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));
        final long marginChange = marginChangeParsed == null ? Long.MIN_VALUE : marginChangeParsed;
        final Long marginBalanceParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
        final long marginBalance = marginBalanceParsed == null ? Long.MIN_VALUE : marginBalanceParsed;

        // The constructor takes the values in column order, positions 0 through 9.
        return new ChipKFineIndustryChipFlow(
                institutionalNetAmount,
                commKey,
                shortChange,
                shortMarginRatio,
                shortBalance,
                foreignNetAmount,
                investmentTrustNetAmount,
                dealerNetAmount,
                marginChange,
                marginBalance
        );
    }

    /**
     * Written back in parse's column order, so one column's text can be read back with parse at
     * the same index.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        ChipKFineIndustryChipFlow output = (ChipKFineIndustryChipFlow) information;
        // The text can change on the way back. "12" parses to 12.0 and is written as "12.0", a
        // defaulted double comes back as "4.9E-324", and a defaulted long comes back as
        // "-9223372036854775808".
        return Arrays.asList(
                String.valueOf(output.getInstitutionalNetAmount()),
                output.getCommKey(),
                String.valueOf(output.getShortChange()),
                String.valueOf(output.getShortMarginRatio()),
                String.valueOf(output.getShortBalance()),
                String.valueOf(output.getForeignNetAmount()),
                String.valueOf(output.getInvestmentTrustNetAmount()),
                String.valueOf(output.getDealerNetAmount()),
                String.valueOf(output.getMarginChange()),
                String.valueOf(output.getMarginBalance())
        );
    }
}
