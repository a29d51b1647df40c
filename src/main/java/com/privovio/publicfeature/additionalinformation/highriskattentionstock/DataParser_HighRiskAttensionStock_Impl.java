/*
 * Turns one positional string row into a HighRiskAttensionStock and turns such an object back into
 * the same 14-slot row. parse reads each slot by index, converts numbers through PrimitiveParser,
 * and substitutes a sentinel for any that come back null, except the 聽牌註記 slot, which stays a
 * nullable Integer. toOrigin reads the getters in column order and stringifies them, so a row it
 * produces has the slot layout parse expects. Neither method keeps state between calls.
 */
package com.privovio.publicfeature.additionalinformation.highriskattentionstock;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 14-entry positional HighRiskAttensionStock row (columns T5收盤價, 五十九日累積成交量, 五日累積漲跌幅, 六日借券賣出占比, 六日當沖佔比, 券商集中度, 券資比放大倍數, 在外流通股數, 注意註記, 聽牌註記, 股價淨值比, 股票代號, 自結獲利, 處置註記) to HighRiskAttensionStock and back.
 */
public final class DataParser_HighRiskAttensionStock_Impl implements DataParser {
    /**
     * The list must hold at least 14 entries; a shorter list makes get throw
     * IndexOutOfBoundsException before any object is built, and entries past position 13 are never
     * read.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Double close5DayParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
        // Double.MIN_VALUE is the smallest positive double, about 4.9E-324, so a missing price
        // still compares greater than zero; code that looks for a missing value has to compare
        // against this constant rather than test for a negative number.
        final double close5Day = close5DayParsed == null ? Double.MIN_VALUE : close5DayParsed;
        final Double volume59DayParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
        final double volume59Day = volume59DayParsed == null ? Double.MIN_VALUE : volume59DayParsed;
        final Double changeRange5DayParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
        final double changeRange5Day = changeRange5DayParsed == null ? Double.MIN_VALUE : changeRange5DayParsed;
        final Double borrowedSecurityVolume6DayParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        final double borrowedSecurityVolume6Day = borrowedSecurityVolume6DayParsed == null ? Double.MIN_VALUE : borrowedSecurityVolume6DayParsed;
        final Double dayTradeVolume6DayParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
        final double dayTradeVolume6Day = dayTradeVolume6DayParsed == null ? Double.MIN_VALUE : dayTradeVolume6DayParsed;
        final Double brokerVolumeMaxParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double brokerVolumeMax = brokerVolumeMaxParsed == null ? Double.MIN_VALUE : brokerVolumeMaxParsed;
        final Double longShortParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
        final double longShort = longShortParsed == null ? Double.MIN_VALUE : longShortParsed;
        final Double outstandingSharesParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double outstandingShares = outstandingSharesParsed == null ? Double.MIN_VALUE : outstandingSharesParsed;
        // Integer.MIN_VALUE is -2147483648, so a null 注意註記 comes back out of toOrigin as the
        // string "-2147483648" rather than as an empty slot.
        final Integer attentionParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
        final int attention = attentionParsed == null ? Integer.MIN_VALUE : attentionParsed;
        // Unlike the other numeric slots, 聽牌註記 keeps null when the parser yields null, and
        // toOrigin writes it back as an empty string so the row still has 14 slots.
        final Integer nextDisposition = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(9));
        final Double priceBookRatioParsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
        final double priceBookRatio = priceBookRatioParsed == null ? Double.MIN_VALUE : priceBookRatioParsed;
        // Text slots are taken as given, with no trimming or empty check;
        // TargetFinder_HighRiskAttensionStock_Impl returns this same value as the record's key.
        final String commKey = informationRaw.get(11);
        final String incomeUrl = informationRaw.get(12);
        final Integer dispositionParsed = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(13));
        final int disposition = dispositionParsed == null ? Integer.MIN_VALUE : dispositionParsed;

        // The constructor's argument order differs from the column order, for example commKey from
        // slot 11 goes first; most arguments are doubles, so swapping two of them would still
        // compile and silently misplace values.
        return new HighRiskAttensionStock(
                commKey,
                attention,
                disposition,
                nextDisposition,
                incomeUrl,
                changeRange5Day,
                outstandingShares,
                close5Day,
                volume59Day,
                brokerVolumeMax,
                dayTradeVolume6Day,
                longShort,
                borrowedSecurityVolume6Day,
                priceBookRatio
        );
    }

    /**
     * Writing back reverses the constructor reordering, so slot 0 is again the 5-day close even
     * though that value is the eighth constructor argument.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        HighRiskAttensionStock output = (HighRiskAttensionStock) information;
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries;
        // numbers go through String.valueOf, so a whole-number double such as 3 becomes "3.0".
        return Arrays.asList(
                String.valueOf(output.getClose5Day()),
                String.valueOf(output.getVolume59Day()),
                String.valueOf(output.getChangeRange5Day()),
                String.valueOf(output.getBorrowedSecurityVolume6Day()),
                String.valueOf(output.getDayTradeVolume6Day()),
                String.valueOf(output.getBrokerVolumeMax()),
                String.valueOf(output.getLongShort()),
                String.valueOf(output.getOutstandingShares()),
                String.valueOf(output.getAttention()),
                output.getNextDisposition() == null ? "" : String.valueOf(output.getNextDisposition()),
                String.valueOf(output.getPriceBookRatio()),
                output.getCommKey(),
                output.getIncomeUrl(),
                String.valueOf(output.getDisposition())
        );
    }
}
