package com.privovio.cunstomgroup.recyclerview.adddialog

/**
 * A single add-dialog row; only isSelected is mutable, and the row's switch listener writes to it.
 */
data class AddEntryChoose(val docNo :Int,
                          val groupName:String,
                          var isSelected:Boolean,
                          val canSelect:Boolean)
