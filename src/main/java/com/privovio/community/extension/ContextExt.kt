package com.privovio.community.extension

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Shows [resId] in a short toast. */
fun Context.toast(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

/** Shows [text] in a short toast. */
fun Context.toast(text: CharSequence?) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

/** Shows [resId] in a short toast, when the fragment is attached. */
fun Fragment.toast(@StringRes resId: Int) {
    context?.toast(resId)
}

/** Shows [text] in a short toast, when the fragment is attached. */
fun Fragment.toast(text: CharSequence?) {
    context?.toast(text)
}
