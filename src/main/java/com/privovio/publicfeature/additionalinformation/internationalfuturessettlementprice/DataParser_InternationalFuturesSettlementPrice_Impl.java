/*
 * Converts a three-column row of serial number, reference price and key into an
 * InternationalFuturesSettlementPrice and back. parse falls back to Long.MIN_VALUE or
 * Double.MIN_VALUE when PrimitiveParser yields null, and toOrigin writes the same three positions
 * in parse's order.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturessettlementprice;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the 3 columns of the InternationalFuturesSettlementPrice config in their order:
 * 傳輸序號, 參考價, 標的.
 * A numeric column that does not parse falls back to its type's MIN_VALUE.
 */
public final class DataParser_InternationalFuturesSettlementPrice_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    final Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    final long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    final Double parsedRefPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
    // This fallback is the smallest positive double, so an unreadable reference price ends up just
    // above zero.
    final double refPrice = parsedRefPrice == null ? Double.MIN_VALUE : parsedRefPrice;
    final String id = informationRaw.get(2);
    // The constructor takes serial, id, refPrice, while the row holds refPrice before id.
    return new InternationalFuturesSettlementPrice(serialNumber, id, refPrice);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    return Arrays.asList(String.valueOf(((InternationalFuturesSettlementPrice)information).getSerialNumber()), String.valueOf(((InternationalFuturesSettlementPrice)information).getRefPrice()), ((InternationalFuturesSettlementPrice)information).getId());
  }
}
