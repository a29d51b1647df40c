/*
 * Keyboard and storage-permission helpers for an Activity. hideKeyboard and showKeyboard accept a
 * null receiver and then do nothing. showKeyboard defers its request by 100 ms. needPermission and
 * requestPermission use the same pair of external-storage permissions, so a caller can check first
 * and then request with its own code.
 */
package com.privovio.discussblock.extension

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

fun Activity?.hideKeyboard() {
    this?.apply {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A missing window or decor view passes a null token to the input method manager.
        inputMethodManager.hideSoftInputFromWindow(window?.decorView?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

fun Activity?.showKeyboard(editText: EditText?) {
    if (this == null || editText == null) {
        return
    }


    // The show request is queued on the decor view 100 ms later, so the EditText can be laid out
    // and focused before the keyboard is asked for.
    window.decorView.postDelayed({
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }, 100)
}

/**
 * Returns true only when write and read external storage are both denied; if either one is
 * granted, the result is false.
 */
internal fun Activity.needPermission(): Boolean =
    ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_DENIED
            &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED


/**
 * Both permissions are asked for in one request, and the result comes back to the Activity tagged
 * with requestCode.
 */
internal fun Activity.requestPermission(requestCode: Int) =
	ActivityCompat.requestPermissions(
		this, arrayOf(
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
		), requestCode
	)
