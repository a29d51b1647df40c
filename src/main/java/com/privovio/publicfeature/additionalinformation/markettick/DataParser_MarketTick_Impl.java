/*
 * Maps a positional list of twenty strings to a MarketTick and maps one back into the same layout.
 * Slots 0 and 1 hold timestamp and seqNo. Slots 2 to 10 are total-market figures and slots 11 to
 * 19 are stock figures, each as three groups of three: buy-sell-over, buy, then sell. Within each
 * group the order is average quality, quality, count. Null parser results become MIN_VALUE
 * sentinels of the field's type. parse and toOrigin must keep the same slot order.
 */
package com.privovio.publicfeature.additionalinformation.markettick;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_MarketTick_Impl implements DataParser {
	/**
	 * Requires at least twenty entries, or List.get throws IndexOutOfBoundsException. Each slot is
	 * parsed twice, once for the null check and once for the value.
	 */
	@Override
	public AdditionalInformation parse(List<String> informationRaw) {
		// Timestamp comes first in the list, but the constructor below takes seqNo first.
		long timestamp = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
		long seqNo = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
		// Double.MIN_VALUE is the smallest positive double, about 4.9E-324, so a missing average
		// becomes a tiny positive value rather than a negative one.
		double totalMarketBuySellOverAverageQuality = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(2));
		long totalMarketBuySellOverQuality = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
		long totalMarketBuySellOverCount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(4));
		double totalMarketBuyAverageQuality = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
		// If slot 6 yields null, totalMarketBuyQuality becomes Long.MIN_VALUE,
		// -9223372036854775808. toOrigin then writes that number back out.
		long totalMarketBuyQuality = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
		long totalMarketBuyCount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(7)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(7));
		double totalMarketSellAverageQuality = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
		long totalMarketSellQuality = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9));
		long totalMarketSellCount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(10)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(10));
		double stockBuySellOverAverageQuality = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
		long stockBuySellOverQuality = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(12)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(12));
		long stockBuySellOverCount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(13)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(13));
		double stockBuyAverageQuality = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
		long stockBuyQuality = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(15)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(15));
		long stockBuyCount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(16)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(16));
		double stockSellAverageQuality = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(17)) == null ? Double.MIN_VALUE : PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(17));
		long stockSellQuality = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(18)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(18));
		long stockSellCount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(19)) == null ? Long.MIN_VALUE : PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(19));

		// The constructor groups fields differently from the list: buy, sell, then buy-sell-over,
		// each as quality, count, average. For example, totalMarketBuyQuality comes from slot 6
		// but is the third argument. Swapping two longs here still compiles, so check every
		// position against the parameter list.
		return new MarketTick(
				seqNo,
				timestamp,
				totalMarketBuyQuality,
				totalMarketBuyCount,
				totalMarketBuyAverageQuality,
				totalMarketSellQuality,
				totalMarketSellCount,
				totalMarketSellAverageQuality,
				totalMarketBuySellOverQuality,
				totalMarketBuySellOverCount,
				totalMarketBuySellOverAverageQuality,
				stockBuyQuality,
				stockBuyCount,
				stockBuyAverageQuality,
				stockSellQuality,
				stockSellCount,
				stockSellAverageQuality,
				stockBuySellOverQuality,
				stockBuySellOverCount,
				stockBuySellOverAverageQuality
		);
	}
	/**
	 * Throws ClassCastException if the argument is not a MarketTick.
	 */
	@Override
	public List<String> toOrigin(AdditionalInformation information) {
		MarketTick marketTick = (MarketTick)information;
		// Slot order must match parse exactly: timestamp, seqNo, then averages ahead of quality
		// and count in each group. The returned list is fixed-size because it comes from
		// Arrays.asList.
		return Arrays.asList(
				String.valueOf(marketTick.getTimestamp()),
				String.valueOf(marketTick.getSeqNo()),
				String.valueOf(marketTick.getTotalMarketBuySellOverAverageQuality()),
				String.valueOf(marketTick.getTotalMarketBuySellOverQuality()),
				String.valueOf(marketTick.getTotalMarketBuySellOverCount()),
				String.valueOf(marketTick.getTotalMarketBuyAverageQuality()),
				String.valueOf(marketTick.getTotalMarketBuyQuality()),
				String.valueOf(marketTick.getTotalMarketBuyCount()),
				String.valueOf(marketTick.getTotalMarketSellAverageQuality()),
				String.valueOf(marketTick.getTotalMarketSellQuality()),
				String.valueOf(marketTick.getTotalMarketSellCount()),
				String.valueOf(marketTick.getStockBuySellOverAverageQuality()),
				String.valueOf(marketTick.getStockBuySellOverQuality()),
				String.valueOf(marketTick.getStockBuySellOverCount()),
				String.valueOf(marketTick.getStockBuyAverageQuality()),
				String.valueOf(marketTick.getStockBuyQuality()),
				String.valueOf(marketTick.getStockBuyCount()),
				String.valueOf(marketTick.getStockSellAverageQuality()),
				String.valueOf(marketTick.getStockSellQuality()),
				String.valueOf(marketTick.getStockSellCount())
		);
	}
}
