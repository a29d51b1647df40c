/*
 * Turns one nine-column index candlestick row into an InternationalIndexCandlestick and turns such
 * an object back into a row. parse converts the numeric columns through PrimitiveParser and uses
 * the type's MIN_VALUE when that yields null; toOrigin writes the getters back to the same nine
 * positions. The constructor alone takes the prices as open, high, low, close, so a change in
 * column order must be made in both methods.
 */
package com.privovio.publicfeature.additionalinformation.internationalindexcandlestick;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the 9 columns of the InternationalIndexCandlestick config in their order:
 * 傳輸序號, 區間成交總量, 收盤價, 時間, 最低價, 最高價, 標的, 索引, 開盤價.
 * A numeric column that does not parse falls back to its type's MIN_VALUE.
 */
public final class DataParser_InternationalIndexCandlestick_Impl implements DataParser {
  /**
   * Needs at least nine entries; a shorter row makes List.get throw IndexOutOfBoundsException.
   */
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    final Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    // For example, "17" gives amountInRange 17, while text that yields null gives Long.MIN_VALUE.
    final long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    final Long parsedAmountInRange = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
    final long amountInRange = parsedAmountInRange == null ? Long.MIN_VALUE : parsedAmountInRange;
    final Double parsedClosePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    // Double.MIN_VALUE is the smallest positive double, so an unreadable close price is just above
    // zero rather than negative.
    final double closePrice = parsedClosePrice == null ? Double.MIN_VALUE : parsedClosePrice;
    final Long parsedTimestamp = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
    final long timestamp = parsedTimestamp == null ? Long.MIN_VALUE : parsedTimestamp;
    final Double parsedLowestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
    final double lowestPrice = parsedLowestPrice == null ? Double.MIN_VALUE : parsedLowestPrice;
    final Double parsedHighestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
    final double highestPrice = parsedHighestPrice == null ? Double.MIN_VALUE : parsedHighestPrice;
    // The 標的 text at position 6 passes through unparsed as commKey.
    final String commKey = informationRaw.get(6);
    final Integer parsedIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7));
    final int index = parsedIndex == null ? Integer.MIN_VALUE : parsedIndex;
    final Double parsedOpenPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
    final double openPrice = parsedOpenPrice == null ? Double.MIN_VALUE : parsedOpenPrice;
    // The close price is read from position 2 and the open price from position 8, but the
    // constructor takes open, high, low, close as its fourth to seventh arguments.
    return new InternationalIndexCandlestick(serialNumber, commKey, index, openPrice, highestPrice, lowestPrice, closePrice, amountInRange, timestamp);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // Writes the nine columns in parse's reading order; a long fallback comes out as
    // "-9223372036854775808", and a wrong subtype makes the cast throw ClassCastException.
    return Arrays.asList(String.valueOf(((InternationalIndexCandlestick)information).getSerialNumber()), String.valueOf(((InternationalIndexCandlestick)information).getAmountInRange()), String.valueOf(((InternationalIndexCandlestick)information).getClosePrice()), String.valueOf(((InternationalIndexCandlestick)information).getTimestamp()), String.valueOf(((InternationalIndexCandlestick)information).getLowestPrice()), String.valueOf(((InternationalIndexCandlestick)information).getHighestPrice()), ((InternationalIndexCandlestick)information).getCommKey(), String.valueOf(((InternationalIndexCandlestick)information).getIndex()), String.valueOf(((InternationalIndexCandlestick)information).getOpenPrice()));
  }
}
