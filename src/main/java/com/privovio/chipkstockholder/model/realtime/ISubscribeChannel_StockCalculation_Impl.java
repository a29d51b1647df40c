/*
 * Describes a realtime channel with data type "StockCalculation" and provider type
 * "IRealtimeProvider". It has nine columns, leaving out the 最低價, 最高價 and 開盤價 columns that the
 * target channels carry, and an empty key path. Both lists are made lazily under a lock on this
 * instance and then cached in volatile fields that every caller shares.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.remote.ISubscribeChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine column names, in the same order as the row indices IDataParser_StockCalculation_Impl reads.
 */
public final class ISubscribeChannel_StockCalculation_Impl implements ISubscribeChannel {
  public volatile List<String> _columnNames_Impl;

  public volatile List<String> _keyNamePath_Impl;

  @Override
  public List<String> getColumnNames() {
    if (_columnNames_Impl != null) {
      return _columnNames_Impl;
    }
    synchronized(this) {
      if(_columnNames_Impl == null) {
        List<String> _columnNames_Impl = new ArrayList<>();
        _columnNames_Impl.add("交易時間");
        _columnNames_Impl.add("傳輸序號");
        _columnNames_Impl.add("內外盤旗標");
        _columnNames_Impl.add("即時成交價");
        _columnNames_Impl.add("即時成交量");
        _columnNames_Impl.add("標的");
        _columnNames_Impl.add("漲跌");
        _columnNames_Impl.add("漲跌幅");
        _columnNames_Impl.add("累計成交量");
        // Assigned after the last add, so readers on the fast path only ever see all nine names.
        this._columnNames_Impl = _columnNames_Impl;
      }
      return _columnNames_Impl;
    }
  }

  @Override
  public List<String> getKeyNamePath() {
    if (_keyNamePath_Impl != null) {
      return _keyNamePath_Impl;
    }
    synchronized(this) {
      if(_keyNamePath_Impl == null) {
        // No entries are added, so the new empty list goes straight into the field and every call
        // returns that same empty list.
        _keyNamePath_Impl = new ArrayList<>();
      }
      return _keyNamePath_Impl;
    }
  }

  @Override
  public String getDataType() {
    return "StockCalculation";
  }

  @Override
  public String getProviderType() {
    return "IRealtimeProvider";
  }
}
