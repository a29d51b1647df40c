/*
 * Converts a positional list of nine strings into an IndexCompilationCommodity and converts one
 * back into the same layout. parse reads fixed indexes 0 to 8, and toOrigin writes the fields back
 * at those indexes, so both must change together. Numeric slots the parser reports as null become
 * MIN_VALUE sentinels. The two text slots, commName and commKey, are passed through as they are.
 */
package com.privovio.publicfeature.additionalinformation.indexcompilationcommodity;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_IndexCompilationCommodity_Impl implements DataParser {
	/**
	 * Needs at least nine entries, otherwise List.get throws IndexOutOfBoundsException. Each
	 * numeric slot is parsed twice: once to test for null, once for the value.
	 */
	@Override
	public AdditionalInformation parse(List<String> informationRaw) {
		int tradeDate = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0)) == null ? Integer.MIN_VALUE : PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0));
		// Double.MIN_VALUE is the smallest positive double, about 4.9E-324, so a missing
		// settlement price becomes a tiny positive number rather than a negative marker.
		double settlementPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(1));
		// Raw text from slot 2; unlike numeric slots it gets no default.
		String commName = informationRaw.get(2);
		int commodityType = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3)) == null ? Integer.MIN_VALUE : PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3));
		int marketType = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4)) == null ? Integer.MIN_VALUE : PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(4));
		long closeTime = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(5)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(5));
		String commKey = informationRaw.get(6);
		int commNo = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7)) == null ? Integer.MIN_VALUE : PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(7));
		long openTime = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(8));

		// The argument order differs from the slot order, for example commKey from slot 6 comes
		// second. Edit this call by parameter position, not by slot.
		return new IndexCompilationCommodity(
				tradeDate,
				commKey,
				commNo,
				commName,
				settlementPrice,
				marketType,
				openTime,
				closeTime,
				commodityType
		);
	}
	/**
	 * Throws ClassCastException if the argument is not an IndexCompilationCommodity.
	 */
	@Override
	public List<String> toOrigin(AdditionalInformation information) {
		IndexCompilationCommodity indexCompilationCommodity = (IndexCompilationCommodity)information;
		// Mirrors parse, from slot 0 tradeDate to slot 8 openTime. A sentinel such as
		// Integer.MIN_VALUE comes back as "-2147483648", not as the original text.
		return Arrays.asList(
				String.valueOf(indexCompilationCommodity.getTradeDate()),
				String.valueOf(indexCompilationCommodity.getSettlementPrice()),
				indexCompilationCommodity.getCommName(),
				String.valueOf(indexCompilationCommodity.getCommodityType()),
				String.valueOf(indexCompilationCommodity.getMarketType()),
				String.valueOf(indexCompilationCommodity.getCloseTime()),
				indexCompilationCommodity.getCommKey(),
				String.valueOf(indexCompilationCommodity.getCommNo()),
				String.valueOf(indexCompilationCommodity.getOpenTime())
		);
	}
}
