/*
 * Maps a ten-field string record to a VirtualStockCommodity and back. parse pulls each field from
 * a fixed index and falls back to the primitive type's MIN_VALUE when PrimitiveParser returns
 * null. toOrigin lists the fields again at those same indices. Name and key stay strings and
 * prices are doubles, while market type, industry type and category are ints and the two market
 * times are longs.
 */
package com.privovio.publicfeature.additionalinformation.preopen.virtualstockcommodity;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_VirtualStockCommodity_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    Double parsedRefPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
    // If index 0 is unparsable, refPrice becomes Double.MIN_VALUE, a tiny positive number.
    double refPrice = parsedRefPrice == null ? Double.MIN_VALUE : parsedRefPrice;
    // String fields are taken as they are, with no parsing or fallback, so a null entry stays
    // null.
    String commName = informationRaw.get(1);
    Integer parsedMarketType = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(2));
    int marketType = parsedMarketType == null ? Integer.MIN_VALUE : parsedMarketType;
    Long parsedMarketCloseTime = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
    long marketCloseTime = parsedMarketCloseTime == null ? Long.MIN_VALUE : parsedMarketCloseTime;
    String commKey = informationRaw.get(4);
    Double parsedLimitUp = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
    double limitUp = parsedLimitUp == null ? Double.MIN_VALUE : parsedLimitUp;
    Integer parsedIndustryType = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6));
    int industryType = parsedIndustryType == null ? Integer.MIN_VALUE : parsedIndustryType;
    Double parsedLimitDown = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
    double limitDown = parsedLimitDown == null ? Double.MIN_VALUE : parsedLimitDown;
    Integer parsedAdvancedCategory = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(8));
    int advancedCategory = parsedAdvancedCategory == null ? Integer.MIN_VALUE : parsedAdvancedCategory;
    Long parsedMarketOpenTime = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
    long marketOpenTime = parsedMarketOpenTime == null ? Long.MIN_VALUE : parsedMarketOpenTime;
    // The constructor order groups identity, categories, prices and then times, so commKey from
    // index 4 comes first.
    return new VirtualStockCommodity(
        commKey,
        commName,
        marketType,
        industryType,
        advancedCategory,
        refPrice,
        limitUp,
        limitDown,
        marketOpenTime,
        marketCloseTime
    );
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation data) {
    VirtualStockCommodity f = (VirtualStockCommodity) data;
    // This index order must stay in step with parse; for example, 3 is the close time and 9 the
    // open time.
    return Arrays.asList(
        String.valueOf(f.getRefPrice()),
        f.getCommName(),
        String.valueOf(f.getMarketType()),
        String.valueOf(f.getMarketCloseTime()),
        f.getCommKey(),
        String.valueOf(f.getLimitUp()),
        String.valueOf(f.getIndustryType()),
        String.valueOf(f.getLimitDown()),
        String.valueOf(f.getAdvancedCategory()),
        String.valueOf(f.getMarketOpenTime())
    );
  }
}
