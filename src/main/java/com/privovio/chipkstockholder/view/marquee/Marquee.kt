package com.privovio.chipkstockholder.view.marquee

/**
 * 快訊
 *
 * @property isEnable Boolean
 * @property contents List<Content>
 * @property bgColorInt Int?
 * @property textColorInt Int?
 * @property iconUrl String
 */
data class Marquee(
    val isEnable: Boolean,
    val contents: List<Content>,
    val bgColorInt: Int?,
    val textColorInt: Int?,
    val iconUrl: String){

    /**
     * One marquee entry: the text shown and the url tied to it.
     */
    data class Content(val text:String,val url:String)
}
