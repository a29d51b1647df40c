/*
 * Converts one futures night-session commodity record between a flat list of sixteen strings and a
 * FuturesNightCommodity object, in both directions. parse reads each position by a fixed index.
 * Numeric slots become int, long or double, and the type's MIN_VALUE constant is used whenever
 * PrimitiveParser returns null. Text slots pass through unchanged. toOrigin writes the same
 * sixteen fields back in the same index order, so the two methods must be edited together whenever
 * a slot is added, removed or moved.
 */
package com.privovio.publicfeature.additionalinformation.futuresnightcommodity;

import androidx.annotation.Keep;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.List;

@Keep
public final class DataParser_FuturesNightCommodity_Impl
implements DataParser
{
    
    /**
     * Expects at least sixteen entries: get throws IndexOutOfBoundsException for a shorter list,
     * and entries past index 15 are ignored. The constructor takes the fields in a different order
     * from the list, so match them by name, not by position.
     */
    @NotNull
    @Override
    public AdditionalInformation parse(@NotNull final List<String> informationRaw){
        //当前为得到可用的数据
        //无法解析时使用该类型的最小值作为默认值
        Integer beginDateValueLocal0;
        // Example: if parseIntOrNull returns null for slot 0, beginDate becomes Integer.MIN_VALUE,
        // -2147483648, instead of the method failing; the same null-to-minimum pattern repeats for
        // every numeric slot below.
        if((beginDateValueLocal0= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(0))) == null)beginDateValueLocal0=Integer.MIN_VALUE;
        final int beginDate=beginDateValueLocal0;
        Integer endDateValueLocal1;
        if((endDateValueLocal1= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(1))) == null)endDateValueLocal1=Integer.MIN_VALUE;
        final int endDate=endDateValueLocal1;
        Integer tradeUnitValueLocal2;
        if((tradeUnitValueLocal2= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(2))) == null)tradeUnitValueLocal2=Integer.MIN_VALUE;
        final int tradeUnit=tradeUnitValueLocal2;
        Integer tradeDateValueLocal3;
        if((tradeDateValueLocal3= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(3))) == null)tradeDateValueLocal3=Integer.MIN_VALUE;
        final int tradeDate=tradeDateValueLocal3;
        Double settlementPriceValueLocal4;
        if((settlementPriceValueLocal4= PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(4))) == null)settlementPriceValueLocal4=Double.MIN_VALUE;
        final double settlementPrice=settlementPriceValueLocal4;
        // Text slots 5, 7, 8 and 10 are taken as they are, with no parsing or default, so whatever
        // the list holds there, null included, goes straight into the object.
        final String commName=informationRaw.get(5);
        Integer commodityTypeValueLocal6;
        if((commodityTypeValueLocal6= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(6))) == null)commodityTypeValueLocal6=Integer.MIN_VALUE;
        final int commodityType=commodityTypeValueLocal6;
        final String commKind=informationRaw.get(7);
        final String marketType=informationRaw.get(8);
        Long closeTimeValueLocal9;
        // closeTime here and openTime in slot 15 are parsed as long, so values beyond the int
        // range are kept; a failed parse gives Long.MIN_VALUE.
        if((closeTimeValueLocal9= PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(9))) == null)closeTimeValueLocal9=Long.MIN_VALUE;
        final long closeTime=closeTimeValueLocal9;
        final String commKey=informationRaw.get(10);
        Double limitUpValueLocal11;
        if((limitUpValueLocal11= PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(11))) == null)limitUpValueLocal11=Double.MIN_VALUE;
        final double limitUp=limitUpValueLocal11;
        Integer commNoValueLocal12;
        if((commNoValueLocal12= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(12))) == null)commNoValueLocal12=Integer.MIN_VALUE;
        final int commNo=commNoValueLocal12;
        Double limitDownValueLocal13;
        if((limitDownValueLocal13= PrimitiveParser.INSTANCE.parseDoubleOrNull(informationRaw.get(13))) == null)limitDownValueLocal13=Double.MIN_VALUE;
        final double limitDown=limitDownValueLocal13;
        Integer extendCommGroupValueLocal14;
        if((extendCommGroupValueLocal14= PrimitiveParser.INSTANCE.parseIntOrNull(informationRaw.get(14))) == null)extendCommGroupValueLocal14=Integer.MIN_VALUE;
        final int extendCommGroup=extendCommGroupValueLocal14;
        Long openTimeValueLocal15;
        if((openTimeValueLocal15= PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(15))) == null)openTimeValueLocal15=Long.MIN_VALUE;
        final long openTime=openTimeValueLocal15;
        //start 创建结果
        return new FuturesNightCommodity(tradeUnit,extendCommGroup,limitUp,limitDown,commKind,beginDate,endDate,tradeDate,commKey,commNo,commName,settlementPrice,marketType,openTime,closeTime,commodityType);
    }
    
    @NotNull
    @Override
    public List<String> toOrigin(@NotNull final AdditionalInformation information){
        //start 创建原始数据
        final FuturesNightCommodity futuresNightCommodity=(FuturesNightCommodity)information;
        // Slot order mirrors parse, from beginDate at 0 to openTime at 15. A field that was
        // defaulted during parse is written as its minimum, for example "-2147483648", which
        // parses back to the same int.
        return Arrays.asList(String.valueOf(futuresNightCommodity.getBeginDate()),String.valueOf(futuresNightCommodity.getEndDate()),String.valueOf(futuresNightCommodity.getTradeUnit()),String.valueOf(futuresNightCommodity.getTradeDate()),String.valueOf(futuresNightCommodity.getSettlementPrice()),futuresNightCommodity.getCommName(),String.valueOf(futuresNightCommodity.getCommodityType()),futuresNightCommodity.getCommKind(),futuresNightCommodity.getMarketType(),String.valueOf(futuresNightCommodity.getCloseTime()),futuresNightCommodity.getCommKey(),String.valueOf(futuresNightCommodity.getLimitUp()),String.valueOf(futuresNightCommodity.getCommNo()),String.valueOf(futuresNightCommodity.getLimitDown()),String.valueOf(futuresNightCommodity.getExtendCommGroup()),String.valueOf(futuresNightCommodity.getOpenTime()));
    }
}
