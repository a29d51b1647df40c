/*
 * Maps a 27-slot string list to a StockCalculation and back. parse reads each slot by a fixed
 * index and converts numeric text through PrimitiveParser. When a conversion yields null, it puts
 * in the type's MIN_VALUE constant, except for slots 16, 25 and 26, which stay nullable Doubles.
 * Slot 12 is the commKey and is taken unchanged. toOrigin reverses this by writing each getter's
 * value with String.valueOf in the same slot order, so moving a slot in one method requires the
 * matching move in the other.
 */
package com.privovio.publicfeature.additionalinformation.stockcalculation;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

public final class DataParser_StockCalculation_Impl implements DataParser {
    @Override
    public AdditionalInformation parse(List<String> informationRaw) {
        // The list needs at least 27 entries because the highest slot read is 26; a shorter list
        // makes List.get throw IndexOutOfBoundsException, so no object is built from a truncated
        // row.
        long dealTimeInMillis;
        {
            // Each block below follows one pattern: parse into a boxed value, replace null with a
            // sentinel, then unbox. For example, if parseLongOrNull returns null for slot 0,
            // dealTimeInMillis becomes Long.MIN_VALUE, -9223372036854775808, not 0.
            Long _wrap_getDealTimeInMillis = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(0));
            if(_wrap_getDealTimeInMillis==null) {
                _wrap_getDealTimeInMillis=Long.MIN_VALUE;
            }
            dealTimeInMillis = _wrap_getDealTimeInMillis;
        }
        long majorTotalVolume;
        {
            Long _wrap_getMajorTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(1));
            if(_wrap_getMajorTotalVolume==null) {
                _wrap_getMajorTotalVolume=Long.MIN_VALUE;
            }
            majorTotalVolume = _wrap_getMajorTotalVolume;
        }
        long retailTotalVolume;
        {
            Long _wrap_getRetailTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
            if(_wrap_getRetailTotalVolume==null) {
                _wrap_getRetailTotalVolume=Long.MIN_VALUE;
            }
            retailTotalVolume = _wrap_getRetailTotalVolume;
        }
        long serialNumber;
        {
            Long _wrap_getSerialNumber = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(3));
            if(_wrap_getSerialNumber==null) {
                _wrap_getSerialNumber=Long.MIN_VALUE;
            }
            serialNumber = _wrap_getSerialNumber;
        }
        byte transactionType;
        {
            // The byte sentinel is Byte.MIN_VALUE, -128, so a missing transactionType reads as
            // -128 rather than the long sentinel.
            Byte _wrap_getTransactionType = PrimitiveParser.INSTANCE.parseByteOrNull(informationRaw.get(4));
            if(_wrap_getTransactionType==null) {
                _wrap_getTransactionType=Byte.MIN_VALUE;
            }
            transactionType = _wrap_getTransactionType;
        }
        double closePrice;
        {
            Double _wrap_getClosePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(5));
            if(_wrap_getClosePrice==null) {
                // Double.MIN_VALUE is the smallest positive double, about 4.9E-324, not a negative
                // number. Each defaulted double field in this method therefore ends up as a tiny
                // positive value, while the integer sentinels are below zero.
                _wrap_getClosePrice=Double.MIN_VALUE;
            }
            closePrice = _wrap_getClosePrice;
        }
        long dealAmount;
        {
            Long _wrap_getDealAmount = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(6));
            if(_wrap_getDealAmount==null) {
                _wrap_getDealAmount=Long.MIN_VALUE;
            }
            dealAmount = _wrap_getDealAmount;
        }
        double averagePrice;
        {
            Double _wrap_getAveragePrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(7));
            if(_wrap_getAveragePrice==null) {
                _wrap_getAveragePrice=Double.MIN_VALUE;
            }
            averagePrice = _wrap_getAveragePrice;
        }
        double bidPrice;
        {
            Double _wrap_getBidPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(8));
            if(_wrap_getBidPrice==null) {
                _wrap_getBidPrice=Double.MIN_VALUE;
            }
            bidPrice = _wrap_getBidPrice;
        }
        double askPrice;
        {
            Double _wrap_getAskPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(9));
            if(_wrap_getAskPrice==null) {
                _wrap_getAskPrice=Double.MIN_VALUE;
            }
            askPrice = _wrap_getAskPrice;
        }
        double lowestPrice;
        {
            Double _wrap_getLowestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(10));
            if(_wrap_getLowestPrice==null) {
                _wrap_getLowestPrice=Double.MIN_VALUE;
            }
            lowestPrice = _wrap_getLowestPrice;
        }
        double highestPrice;
        {
            Double _wrap_getHighestPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11));
            if(_wrap_getHighestPrice==null) {
                _wrap_getHighestPrice=Double.MIN_VALUE;
            }
            highestPrice = _wrap_getHighestPrice;
        }
        String commKey;
        {
            // Slot 12 is copied without parsing or checks, so whatever string sits there, null
            // included, becomes the first constructor argument.
            commKey = informationRaw.get(12);
        }
        double priceChanged;
        {
            Double _wrap_getPriceChanged = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13));
            if(_wrap_getPriceChanged==null) {
                _wrap_getPriceChanged=Double.MIN_VALUE;
            }
            priceChanged = _wrap_getPriceChanged;
        }
        double priceChangedPercentage;
        {
            Double _wrap_getPriceChangedPercentage = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(14));
            if(_wrap_getPriceChangedPercentage==null) {
                _wrap_getPriceChangedPercentage=Double.MIN_VALUE;
            }
            priceChangedPercentage = _wrap_getPriceChangedPercentage;
        }
        int index;
        {
            Integer _wrap_getIndex = PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(15));
            if(_wrap_getIndex==null) {
                // A missing index becomes Integer.MIN_VALUE, -2147483648.
                _wrap_getIndex=Integer.MIN_VALUE;
            }
            index = _wrap_getIndex;
        }
        // nullable, passed on without a default
        Double totalTransactionAmount;
        {
            // Because null can reach the constructor here, the matching parameter must stay a
            // boxed Double; a primitive double parameter would throw NullPointerException on
            // unboxing. The same holds for estimatedRatio and estimatedValue below.
            totalTransactionAmount = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(16));
        }
        long totalVolume;
        {
            Long _wrap_getTotalVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(17));
            if(_wrap_getTotalVolume==null) {
                _wrap_getTotalVolume=Long.MIN_VALUE;
            }
            totalVolume = _wrap_getTotalVolume;
        }
        long majorBuyVolume;
        {
            Long _wrap_getMajorBuyVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(18));
            if(_wrap_getMajorBuyVolume==null) {
                _wrap_getMajorBuyVolume=Long.MIN_VALUE;
            }
            majorBuyVolume = _wrap_getMajorBuyVolume;
        }
        long majorVolume;
        {
            Long _wrap_getMajorVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(19));
            if(_wrap_getMajorVolume==null) {
                _wrap_getMajorVolume=Long.MIN_VALUE;
            }
            majorVolume = _wrap_getMajorVolume;
        }
        long majorSellVolume;
        {
            Long _wrap_getMajorSellVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(20));
            if(_wrap_getMajorSellVolume==null) {
                _wrap_getMajorSellVolume=Long.MIN_VALUE;
            }
            majorSellVolume = _wrap_getMajorSellVolume;
        }
        long retailBuyVolume;
        {
            Long _wrap_getRetailBuyVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(21));
            if(_wrap_getRetailBuyVolume==null) {
                _wrap_getRetailBuyVolume=Long.MIN_VALUE;
            }
            retailBuyVolume = _wrap_getRetailBuyVolume;
        }
        long retailVolume;
        {
            Long _wrap_getRetailVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(22));
            if(_wrap_getRetailVolume==null) {
                _wrap_getRetailVolume=Long.MIN_VALUE;
            }
            retailVolume = _wrap_getRetailVolume;
        }
        long retailSellVolume;
        {
            Long _wrap_getRetailSellVolume = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(23));
            if(_wrap_getRetailSellVolume==null) {
                _wrap_getRetailSellVolume=Long.MIN_VALUE;
            }
            retailSellVolume = _wrap_getRetailSellVolume;
        }
        double openPrice;
        {
            Double _wrap_getOpenPrice = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(24));
            if(_wrap_getOpenPrice==null) {
                _wrap_getOpenPrice=Double.MIN_VALUE;
            }
            openPrice = _wrap_getOpenPrice;
        }
        // nullable, passed on without a default
        Double estimatedRatio;
        {
            estimatedRatio = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(25));
        }
        // nullable, passed on without a default
        Double estimatedValue;
        {
            estimatedValue = PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(26));
        }
        // The arguments follow the constructor's order, not the slot order. commKey comes from
        // slot 12 but is passed first, and totalTransactionAmount comes from slot 16 but is passed
        // last. estimatedValue (slot 26) is passed before estimatedRatio (slot 25), and both are
        // Doubles, so swapping them would still compile.
        return new StockCalculation( commKey, closePrice, dealAmount, totalVolume, priceChangedPercentage, priceChanged, dealTimeInMillis, transactionType, bidPrice, askPrice, serialNumber, highestPrice, lowestPrice, openPrice, averagePrice, majorVolume, majorTotalVolume, majorBuyVolume, majorSellVolume, retailTotalVolume, retailBuyVolume, retailSellVolume, retailVolume, estimatedValue, estimatedRatio, index, totalTransactionAmount );
    }

    @Override
    public List<String> toOrigin(AdditionalInformation information) {
        // The cast throws ClassCastException for any other AdditionalInformation type.
        StockCalculation _tmp = (StockCalculation)information;
        // Produces 27 strings in parse's slot order, so list position i here matches
        // informationRaw.get(i) there. commKey is added without String.valueOf, and Arrays.asList
        // returns a fixed-size list, so callers cannot add or remove slots.
        return Arrays.asList(String.valueOf(_tmp.getDealTimeInMillis()), String.valueOf(_tmp.getMajorTotalVolume()), String.valueOf(_tmp.getRetailTotalVolume()), String.valueOf(_tmp.getSerialNumber()), String.valueOf(_tmp.getTransactionType()), String.valueOf(_tmp.getClosePrice()), String.valueOf(_tmp.getDealAmount()), String.valueOf(_tmp.getAveragePrice()), String.valueOf(_tmp.getBidPrice()), String.valueOf(_tmp.getAskPrice()), String.valueOf(_tmp.getLowestPrice()), String.valueOf(_tmp.getHighestPrice()), _tmp.getCommKey(), String.valueOf(_tmp.getPriceChanged()), String.valueOf(_tmp.getPriceChangedPercentage()), String.valueOf(_tmp.getIndex()), String.valueOf(_tmp.getTotalTransactionAmount()), String.valueOf(_tmp.getTotalVolume()), String.valueOf(_tmp.getMajorBuyVolume()), String.valueOf(_tmp.getMajorVolume()), String.valueOf(_tmp.getMajorSellVolume()), String.valueOf(_tmp.getRetailBuyVolume()), String.valueOf(_tmp.getRetailVolume()), String.valueOf(_tmp.getRetailSellVolume()), String.valueOf(_tmp.getOpenPrice()), String.valueOf(_tmp.getEstimatedRatio()), String.valueOf(_tmp.getEstimatedValue()));
    }
}
