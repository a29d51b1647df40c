/*
 * Turns one nine-column row of strings into an InternationalFuturesCalculation and turns such an
 * object back into a row. parse reads each position, converts numeric text through PrimitiveParser
 * and substitutes a MIN_VALUE fallback when that yields null, then passes the values to the
 * constructor in the data class's own order. toOrigin reverses this by writing the getters back in
 * column order, so the two methods agree on positions. Neither method keeps state between calls.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescalculation;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the 9 columns of the InternationalFuturesCalculation config in their order:
 * 交易時間, 傳輸序號, 即時成交價, 即時成交量, 標的, 漲跌, 漲跌幅, 索引, 累計成交量.
 * A numeric column that does not parse falls back to its type's MIN_VALUE.
 */
public final class DataParser_InternationalFuturesCalculation_Impl implements DataParser {
  /**
   * The row must hold at least nine entries, since List.get throws IndexOutOfBoundsException on a
   * shorter one; entries after position 8 are ignored.
   */
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    // A null result picks the fallback: text such as "42" gives 42, while text the parser cannot
    // read gives Long.MIN_VALUE.
    final Long parsedTimeStamp = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    final long timeStamp = parsedTimeStamp == null ? Long.MIN_VALUE : parsedTimeStamp;
    final Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
    final long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    final Double parsedDealPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    // Double.MIN_VALUE is the smallest positive double, not a negative number, so an unreadable
    // price ends up just above zero, unlike the long and int fallbacks.
    final double dealPrice = parsedDealPrice == null ? Double.MIN_VALUE : parsedDealPrice;
    final Long parsedDealAmount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
    final long dealAmount = parsedDealAmount == null ? Long.MIN_VALUE : parsedDealAmount;
    // The 標的 text is kept as is, with no parsing or fallback, and becomes commKey, the key
    // TargetFinder_InternationalFuturesCalculation_Impl returns.
    final String commKey = informationRaw.get(4);
    final Double parsedChange = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
    final double change = parsedChange == null ? Double.MIN_VALUE : parsedChange;
    final Double parsedChangeRate = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
    final double changeRate = parsedChangeRate == null ? Double.MIN_VALUE : parsedChangeRate;
    final Integer parsedIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7));
    final int index = parsedIndex == null ? Integer.MIN_VALUE : parsedIndex;
    final Long parsedTotalAmount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));
    final long totalAmount = parsedTotalAmount == null ? Long.MIN_VALUE : parsedTotalAmount;
    // Arguments follow the data class's declaration order, so timeStamp, read first from position
    // 0, is passed last.
    return new InternationalFuturesCalculation(serialNumber, commKey, index, dealPrice, dealAmount, totalAmount, change, changeRate, timeStamp);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // A fallback is written out as its number, so "abc" in position 3 comes back as
    // "-9223372036854775808". The cast throws ClassCastException for any other
    // AdditionalInformation subtype.
    return Arrays.asList(String.valueOf(((InternationalFuturesCalculation)information).getTimeStamp()), String.valueOf(((InternationalFuturesCalculation)information).getSerialNumber()), String.valueOf(((InternationalFuturesCalculation)information).getDealPrice()), String.valueOf(((InternationalFuturesCalculation)information).getDealAmount()), ((InternationalFuturesCalculation)information).getCommKey(), String.valueOf(((InternationalFuturesCalculation)information).getChange()), String.valueOf(((InternationalFuturesCalculation)information).getChangeRate()), String.valueOf(((InternationalFuturesCalculation)information).getIndex()), String.valueOf(((InternationalFuturesCalculation)information).getTotalAmount()));
  }
}
