/*
 * Builds short Firebase Dynamic Links for sharing a course or a unit through one lazily created
 * shared instance. setDynamicLinkParameter must run first. Both create methods read its stored
 * values and return without calling the callback if no domain prefix was set. Each link points at
 * a fixed learn URL plus the root name, and the unit link also adds the course id. The short link
 * or the error reaches ShortDynamicLinkCallback asynchronously.
 */
package com.privovio.android_littleschoollibrary.utils

import android.net.Uri
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase

/**
 * The private constructor leaves instance as the only way to get an object.
 */
class LittleSchoolDynamicLinkHelper private constructor() {

    private var mDomainUriPrefix: String? = null
    private var miOSBundleIdentifier: String? = null
    private var mAppStoreId: String? = null
    /**
     * Sent as the Android minimum version of every link built after it is set.
     */
    internal var mMinimumVersion: Int = 1

    companion object {

        /**
         * Kotlin's lazy creates the instance on first access and synchronizes that creation by
         * default.
         */
        val instance: LittleSchoolDynamicLinkHelper by lazy {
            LittleSchoolDynamicLinkHelper()
        }

        /**
         * rootName is appended directly, so rootName "math" gives the link path learn/math.
         */
        private const val UNIT_MAIN_PAGE_URL = "https://www.school.example/learn/"
    }

    // 設定連結
    fun setDynamicLinkParameter(domainUriPrefix: String,
                                appStoreId: String? = null,
                                iOSBundleIdentifier: String? = null,
                                minimumVersion: Int = 1) {
        // Every call overwrites all four values, so an omitted argument resets its value to null
        // or 1 rather than keeping the earlier one.
        mDomainUriPrefix = domainUriPrefix
        mAppStoreId = appStoreId
        miOSBundleIdentifier = iOSBundleIdentifier
        mMinimumVersion = minimumVersion
    }

    // 建立連結
    fun createShareCourseDynamicLink(
        rootName: String,
        rootTitle: String,
        rootDescription: String,
        callback: ShortDynamicLinkCallback
    ) {
        // With no prefix set, this returns silently and the callback never fires.
        val domainUriPrefix = mDomainUriPrefix ?: return
        // These are copied to locals so the null checks inside the builder lambda smart-cast them.
        val iOSBundleIdentifier = miOSBundleIdentifier
        val appStoreId = mAppStoreId
        // An unguessable suffix makes the short link longer but hard to enumerate.
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.UNGUESSABLE) {
            link = Uri.parse("$UNIT_MAIN_PAGE_URL$rootName")
            this.domainUriPrefix = domainUriPrefix
            androidParameters {
                minimumVersion = mMinimumVersion
            }
            // iOS parameters are added only when a bundle id is set, and the App Store id is
            // applied only inside them.
            if (iOSBundleIdentifier != null) {
                iosParameters(iOSBundleIdentifier) {
                    if (appStoreId != null) this.appStoreId = appStoreId
                }
            }
            // The title and description show in social previews of the link.
            socialMetaTagParameters {
                title = rootTitle
                description = rootDescription
            }
        }.addOnSuccessListener { dynamicLink -> callback.onSuccess(dynamicLink.shortLink) }
            .addOnFailureListener { exception -> callback.onFailure(exception) }
    }

    /**
     * Same flow as the course link, but the course id is added to the path, so "math" and 3 give
     * learn/math/3, and the preview carries only a title.
     */
    fun createShareUnitDynamicLink(
        rootName: String,
        courseId: Int,
        courseName: String,
        callback: ShortDynamicLinkCallback
    ) {
        val domainUriPrefix = mDomainUriPrefix ?: return
        val iOSBundleIdentifier = miOSBundleIdentifier
        val appStoreId = mAppStoreId
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.UNGUESSABLE) {
            link = Uri.parse("$UNIT_MAIN_PAGE_URL$rootName/$courseId")
            this.domainUriPrefix = domainUriPrefix
            androidParameters {
                minimumVersion = mMinimumVersion
            }
            if (iOSBundleIdentifier != null) {
                iosParameters(iOSBundleIdentifier) {
                    if (appStoreId != null) this.appStoreId = appStoreId
                }
            }
            socialMetaTagParameters {
                title = courseName
            }
        }.addOnSuccessListener { dynamicLink -> callback.onSuccess(dynamicLink.shortLink) }
            .addOnFailureListener { exception -> callback.onFailure(exception) }
    }
}
