/*
 * Converts between a five-entry string list and a FuturesNightAveragePrice. parse reads time,
 * serial number, average price, commodity ID and index from positions 0 to 4, substituting the
 * MIN_VALUE of each numeric type when PrimitiveParser returns null. toOrigin emits the fields back
 * in that same order.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightaverageprice;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_FuturesNightAveragePrice_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    final Long parsedTimeMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    final long timeMillis = parsedTimeMillis == null ? Long.MIN_VALUE : parsedTimeMillis;
    final Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
    final long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    final Double parsedAveragePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
    // Double.MIN_VALUE is positive (4.9E-324), so a missing average price is stored as a tiny
    // positive value.
    final double averagePrice = parsedAveragePrice == null ? Double.MIN_VALUE : parsedAveragePrice;
    final String commodityId = informationRaw.get(3);
    final Integer parsedIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
    final int index = parsedIndex == null ? Integer.MIN_VALUE : parsedIndex;
    // The constructor order (ID, index, serial, time, price) differs from the list order, so keep
    // each mapping in step.
    return new FuturesNightAveragePrice(commodityId, index, serialNumber, timeMillis, averagePrice);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation information) {
    // The casts throw ClassCastException for other AdditionalInformation types.
    return Arrays.asList(String.valueOf(((FuturesNightAveragePrice)information).getTimeMillis()), String.valueOf(((FuturesNightAveragePrice)information).getSerialNumber()), String.valueOf(((FuturesNightAveragePrice)information).getAveragePrice()), ((FuturesNightAveragePrice)information).getCommodityId(), String.valueOf(((FuturesNightAveragePrice)information).getIndex()));
  }
}
