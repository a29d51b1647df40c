/*
 * Converts a flat list of sixteen text entries into a FocusIndustry record and back. parse reads
 * each position by fixed index and turns numeric text into int, long or double through
 * PrimitiveParser. When PrimitiveParser returns null, the value falls back to that type's
 * MIN_VALUE. The four text positions pass through unchanged. toOrigin writes the fields back in
 * the same positional order, so a list it produces lines up with what parse expects.
 */
package com.privovio.publicfeature.additionalinformation.focusindustry;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of parse and toOrigin calls.
 */
public final class DataParser_FocusIndustry_Impl implements DataParser {
    /**
     * The list needs at least sixteen entries, or List.get throws IndexOutOfBoundsException.
     * Positions 7, 10, 13 and 15 are taken as strings, and every other position is parsed.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        final Double transactionAmountParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Double.MIN_VALUE is the smallest positive double, 4.9E-324, so an amount for which
        // PrimitiveParser returns null becomes that tiny value. Every double field below uses the
        // same fallback.
        final double transactionAmount = transactionAmountParsed == null ? Double.MIN_VALUE : transactionAmountParsed;
        final Integer indexCompilationTypeParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1));
        // Integer.MIN_VALUE, -2147483648, is the fallback here and for index at position 14, the
        // only two int fields.
        final int indexCompilationType = indexCompilationTypeParsed == null ? Integer.MIN_VALUE : indexCompilationTypeParsed;
        final Long timestampParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        final long timestamp = timestampParsed == null ? Long.MIN_VALUE : timestampParsed;
        final Double column1Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double column1 = column1Parsed == null ? Double.MIN_VALUE : column1Parsed;
        final Double column2Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double column2 = column2Parsed == null ? Double.MIN_VALUE : column2Parsed;
        final Double column3Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double column3 = column3Parsed == null ? Double.MIN_VALUE : column3Parsed;
        final Double changeRangeParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double changeRange = changeRangeParsed == null ? Double.MIN_VALUE : changeRangeParsed;
        // No parsing and no null check: whatever string sits at position 7 is stored as is, as are
        // positions 10, 13 and 15.
        final String focusStock1 = informationRaw.get(7);
        final Double focusStock1CapitalParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
        final double focusStock1Capital = focusStock1CapitalParsed == null ? Double.MIN_VALUE : focusStock1CapitalParsed;
        final Double focusStock1ColumnParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double focusStock1Column = focusStock1ColumnParsed == null ? Double.MIN_VALUE : focusStock1ColumnParsed;
        final String focusStock2 = informationRaw.get(10);
        final Double focusStock2CapitalParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double focusStock2Capital = focusStock2CapitalParsed == null ? Double.MIN_VALUE : focusStock2CapitalParsed;
        final Double focusStock2ColumnParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(12));
        final double focusStock2Column = focusStock2ColumnParsed == null ? Double.MIN_VALUE : focusStock2ColumnParsed;
        final String commKey = informationRaw.get(13);
        final Integer indexParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(14));
        final int index = indexParsed == null ? Integer.MIN_VALUE : indexParsed;
        final String type = informationRaw.get(15);
        // Arguments follow the FocusIndustry constructor order, not list order, and are matched by
        // local name. Moving a list position therefore means editing the get index above and the
        // matching entry in toOrigin, not this call.
        return new FocusIndustry(
                type,
                index,
                timestamp,
                commKey,
                indexCompilationType,
                changeRange,
                transactionAmount,
                column1,
                column2,
                column3,
                focusStock1,
                focusStock1Column,
                focusStock1Capital,
                focusStock2,
                focusStock2Column,
                focusStock2Capital
        );
    }

    /**
     * Inverse of parse: entry i of the result is the text for the field that parse reads from
     * position i, in a fixed-size list of sixteen entries from Arrays.asList.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Throws ClassCastException for any AdditionalInformation that is not a FocusIndustry.
        FocusIndustry output = (FocusIndustry) information;
        // String.valueOf prints doubles with a decimal point, so a capital of 3 becomes "3.0". An
        // int fallback of Integer.MIN_VALUE is written out as "-2147483648", not left empty.
        return Arrays.asList(
            String.valueOf(output.getTransactionAmount()),
                String.valueOf(output.getIndexCompilationType()),
                String.valueOf(output.getTimestamp()), String.valueOf(output.getColumn1()),
                String.valueOf(output.getColumn2()), String.valueOf(output.getColumn3()),
                String.valueOf(output.getChangeRange()), output.getFocusStock1(),
                String.valueOf(output.getFocusStock1Capital()), String.valueOf(output.getFocusStock1Column()),
                output.getFocusStock2(), String.valueOf(output.getFocusStock2Capital()),
                String.valueOf(output.getFocusStock2Column()), output.getCommKey(),
                String.valueOf(output.getIndex()), output.getType()
        );
    }
}
