package com.privovio.publicfeature.additionalinformation.focusindustry

/**
 * 焦點類股類型
 */
interface FocusIndustryType {
	/**
	 * 類型值
	 */
	val value: Int
}
