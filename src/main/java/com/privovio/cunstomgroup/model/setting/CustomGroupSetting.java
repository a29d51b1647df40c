package com.privovio.cunstomgroup.model.setting;

import java.util.List;

/**
 * Settings of the custom group library: which group type (market) the groups belong to, the
 * language of stock names and the market types that search covers. The app supplies one.
 * Java, so Kotlin callers can read {@code groupType} while the app overrides {@code getGroupType()}.
 */
public interface CustomGroupSetting {

    GroupType getGroupType();

    Language getLanguage();

    List<MarketType> getMarketTypes();
}
