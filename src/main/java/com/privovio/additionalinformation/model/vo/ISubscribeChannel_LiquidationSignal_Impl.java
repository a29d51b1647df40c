/*
 * Supplies the column names, an empty key name path, and fixed data and provider type names for
 * the LiquidationSignal subscription. Each list is built on its first call under this object's
 * lock and afterwards returned as the same instance.
 */
package com.privovio.additionalinformation.model.vo;

import com.privovio.additionalinformation.model.remote.ISubscribeChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Two column names, in the same order as the row indices IDataParser_LiquidationSignal_Impl
 * reads.
 */
public final class ISubscribeChannel_LiquidationSignal_Impl implements ISubscribeChannel {
  /**
   * volatile lets the unlocked null check see a list only after it is filled. Callers share the
   * returned mutable list, so changing it changes what later calls get.
   */
  public volatile List<String> _columnNames_Impl;

  public volatile List<String> _keyNamePath_Impl;

  @Override
  public List<String> getColumnNames() {
    if (_columnNames_Impl != null) {
      return _columnNames_Impl;
    }
    synchronized(this) {
      if(_columnNames_Impl == null) {
        List<String> columnNames = new ArrayList<>();
        columnNames.add("市場類型");
        columnNames.add("流程群組");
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
        _keyNamePath_Impl = new ArrayList<>();
      }
      return _keyNamePath_Impl;
    }
  }

  @Override
  public String getDataType() {
    return "ILiquidationSignal";
  }

  @Override
  public String getProviderType() {
    return "IRealtimeProvider";
  }
}
