/*
 * Parcelable implementation of IGoToSingleDataPage whose getPageIntent passes the key and name to
 * DefaultSingleDataActivity.createIntent, so this launcher can be carried inside a Bundle.
 */
package com.privovio.cunstomgroup.page.singledata

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class DefaultGoToSingleData : IGoToSingleDataPage, Parcelable{
    override fun getPageIntent(context:Context, key:String, name:String) :Intent{
        return DefaultSingleDataActivity.createIntent(context,key,name)
    }
}
