/*
 * Converts a liquidation-signal message between its raw string fields and a LiquidationSignal.
 * parse reads the market type from element 0 and the flow group from element 1, and toOrigin
 * writes them back as strings in that order.
 */
package com.privovio.additionalinformation.model.vo;

import com.privovio.additionalinformation.model.datamanager.IDataParser;
import com.privovio.additionalinformation.util.PrimitiveParser;

import java.util.Arrays;
import java.util.List;

// FOR 強制平倉 DataParser
public final class IDataParser_LiquidationSignal_Impl implements IDataParser {

    /**
     * Needs at least two elements, or List.get throws; any further elements are ignored.
     */
    @Override
    public ChannelEvent.Message.Base parse(List<String> receivedData) {
        PrimitiveParser primitiveParser = PrimitiveParser.INSTANCE;
        // Unparseable values fall back to Integer.MIN_VALUE
        Integer marketType = primitiveParser.parseIntOrNull(receivedData.get(0));
        Integer flowGroup = primitiveParser.parseIntOrNull(receivedData.get(1));
        return new LiquidationSignal(
                marketType == null ? Integer.MIN_VALUE : marketType.intValue(),
                flowGroup == null ? Integer.MIN_VALUE : flowGroup.intValue()
        );
    }

    @Override
    public List<String> toOrigin(ChannelEvent.Message.Base value) {
        // Throws ClassCastException for any other message type. For example, ["2","x"] parses to
        // (2, MIN_VALUE) and comes back as ["2","-2147483648"].
        LiquidationSignal liquidationSignal = (LiquidationSignal) value;
        return Arrays.asList(String.valueOf(liquidationSignal.getMarketType()), String.valueOf(liquidationSignal.getFlowGroup()));
    }
}
