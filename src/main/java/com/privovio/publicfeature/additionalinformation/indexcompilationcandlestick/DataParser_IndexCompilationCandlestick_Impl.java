/*
 * Turns a positional list of fourteen strings into an IndexCompilationCandlestick and turns one
 * back into that same list layout. parse reads each slot by a fixed index, and toOrigin writes the
 * fields back at exactly those indexes, so the two methods must change together. Numeric slots
 * that the parser reports as null become MIN_VALUE sentinels of their type. The one exception is
 * average, which stays null.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcandlestick;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_IndexCompilationCandlestick_Impl implements DataParser {
	/**
	 * Expects at least fourteen entries, read as positions 0 to 13; a shorter list makes List.get
	 * throw IndexOutOfBoundsException. Each numeric slot is parsed twice, once for the null test
	 * and once for the value.
	 */
	@Override
	public AdditionalInformation parse(List<String> informationRaw) {
		// A null result becomes Long.MIN_VALUE. If slot 0 yields null, seqNo is
		// -9223372036854775808, and toOrigin later writes that number instead of the original
		// text.
		long seqNo = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
		// Double.MIN_VALUE is the smallest positive double, about 4.9E-324, not a negative value.
		// So a missing price here is a tiny positive number rather than a negative marker.
		double intervalTotalPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
		// average is nullable and passed through without a default
		Double average = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
		double closePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(3));
		long timestamp = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
		int minuteInterval = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5)) == null ? Integer.MIN_VALUE : PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(5));
		double lowestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(6));
		double highestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
		// The commodity key is taken as raw text with no parsing. It is the value
		// TargetFinder_IndexCompilationCandlestick_Impl later returns as the target.
		String commKey = informationRaw.get(8);
		double changeRange = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
		int index = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10)) == null ? Integer.MIN_VALUE : PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(10));
		long totalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(11)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(11));
		double totalPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(12)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(12));
		double openPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));

		// The constructor takes its arguments in a different order from the list slots, for
		// example average first although it comes from slot 2. Any reordering has to match the
		// constructor's parameter order, not the slot order.
		return new IndexCompilationCandlestick(
				average,
				index,
				commKey,
				minuteInterval,
				openPrice,
				highestPrice,
				lowestPrice,
				changeRange,
				closePrice,
				totalVolume,
				timestamp,
				seqNo,
				intervalTotalPrice,
				totalPrice
		);
	}
	/**
	 * Throws ClassCastException if given any AdditionalInformation other than
	 * IndexCompilationCandlestick.
	 */
	@Override
	public List<String> toOrigin(AdditionalInformation information) {
		IndexCompilationCandlestick indexCompilationCandlestick = (IndexCompilationCandlestick)information;
		// Slot order mirrors parse, slot 0 seqNo through slot 13 openPrice. Arrays.asList returns
		// a fixed-size list, so callers cannot add or remove entries.
		return Arrays.asList(
				String.valueOf(indexCompilationCandlestick.getSeqNo()),
				String.valueOf(indexCompilationCandlestick.getIntervalTotalPrice()),
				String.valueOf(indexCompilationCandlestick.getAverage()),
				String.valueOf(indexCompilationCandlestick.getClosePrice()),
				String.valueOf(indexCompilationCandlestick.getTimestamp()),
				String.valueOf(indexCompilationCandlestick.getMinuteInterval()),
				String.valueOf(indexCompilationCandlestick.getLowestPrice()),
				String.valueOf(indexCompilationCandlestick.getHighestPrice()),
				indexCompilationCandlestick.getCommKey(),
				String.valueOf(indexCompilationCandlestick.getChangeRange()),
				String.valueOf(indexCompilationCandlestick.getIndex()),
				String.valueOf(indexCompilationCandlestick.getTotalVolume()),
				String.valueOf(indexCompilationCandlestick.getTotalPrice()),
				String.valueOf(indexCompilationCandlestick.getOpenPrice())
		);
	}
}
