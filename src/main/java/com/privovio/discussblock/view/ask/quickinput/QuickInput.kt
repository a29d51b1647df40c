package com.privovio.discussblock.view.ask.quickinput

/**
 * The phrases offered to start a question with.
 */
fun createQuickInput(): List<String> = listOf(
    "現在可以進場嗎？",
    "目標價大概多少？",
    "停損點要設在哪裡？",
    "今天為什麼大漲？",
    "今天為什麼大跌？",
    "適合長期持有嗎？"
)
