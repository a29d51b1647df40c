/*
 * Converts a four-field string record into a MonthlyPriceNewRecordCount and back. parse reads
 * fields by position (break count, comm key, timestamp, type), and toOrigin writes them to the
 * same positions, so both methods must keep one index order for a record to round-trip.
 */
package com.privovio.publicfeature.additionalinformation.monthlypricenewrecordcount;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_MonthlyPriceNewRecordCount_Impl implements DataParser {
  @Override
  public AdditionalInformation parse(final List<String> informationRaw) {
    Integer parsedBreakCount = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
    // A missing or unparsable count becomes Integer.MIN_VALUE, which toOrigin writes as
    // "-2147483648"; that text parses back to the same sentinel.
    int breakCount = parsedBreakCount == null ? Integer.MIN_VALUE : parsedBreakCount;
    String commKey = informationRaw.get(1);
    Long parsedTimestampInMilliSecond = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
    long timestampInMilliSecond = parsedTimestampInMilliSecond == null ? Long.MIN_VALUE : parsedTimestampInMilliSecond;
    String type = informationRaw.get(3);
    return new MonthlyPriceNewRecordCount(commKey, timestampInMilliSecond, type, breakCount);
  }

  @Override
  public List<String> toOrigin(final AdditionalInformation data) {
    MonthlyPriceNewRecordCount f = (MonthlyPriceNewRecordCount) data;
    return Arrays.asList(
        String.valueOf(f.getBreakCount()),
        f.getCommKey(),
        String.valueOf(f.getTimestampInMilliSecond()),
        f.getType()
    );
  }
}
