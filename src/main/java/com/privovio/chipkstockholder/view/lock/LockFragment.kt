/*
 * Shows and hides a lock overlay as a fragment placed in a container the caller chooses. showLock
 * adds a new instance under a fixed tag, and closeLock finds that tag and removes the fragment,
 * doing nothing if none is attached. The view binding exists only between onViewCreated and
 * onDestroyView.
 */
package com.privovio.chipkstockholder.view.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privovio.chipkstockholder.R
import com.privovio.chipkstockholder.databinding.FragmentAppLockBinding

class LockFragment : Fragment() {
    companion object {
        private const val TAG = "AppBlockFragment"

        @JvmStatic
        fun showLock(containerResId: Int, fragmentManager: FragmentManager) {
            val lockFragment = LockFragment()
            fragmentManager.beginTransaction().apply {
                // Calling showLock again adds another instance under the same tag, and closeLock
                // removes only the one that findFragmentByTag returns.
                add(containerResId, lockFragment, TAG)
                commit()
            }
        }

        @JvmStatic
        fun closeLock(fragmentManager: FragmentManager) {
            fragmentManager.findFragmentByTag(TAG)?.let {
                fragmentManager.beginTransaction().apply {
                    remove(it)
                    commit()
                }
            }
        }
    }

    private var _binding: FragmentAppLockBinding? = null
    /**
     * Throws NullPointerException if read before onViewCreated or after onDestroyView, because
     * _binding is null then.
     */
    private val binding: FragmentAppLockBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = FragmentAppLockBinding.bind(view)
        // Consume clicks so they don't reach the views beneath the lock overlay
        binding.appBlockConstraintLayout.setOnClickListener {

        }
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
        super.onDestroyView()
    }
}
