/*
 * Converts between a VirtualStockEntrust record and its 23-string row, with parse reading every
 * field from a fixed index. The row groups the quote levels in the order 1, 3, 2, 5, 4, each as
 * bid price, bid volume, ask price, ask volume, and both methods follow that order rather than
 * level order. Keeping the indices, the getter list and the data class's constructor aligned is
 * what makes a round trip return each field to its own column.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockentrust;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 23-entry positional VirtualStockEntrust row (columns 傳輸序號, 揭示時間, 標的, 第一買進價, 第一買進量, 第一賣出價, 第一賣出量, 第三買進價, 第三買進量, 第三賣出價, 第三賣出量, 第二買進價, 第二買進量, 第二賣出價, 第二賣出量, 第五買進價, 第五買進量, 第五賣出價, 第五賣出量, 第四買進價, 第四買進量, 第四賣出價, 第四賣出量) to VirtualStockEntrust and back.
 */
public final class DataParser_VirtualStockEntrust_Impl implements DataParser {
    /**
     * Reads indices 0 through 22 only; a shorter list throws IndexOutOfBoundsException from get
     * before any object is built, and entries past index 22 are ignored.
     */
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final Long serialNumberParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
        // A failed serial number becomes Long.MIN_VALUE, which toOrigin later writes as
        // "-9223372036854775808".
        final long serialNumber = serialNumberParsed == null ? Long.MIN_VALUE : serialNumberParsed;
        final Long timeMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
        // timeMillis from index 1 is stored as parsed, with no unit conversion.
        final long timeMillis = timeMillisParsed == null ? Long.MIN_VALUE : timeMillisParsed;
        // commKey is taken as is with no parsing, so it is the same value the target finder later
        // returns.
        final String commKey = informationRaw.get(2);
        final Double bidPrice1Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
        // Double.MIN_VALUE is the smallest positive double, so an unparsable price such as "abc"
        // becomes about 4.9E-324 rather than a negative value; only an equality check with that
        // constant picks it out.
        final double bidPrice1 = bidPrice1Parsed == null ? Double.MIN_VALUE : bidPrice1Parsed;
        final Long bidVolume1Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
        final long bidVolume1 = bidVolume1Parsed == null ? Long.MIN_VALUE : bidVolume1Parsed;
        final Double askPrice1Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
        final double askPrice1 = askPrice1Parsed == null ? Double.MIN_VALUE : askPrice1Parsed;
        final Long askVolume1Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
        final long askVolume1 = askVolume1Parsed == null ? Long.MIN_VALUE : askVolume1Parsed;
        // Indices 7 to 10 hold level 3, placed before level 2 in the row.
        final Double bidPrice3Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
        final double bidPrice3 = bidPrice3Parsed == null ? Double.MIN_VALUE : bidPrice3Parsed;
        final Long bidVolume3Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));
        final long bidVolume3 = bidVolume3Parsed == null ? Long.MIN_VALUE : bidVolume3Parsed;
        final Double askPrice3Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
        final double askPrice3 = askPrice3Parsed == null ? Double.MIN_VALUE : askPrice3Parsed;
        final Long askVolume3Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(10));
        final long askVolume3 = askVolume3Parsed == null ? Long.MIN_VALUE : askVolume3Parsed;
        // Indices 11 to 14 hold level 2.
        final Double bidPrice2Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
        final double bidPrice2 = bidPrice2Parsed == null ? Double.MIN_VALUE : bidPrice2Parsed;
        final Long bidVolume2Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(12));
        final long bidVolume2 = bidVolume2Parsed == null ? Long.MIN_VALUE : bidVolume2Parsed;
        final Double askPrice2Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
        final double askPrice2 = askPrice2Parsed == null ? Double.MIN_VALUE : askPrice2Parsed;
        final Long askVolume2Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(14));
        final long askVolume2 = askVolume2Parsed == null ? Long.MIN_VALUE : askVolume2Parsed;
        // Indices 15 to 18 hold level 5, ahead of level 4.
        final Double bidPrice5Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(15));
        final double bidPrice5 = bidPrice5Parsed == null ? Double.MIN_VALUE : bidPrice5Parsed;
        final Long bidVolume5Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(16));
        final long bidVolume5 = bidVolume5Parsed == null ? Long.MIN_VALUE : bidVolume5Parsed;
        final Double askPrice5Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(17));
        final double askPrice5 = askPrice5Parsed == null ? Double.MIN_VALUE : askPrice5Parsed;
        final Long askVolume5Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(18));
        final long askVolume5 = askVolume5Parsed == null ? Long.MIN_VALUE : askVolume5Parsed;
        // Indices 19 to 22 hold level 4, the last group in the row.
        final Double bidPrice4Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(19));
        final double bidPrice4 = bidPrice4Parsed == null ? Double.MIN_VALUE : bidPrice4Parsed;
        final Long bidVolume4Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(20));
        final long bidVolume4 = bidVolume4Parsed == null ? Long.MIN_VALUE : bidVolume4Parsed;
        final Double askPrice4Parsed = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(21));
        final double askPrice4 = askPrice4Parsed == null ? Double.MIN_VALUE : askPrice4Parsed;
        final Long askVolume4Parsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(22));
        final long askVolume4 = askVolume4Parsed == null ? Long.MIN_VALUE : askVolume4Parsed;

        // The constructor receives fields in row order, so argument n here is the value read from
        // index n; reordering one side without the other silently swaps prices or volumes of the
        // same type.
        return new VirtualStockEntrust(
                serialNumber,
                timeMillis,
                commKey,
                bidPrice1,
                bidVolume1,
                askPrice1,
                askVolume1,
                bidPrice3,
                bidVolume3,
                askPrice3,
                askVolume3,
                bidPrice2,
                bidVolume2,
                askPrice2,
                askVolume2,
                bidPrice5,
                bidVolume5,
                askPrice5,
                askVolume5,
                bidPrice4,
                bidVolume4,
                askPrice4,
                askVolume4
        );
    }

    /**
     * Round trips change the text form: a price read from "10" is written back as "10.0", and an
     * unparsable column comes back as its fallback constant's digits.
     */
    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        VirtualStockEntrust output = (VirtualStockEntrust) information;
        // Arrays.asList yields a fixed-size list, so callers cannot add or remove entries from the
        // result.
        return Arrays.asList(
                String.valueOf(output.getSerialNumber()),
                String.valueOf(output.getTimeMillis()),
                output.getCommKey(),
                String.valueOf(output.getBidPrice1()),
                String.valueOf(output.getBidVolume1()),
                String.valueOf(output.getAskPrice1()),
                String.valueOf(output.getAskVolume1()),
                String.valueOf(output.getBidPrice3()),
                String.valueOf(output.getBidVolume3()),
                String.valueOf(output.getAskPrice3()),
                String.valueOf(output.getAskVolume3()),
                String.valueOf(output.getBidPrice2()),
                String.valueOf(output.getBidVolume2()),
                String.valueOf(output.getAskPrice2()),
                String.valueOf(output.getAskVolume2()),
                String.valueOf(output.getBidPrice5()),
                String.valueOf(output.getBidVolume5()),
                String.valueOf(output.getAskPrice5()),
                String.valueOf(output.getAskVolume5()),
                String.valueOf(output.getBidPrice4()),
                String.valueOf(output.getBidVolume4()),
                String.valueOf(output.getAskPrice4()),
                String.valueOf(output.getAskVolume4())
        );
    }
}
