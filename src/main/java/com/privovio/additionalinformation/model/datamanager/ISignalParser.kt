/*
 * Builds the raw string fields for a signal from the channel id, comm key, meet flag and signal
 * time. The companion holds shared index and default constants.
 */
package com.privovio.additionalinformation.model.datamanager

interface ISignalParser {

    fun generateSignalRawValue(
        channelId: String,
        commKey: String,
        isMeet: String,
        signalTime: String
    ): List<String>

    companion object {
        const val SIGNAL_TIME_POSITION = 2
        const val COMMKEY_POSITION = 1
        const val IS_MEET_DEFAULT = "False"
        const val IS_MEET_SHIFT_COUNT = 3
    }
}
