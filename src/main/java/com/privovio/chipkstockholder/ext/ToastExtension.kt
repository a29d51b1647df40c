/*
 * Shows a short toast with the given message from any Context.
 */
package com.privovio.chipkstockholder.ext

import android.content.Context
import android.widget.Toast

fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
