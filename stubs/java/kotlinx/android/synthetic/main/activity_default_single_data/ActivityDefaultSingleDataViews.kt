// Stand-in for the Kotlin Android Extensions synthetic view accessors of layout activity_default_single_data (a compiler feature removed in Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_default_single_data

import android.app.Activity
import android.widget.TextView
import com.privovio.cunstomgroup.R

val Activity.target_name_textView: TextView
    get() = requireViewById<TextView>(R.id.target_name_textView)

val Activity.target_key_textView: TextView
    get() = requireViewById<TextView>(R.id.target_key_textView)
