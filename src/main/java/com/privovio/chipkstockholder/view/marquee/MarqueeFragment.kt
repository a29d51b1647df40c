/*
 * Shows an announcement bar that can be dismissed, driven by the view model's state flow.
 * onViewCreated binds the layout, wires the close button and collects the state while the view is
 * resumed. Each value either hides the bar or shows it with its colors, click target and joined
 * text. The captured locals isClosed and lastShown survive collection restarts but start over with
 * each new view.
 */
package com.privovio.chipkstockholder.view.marquee

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentMarqueeBinding
import com.privovio.chipkstockholder.stuff.EventLogger
import com.privovio.chipkstockholder.utils.redirectDeepLinkOrWebViewActivity
import com.privovio.discussblock.extension.gone
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MarqueeFragment : Fragment(R.layout.fragment_marquee) {

    companion object {
        fun newInstance(): MarqueeFragment = MarqueeFragment()
    }

    private val viewModel: MarqueeViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentMarqueeBinding.bind(view).apply {

            // Once the close button sets this, every later value hides the bar until the
            // fragment's view is recreated and this closure runs again.
            var isClosed = false
            var lastShown: Any? = null

            closeMarqueeImageView.setOnClickListener {
                EventLogger.Marquee.Close.log()
                isClosed = true
                root.gone()
            }

            viewLifecycleOwner.lifecycleScope.launch {
                // Collection restarts on every resume and the StateFlow replays its current value,
                // so a bar hidden by the close button stays hidden and Show is logged once per value.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

                    viewModel.state
                        .collectLatest { marquee ->

                            if (isClosed || marquee == null || !marquee.isEnable) {
                                root.gone()
                                return@collectLatest
                            }

                            root.visibility = View.VISIBLE
                            if (marquee != lastShown) {
                                lastShown = marquee
                                EventLogger.Marquee.Show.log()
                            }

                            // An unparsable color arrives as null and leaves the current
                            // background in place rather than resetting it.
                            marquee.bgColorInt?.let {
                                root.setBackgroundColor(it)
                            }

                            marqueeTextView.apply {

                                // The listener is replaced on each value so it captures the latest
                                // marquee. Only the first content's url is opened, and empty
                                // contents pass null.
                                setOnClickListener {
                                    EventLogger.Marquee.Click.log()
                                    redirectDeepLinkOrWebViewActivity(
                                        requireContext(),
                                        marquee.contents.firstOrNull()?.url
                                    )
                                }

                                marquee.textColorInt?.let {
                                    setTextColor(it)
                                }

                                // Joins texts with one space between them: [A, B, C] gives A, then
                                // A B, then A B C. If the first text is empty, acc stays empty and
                                // no leading space appears.
                                text = marquee.contents.fold("") { acc, content ->
                                    "$acc${if (acc == "") "" else " "}${content.text}"
                                }
                            }
                        }
                }
            }
        }
    }
}
