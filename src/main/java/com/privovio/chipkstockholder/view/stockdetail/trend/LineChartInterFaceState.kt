/*
 * Names the two panel modes: change limit, or high and low price.
 */
package com.privovio.chipkstockholder.view.stockdetail.trend

/**
 * 用在 LineChart 目前面板的狀態（漲跌幅、最高價、最低價）
 */
enum class LineChartInterFaceState {
    CHANGE_LIMIT,
    HIGH_PRICE_AND_LOW_PRICE
}
