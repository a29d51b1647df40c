/*
 * Maps a three-field string record to a MonthlyPriceNewRecordStock and back, using index 0 for the
 * close price, 1 for the comm key and 2 for the yyyyMMdd date in both parse and toOrigin.
 */
package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordstock;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_MonthlyPriceNewRecordStock_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    Double parsedClosePrice20DaysAgo = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(0));
    // Double.MIN_VALUE is the smallest positive double, about 4.9E-324, so an unparsable price
    // yields a tiny positive value rather than a negative sentinel.
    double closePrice20DaysAgo = parsedClosePrice20DaysAgo == null ? Double.MIN_VALUE : parsedClosePrice20DaysAgo;
    String commkey = informationRaw.get(1);
    Integer parsedYyyyMMddDate = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(2));
    int yyyyMMddDate = parsedYyyyMMddDate == null ? Integer.MIN_VALUE : parsedYyyyMMddDate;
    // The constructor takes key, date, price, which is a different order from the raw list.
    return new MonthlyPriceNewRecordStock(commkey,yyyyMMddDate,closePrice20DaysAgo);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation data) {
    MonthlyPriceNewRecordStock f = (MonthlyPriceNewRecordStock) data;
    return Arrays.asList(
        String.valueOf(f.getClosePrice20DaysAgo()),
        f.getCommKey(),
        String.valueOf(f.getYyyyMMddDate())
    );
  }
}
