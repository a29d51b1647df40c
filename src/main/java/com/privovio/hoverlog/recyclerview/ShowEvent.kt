/*
 * Row data for EventViewHolder; the empty default param hides the parameter block.
 */
package com.privovio.hoverlog.recyclerview

import com.privovio.hoverlog.EventType

data class ShowEvent(
    val id: Long,
    val name: String,
    val param: String = "",
    val eventType: EventType
)
