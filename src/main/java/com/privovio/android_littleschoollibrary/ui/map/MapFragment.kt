/*
 * Shows the map groups in a RecyclerView. Once the activity is created, it logs a view event,
 * loads the group and chapter lists from a shared view model in a coroutine, and builds a
 * MapAdapter from them. It then asks the view model for each course's root list and redraws the
 * whole list whenever rootMap changes. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package com.privovio.android_littleschoollibrary.ui.map

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.privovio.android_littleschoollibrary.event.EventController
import com.privovio.integration.databinding.FragmentMapLittleschoollibraryBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MapFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after its
     * view is gone.
     */
    private var _binding: FragmentMapLittleschoollibraryBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Koin scopes this to the host activity, so other fragments of that activity share the same
     * instance.
     */
    private val viewModel: MapViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMapLittleschoollibraryBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventController.getInstance().logEventViewLearnMap()
        binding.mapRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The coroutine is cancelled with the view, so it never touches binding after
        // onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            val mapCategoryList = viewModel.getMapGroupList(requireContext())
            val hasReadCourseIdList = viewModel.getChapterList()
            // The adapter is created only after both lists have loaded.
            binding.mapRecyclerView.adapter =
                MapAdapter(this@MapFragment, viewModel, hasReadCourseIdList, mapCategoryList)
            val adapter = (binding.mapRecyclerView.adapter as MapAdapter)
            // Each course item triggers its own getRootList call by rootId, so a rootId shared by
            // several items is requested more than once.
            mapCategoryList.forEach {
                it.courseDataList.forEach { item ->
                    viewModel.getRootList(requireContext(), item.rootId)
                }
            }

            // The observer stops with the view lifecycle, and every change redraws all rows.
            viewModel.rootMap.observe(this@MapFragment.viewLifecycleOwner) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The course screen's result code is passed on as the root id to reload.
        if (requestCode == MapAdapter.UPDATE_PROGRESS_REQUEST_CODE) {
            viewModel.getRootList(requireContext(), resultCode)
        }
        // Other request codes are only passed on to super.
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAG = "MapPage"

        fun newInstance(): MapFragment {
            return MapFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
