/*
 * Creates EncryptedSharedPreferences protected by an AES-256-GCM master key in the Android
 * keystore, with one recovery attempt. build first tries a plain create. If that throws, build
 * deletes the preference file and the default master key and tries once more, reporting errors
 * from that second try to onException. It returns null when the second attempt also fails.
 */
package com.privovio.chipkstockholder.stuff.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import java.security.KeyStore

class EncryptedSharedPreferenceBuilder(context: Context, private val onException: (Exception) -> Unit) {

    companion object {
        private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    }

    /**
     * Keeping the application context means this builder retains no Activity.
     */
    private val context = context.applicationContext

    private fun getMasterKeyAlias(): MasterKey {
       return MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    fun build(fileName: String): SharedPreferences? {
        var sharedPreferences: SharedPreferences? = null
        try {
            sharedPreferences = createSharedPreferences(fileName)
        } catch (e: Exception) {
        }

        if (sharedPreferences != null) {
            return sharedPreferences
        }

        // This reset discards every value previously saved in the file, and it is reached only
        // after the first attempt has failed.
        try {
        deleteSharedPreferences(fileName)
            sharedPreferences = createSharedPreferences(fileName)
        } catch (e: Exception) {
            onException(e)
        }

        return sharedPreferences
    }

    private fun createSharedPreferences(fileName: String): SharedPreferences {
        return EncryptedSharedPreferences.create(
            context,
            fileName,
            getMasterKeyAlias(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun clearSharedPreference(fileName: String) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    private fun deleteSharedPreferences(fileName: String) {
        try {
            // The path is built as the shared_prefs folder next to filesDir plus the file name
            // with .xml appended.
            val sharedPrefsFile = File("${context.filesDir.parent}/shared_prefs/$fileName.xml")

            clearSharedPreference(fileName)

            if (sharedPrefsFile.exists()) {
                sharedPrefsFile.delete()
            }

            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            keyStore.load(null)
            // getMasterKeyAlias sets no alias, so this is the same key it uses. Any other file
            // encrypted with that key loses its key as well.
            keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        } catch (e: Exception) {
            onException(e)
        }
    }
}
