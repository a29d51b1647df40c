/*
 * Holds a private type-name string constant visible only in this file.
 */
package com.privovio.publicfeature.additionalinformation.fitscoreshortterm

private const val TYPE_NAME = "ChipKInventoryFitScoreShortTermPriceDifference"
