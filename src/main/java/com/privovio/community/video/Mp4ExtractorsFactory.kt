/*
 * Supplies ExoPlayer with one MP4 extractor whose flags are set beforehand through
 * setExtractorFlags. Changing the flags later affects only extractors created afterwards.
 */
package com.privovio.community.video

import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor

class Mp4ExtractorsFactory : ExtractorsFactory {

    /**
     * Defaults to 0, which means no extractor flags.
     */
    private var flag = 0

    /**
     * Set an [Mp4Extractor] flag.
     */
    fun setExtractorFlags(flag: Int): ExtractorsFactory {
        this.flag = flag
        return this
    }

    override fun createExtractors(): Array<Extractor> {
        return arrayOf<Extractor>(
            Mp4Extractor(flag)
        )
    }
}
