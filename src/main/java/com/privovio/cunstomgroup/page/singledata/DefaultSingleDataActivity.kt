/*
 * Screen that displays a target's name and key received as Intent extras. createIntent stores both
 * values under private companion keys, and onCreate reads them back after inflating the layout, so
 * callers must build the Intent through createIntent for the keys to match.
 */
package com.privovio.cunstomgroup.page.singledata

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privovio.cunstomgroup.R

import kotlinx.android.synthetic.main.activity_default_single_data.*

class DefaultSingleDataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_single_data)

        intent?.let {
            // A missing name extra shows "-" and a missing key extra shows "key"; the synthetic
            // text views are only usable because setContentView has already inflated the layout.
            val name = it.getStringExtra(KEY_TARGET_NAME) ?: "-"
            val key = it.getStringExtra(KEY_TARGET_KEY) ?: "key"

            target_name_textView.text = name

            target_key_textView.text = key

        }

    }

    companion object{
        private val KEY_TARGET_NAME = "target_name_key"
        private val KEY_TARGET_KEY = "target_key_key"

        @JvmStatic
        fun createIntent(context:Context, key:String, name:String): Intent{
            return Intent(context,DefaultSingleDataActivity::class.java)
                .apply {
                    putExtra(KEY_TARGET_KEY, key)
                    putExtra(KEY_TARGET_NAME, name)
                }
        }
    }
}
