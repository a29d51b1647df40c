/*
 * Turns an eleven-field string record into a VirtualStockCalculation and back. parse reads fixed
 * positions, converts each numeric field with PrimitiveParser and substitutes the type's MIN_VALUE
 * when the parser returns null. toOrigin writes every field at the same position with
 * String.valueOf. The constructor takes the values in a different order from the raw list, so the
 * indices used in parse, the argument order and the toOrigin list all need changing together.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcalculation;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_VirtualStockCalculation_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    Long parsedDealTimeInMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
    long dealTimeInMillis = parsedDealTimeInMillis == null ? Long.MIN_VALUE : parsedDealTimeInMillis;
    Long parsedSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
    long serialNumber = parsedSerialNumber == null ? Long.MIN_VALUE : parsedSerialNumber;
    Byte parsedTransactionType = PrimitiveParser.INSTANCE.parseByteOrNull(informationRaw.get(2));
    // Byte.MIN_VALUE is -128, which toOrigin writes as "-128" and which parses back to the same
    // sentinel.
    byte transactionType = parsedTransactionType == null ? Byte.MIN_VALUE : parsedTransactionType;
    Double parsedClosePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
    // For doubles the fallback is Double.MIN_VALUE, the smallest positive double rather than a
    // negative number, so a missing price shows up as about 4.9E-324.
    double closePrice = parsedClosePrice == null ? Double.MIN_VALUE : parsedClosePrice;
    Long parsedDealAmount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
    long dealAmount = parsedDealAmount == null ? Long.MIN_VALUE : parsedDealAmount;
    Double parsedTransactionPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
    double transactionPrice = parsedTransactionPrice == null ? Double.MIN_VALUE : parsedTransactionPrice;
    String commKey = informationRaw.get(6);
    Double parsedPriceChanged = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
    double priceChanged = parsedPriceChanged == null ? Double.MIN_VALUE : parsedPriceChanged;
    Double parsedPriceChangedPercentage = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
    double priceChangedPercentage = parsedPriceChangedPercentage == null ? Double.MIN_VALUE : parsedPriceChangedPercentage;
    Integer parsedIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(9));
    int index = parsedIndex == null ? Integer.MIN_VALUE : parsedIndex;
    Long parsedTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(10));
    long totalVolume = parsedTotalVolume == null ? Long.MIN_VALUE : parsedTotalVolume;
    // The constructor order starts with commKey from index 6 and closePrice from index 3, not with
    // index 0.
    return new VirtualStockCalculation(
        commKey,
        closePrice,
        dealAmount,
        totalVolume,
        priceChangedPercentage,
        priceChanged,
        dealTimeInMillis,
        transactionType,
        serialNumber,
        index,
        transactionPrice
    );
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation data) {
    // The cast throws ClassCastException for any other AdditionalInformation subtype.
    VirtualStockCalculation f = (VirtualStockCalculation) data;
    // These positions mirror parse exactly: 0 is the deal time, 1 the serial number, 2 the
    // transaction type, 6 the comm key and 10 the total volume.
    return Arrays.asList(
        String.valueOf(f.getDealTimeInMillis()),
        String.valueOf(f.getSerialNumber()),
        String.valueOf(f.getTransactionType()),
        String.valueOf(f.getClosePrice()),
        String.valueOf(f.getDealAmount()),
        String.valueOf(f.getTransactionPrice()),
        f.getCommKey(),
        String.valueOf(f.getPriceChanged()),
        String.valueOf(f.getPriceChangedPercentage()),
        String.valueOf(f.getIndex()),
        String.valueOf(f.getTotalVolume())
    );
  }
}
