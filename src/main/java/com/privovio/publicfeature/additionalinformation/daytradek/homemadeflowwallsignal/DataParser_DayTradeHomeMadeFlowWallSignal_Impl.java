package com.privovio.publicfeature.additionalinformation.daytradek.homemadeflowwallsignal;

import androidx.annotation.NonNull;

import com.privovio.data_additionalinformation.model.DataParser;
import com.privovio.data_additionalinformation.util.PrimitiveParser;
import com.privovio.domain_additionalinformation.data.AdditionalInformation;

import java.util.Arrays;
import java.util.List;

/**
 * Converts a 4-entry positional DayTradeHomeMadeFlowWallSignal row (columns 是否成立, 標的, 訊號時間, 訊號頻道) to DayTradeHomeMadeFlowWallSignal and back.
 */
public final class DataParser_DayTradeHomeMadeFlowWallSignal_Impl implements DataParser {
    @NonNull
    @Override
    public AdditionalInformation parse(@NonNull List<String> informationRaw) {
        // Each field is read at a fixed position. A missing or unparsable number becomes the
        // MIN_VALUE of its field type (or null where the field is nullable).
        final boolean isMatch = Boolean.parseBoolean(informationRaw.get(0));
        final String commKey = informationRaw.get(1);
        final Long timeInMillisParsed = PrimitiveParser.INSTANCE.parseLongOrNull(informationRaw.get(2));
        final long timeInMillis = timeInMillisParsed == null ? Long.MIN_VALUE : timeInMillisParsed;
        final String channel = informationRaw.get(3);

        return new DayTradeHomeMadeFlowWallSignal(
                commKey,
                channel,
                isMatch,
                timeInMillis
        );
    }

    @NonNull
    @Override
    public List<String> toOrigin(@NonNull AdditionalInformation information) {
        // Other subtypes throw ClassCastException. Positions match parse one to one.
        DayTradeHomeMadeFlowWallSignal output = (DayTradeHomeMadeFlowWallSignal) information;
        return Arrays.asList(
                String.valueOf(output.isMatch()),
                output.getCommKey(),
                String.valueOf(output.getTimeInMillis()),
                output.getChannel()
        );
    }
}
