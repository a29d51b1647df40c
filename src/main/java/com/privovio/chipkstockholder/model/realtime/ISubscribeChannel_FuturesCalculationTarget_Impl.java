/*
 * Describes a subscription channel: twelve column names, a two-step key path, and fixed data and
 * provider type strings. Both lists are built lazily on first call and cached in volatile fields,
 * so later calls return the same instance.
 */
package com.privovio.chipkstockholder.model.realtime;

import com.privovio.additionalinformation.model.remote.ISubscribeChannel;

import java.util.ArrayList;
import java.util.List;

public final class ISubscribeChannel_FuturesCalculationTarget_Impl implements ISubscribeChannel {
  /**
   * Written once under the lock and read without it. volatile makes a fully built list visible to
   * other threads.
   */
  public volatile List<String> _columnNames_Impl;

  public volatile List<String> _keyNamePath_Impl;

  @Override
  public List<String> getColumnNames() {
    if (_columnNames_Impl != null) {
      return _columnNames_Impl;
    }
    // Double-checked locking: the second null test stops two threads that both saw null from each
    // building and assigning a list.
    synchronized(this) {
      if(_columnNames_Impl == null) {
        List<String> columnNames = new ArrayList<>();
        // Twelve names in the same positions as the columns
        // IDataParser_FuturesCalculationTarget_Impl reads, from index 0 to 11.
        columnNames.add("交易時間");
        columnNames.add("傳輸序號");
        columnNames.add("內外盤旗標");
        columnNames.add("即時成交價");
        columnNames.add("即時成交量");
        columnNames.add("最低價");
        columnNames.add("最高價");
        columnNames.add("標的");
        columnNames.add("漲跌");
        columnNames.add("漲跌幅");
        columnNames.add("累計成交量");
        columnNames.add("開盤價");
        _columnNames_Impl = columnNames;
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
        List<String> keyNamePath = new ArrayList<>();
        // Two-level path; callers receive the cached mutable list itself.
        keyNamePath.add("Commodity");
        keyNamePath.add("CommKey");
        _keyNamePath_Impl = keyNamePath;
      }
      return _keyNamePath_Impl;
    }
  }

  @Override
  public String getDataType() {
    return "FuturesCalculation";
  }

  @Override
  public String getProviderType() {
    return "IRealtimeProvider";
  }
}
