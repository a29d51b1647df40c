/*
 * Declares a type-name string constant visible only inside this file.
 */
package com.privovio.publicfeature.additionalinformation.fitscoremidlongterm

private const val TYPE_NAME = "ChipKInventoryFitScoreMidLongTermSwing"
