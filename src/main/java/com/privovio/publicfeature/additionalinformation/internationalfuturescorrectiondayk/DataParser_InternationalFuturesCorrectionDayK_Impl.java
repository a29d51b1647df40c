/*
 * Turns a six-column row of corrected day-candle values into an InternationalFuturesCorrectionDayK
 * and back. parse converts the prices with PrimitiveParser, using Double.MIN_VALUE when that
 * yields null, and reads the serial number as a long with Long.MIN_VALUE as its fallback. toOrigin
 * writes the getters back in the order parse reads them.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescorrectiondayk;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the 6 columns of the InternationalFuturesCorrectionDayK config in their order:
 * 傳輸序號, 即時成交價, 最低價, 最高價, 標的, 開盤價.
 * A numeric column that does not parse falls back to its type's MIN_VALUE.
 */
public final class DataParser_InternationalFuturesCorrectionDayK_Impl implements DataParser {
  /**
   * Needs six or more entries; List.get throws on a shorter row.
   */
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    final Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    final long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    final Double parsedDealPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
    // Double.MIN_VALUE is the smallest positive double, so an unreadable price becomes a tiny
    // positive value, not a negative one.
    final double dealPrice = parsedDealPrice == null ? Double.MIN_VALUE : parsedDealPrice;
    final Double parsedLow = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    final double low = parsedLow == null ? Double.MIN_VALUE : parsedLow;
    final Double parsedHigh = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
    final double high = parsedHigh == null ? Double.MIN_VALUE : parsedHigh;
    final String commKey = informationRaw.get(4);
    final Double parsedOpen = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
    final double open = parsedOpen == null ? Double.MIN_VALUE : parsedOpen;
    // Constructor order is serial, key, open, high, low, deal price: open, read last from position
    // 5, goes third, and the deal price from position 1 goes last.
    return new InternationalFuturesCorrectionDayK(serialNumber, commKey, open, high, low, dealPrice);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // Columns come back as serial, deal price, low, high, key, open, matching parse's positions.
    return Arrays.asList(String.valueOf(((InternationalFuturesCorrectionDayK)information).getSerialNumber()), String.valueOf(((InternationalFuturesCorrectionDayK)information).getDealPrice()), String.valueOf(((InternationalFuturesCorrectionDayK)information).getLow()), String.valueOf(((InternationalFuturesCorrectionDayK)information).getHigh()), ((InternationalFuturesCorrectionDayK)information).getCommKey(), String.valueOf(((InternationalFuturesCorrectionDayK)information).getOpen()));
  }
}
