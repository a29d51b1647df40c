/*
 * Converts a ten-field string record into a VirtualFuturesCalculation and back. parse reads each
 * position with PrimitiveParser and replaces a null result with the MIN_VALUE of the field's
 * primitive type. toOrigin writes the fields back with String.valueOf in the same positional
 * order, so a record that is parsed and then serialized keeps its layout. The raw order (time,
 * serial, price, volume, and so on) differs from the constructor's argument order, so both sides
 * must be changed together.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualfuturescalculation;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_VirtualFuturesCalculation_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    // Every index up to 9 is read, so the list must hold at least ten entries or get throws
    // IndexOutOfBoundsException.
    Long parsedTimeMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    long timeMillis = parsedTimeMillis == null ? Long.MIN_VALUE : parsedTimeMillis;
    Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
    long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    Double parsedClosePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    double closePrice = parsedClosePrice == null ? Double.MIN_VALUE : parsedClosePrice;
    Long parsedVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
    long volume = parsedVolume == null ? Long.MIN_VALUE : parsedVolume;
    Double parsedTotalPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4));
    double totalPrice = parsedTotalPrice == null ? Double.MIN_VALUE : parsedTotalPrice;
    String commodityId = informationRaw.get(5);
    Double parsedPriceChanged = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
    double priceChanged = parsedPriceChanged == null ? Double.MIN_VALUE : parsedPriceChanged;
    Double parsedQuoteChanged = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
    double quoteChanged = parsedQuoteChanged == null ? Double.MIN_VALUE : parsedQuoteChanged;
    Integer parsedIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
    int index = parsedIndex == null ? Integer.MIN_VALUE : parsedIndex;
    Long parsedTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
    long totalVolume = parsedTotalVolume == null ? Long.MIN_VALUE : parsedTotalVolume;
    // Arguments follow the constructor's order, starting with commodityId from index 5 and ending
    // with timeMillis from index 0.
    return new VirtualFuturesCalculation(
        commodityId,
        index,
        serialNumber,
        closePrice,
        priceChanged,
        quoteChanged,
        volume,
        totalVolume,
        totalPrice,
        timeMillis
    );
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation data) {
    // The cast throws ClassCastException if the data is any other AdditionalInformation type.
    VirtualFuturesCalculation f = (VirtualFuturesCalculation) data;
    // This order must match the indices read in parse; for example, position 5 is the commodity id
    // and position 8 the index.
    return Arrays.asList(
        String.valueOf(f.getTimeMillis()),
        String.valueOf(f.getSerialNumber()),
        String.valueOf(f.getClosePrice()),
        String.valueOf(f.getVolume()),
        String.valueOf(f.getTotalPrice()),
        f.getCommodityId(),
        String.valueOf(f.getPriceChanged()),
        String.valueOf(f.getQuoteChanged()),
        String.valueOf(f.getIndex()),
        String.valueOf(f.getTotalVolume())
    );
  }
}
